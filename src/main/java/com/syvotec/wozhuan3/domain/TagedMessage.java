package com.syvotec.wozhuan3.domain;

/**
 * A message kept under a tag (table taged_messages).
 */
public class TagedMessage implements ISMS {

    private String messageId;
    private int threadId;
    private String body;
    private long date;
    private int type;
    private String fromAddress;
    private String toAddress;

    @Override
    public String getMessageId() {
        return messageId;
    }

    @Override
    public String getFromAddress() {
        return fromAddress;
    }

    @Override
    public String getToAddress() {
        return toAddress;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public long getOccurTime() {
        return date;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getThreadId() {
        return threadId;
    }
}
