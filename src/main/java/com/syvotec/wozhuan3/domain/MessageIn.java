package com.syvotec.wozhuan3.domain;

import com.syvotec.wozhuan3.util.Md5Util;

import java.util.Map;

/**
 * A received message. It travels as JSON in the SO_CHANGED_MI broadcast; the display states are
 * runtime only and are not serialised.
 */
public class MessageIn implements ISMS {

    private String messageId;
    private String key;
    private String fromAddress;
    private String toAddress;
    private String body;
    private long recvDate;
    private long myRecvDate;
    private int type;
    private int threadId;
    private boolean unRead;
    private transient Map<String, Object> states;

    /**
     * The key set by the caller, else one made from the id, the sender and the receive time.
     */
    public String getKey() {
        if (key != null) {
            return key;
        }
        return Md5Util.md5(messageId + "_" + fromAddress + "_" + recvDate);
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Same sender and same text give the same key, whatever the id and time: used to find an SMS
     * seen twice.
     */
    public String getKey2() {
        return Md5Util.md5(fromAddress + "_" + body);
    }

    @Override
    public long getOccurTime() {
        return recvDate;
    }

    @Override
    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    @Override
    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    @Override
    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getRecvDate() {
        return recvDate;
    }

    public void setRecvDate(long recvDate) {
        this.recvDate = recvDate;
    }

    public long getMyRecvDate() {
        return myRecvDate;
    }

    public void setMyRecvDate(long myRecvDate) {
        this.myRecvDate = myRecvDate;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public boolean isUnRead() {
        return unRead;
    }

    public void setUnRead(boolean unRead) {
        this.unRead = unRead;
    }

    public Map<String, Object> getStates() {
        return states;
    }

    public void setStates(Map<String, Object> states) {
        this.states = states;
    }
}
