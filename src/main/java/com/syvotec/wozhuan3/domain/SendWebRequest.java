package com.syvotec.wozhuan3.domain;

import java.io.Serializable;

/**
 * Element type of a JSON list in GsonJsonCodec.
 */
public class SendWebRequest implements Serializable {
}
