package com.syvotec.wozhuan3.domain;

import java.io.Serializable;

/**
 * A message forwarded to the web account userName; kept in a JSON list in GsonJsonCodec until the
 * server has it.
 */
public class SendWebRequest implements Serializable {
    private String userName;
    private String deviceId;
    private String smsKey;
    private String smsFrom;
    private String body;
    private long smsRecvTime;
    private String ruleName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSmsKey() {
        return smsKey;
    }

    public void setSmsKey(String smsKey) {
        this.smsKey = smsKey;
    }

    public String getSmsFrom() {
        return smsFrom;
    }

    public void setSmsFrom(String smsFrom) {
        this.smsFrom = smsFrom;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getSmsRecvTime() {
        return smsRecvTime;
    }

    public void setSmsRecvTime(long smsRecvTime) {
        this.smsRecvTime = smsRecvTime;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }
}
