package com.syvotec.wozhuan3.domain;

/**
 * A message another phone forwarded to this one by net.
 */
public class NetMessageIn extends MessageIn {
}
