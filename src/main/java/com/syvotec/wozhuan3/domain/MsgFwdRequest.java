package com.syvotec.wozhuan3.domain;

import java.io.Serializable;

/**
 * A message that is not an SMS (a notification, a missed call, a battery alert) to be forwarded to the given targets.
 */
public class MsgFwdRequest implements Serializable {

    private String key;
    private String from;
    private String content;
    private long recvTime;
    private IncludeTargetsBean target;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getRecvTime() {
        return recvTime;
    }

    public void setRecvTime(long recvTime) {
        this.recvTime = recvTime;
    }

    public IncludeTargetsBean getTarget() {
        return target;
    }

    public void setTarget(IncludeTargetsBean target) {
        this.target = target;
    }
}
