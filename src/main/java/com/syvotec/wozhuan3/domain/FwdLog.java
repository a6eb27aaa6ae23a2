package com.syvotec.wozhuan3.domain;

import java.io.Serializable;

/**
 * One row of the forward_logs table: what was forwarded, from where, to whom and by which rule.
 */
public class FwdLog implements Serializable {

    private long datetime;
    private String from;
    private String fwdTo;
    private String ruleName;
    private String content;
    private String sourceMessageType;
    private String destMessageType;

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFwdTo() {
        return fwdTo;
    }

    public void setFwdTo(String fwdTo) {
        this.fwdTo = fwdTo;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSourceMessageType() {
        return sourceMessageType;
    }

    public void setSourceMessageType(String sourceMessageType) {
        this.sourceMessageType = sourceMessageType;
    }

    public String getDestMessageType() {
        return destMessageType;
    }

    public void setDestMessageType(String destMessageType) {
        this.destMessageType = destMessageType;
    }
}
