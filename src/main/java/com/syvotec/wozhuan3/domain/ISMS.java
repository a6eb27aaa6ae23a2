package com.syvotec.wozhuan3.domain;

import java.io.Serializable;

/**
 * A message shown in the message lists: received (type 0) or sent, from the phone or by net.
 */
public interface ISMS extends Serializable {

    String getMessageId();

    String getFromAddress();

    String getToAddress();

    String getBody();

    long getOccurTime();

    int getType();

    int getThreadId();
}
