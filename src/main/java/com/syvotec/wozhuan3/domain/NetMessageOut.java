package com.syvotec.wozhuan3.domain;

/**
 * A message this phone forwarded to another one by net.
 */
public class NetMessageOut extends MessageOut {
}
