package com.brirodor.base;

/**
 * The same gate as MsgForwarder, under the name its implementations use.
 */
public interface ActivityGate extends MsgForwarder {
}
