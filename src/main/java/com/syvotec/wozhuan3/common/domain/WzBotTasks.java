package com.syvotec.wozhuan3.common.domain;

import java.io.Serializable;

/**
 * Element type of a JSON list in GsonJsonCodec.
 */
public class WzBotTasks implements Serializable {
}
