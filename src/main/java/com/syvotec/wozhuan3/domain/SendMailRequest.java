package com.syvotec.wozhuan3.domain;

import com.syvotec.wozhuan3.common.util.Hasher;
import java.io.Serializable;

/**
 * One e-mail to send, by SMTP from the phone or through the server. Two requests are the same
 * when the hash of smsKey followed by the recipient is.
 */
public class SendMailRequest implements Serializable {

    private String reqId;
    private String deviceId;
    private String smsId;
    private String smsKey;
    private String smsFrom;
    private long smsRecvDate;
    private String date;
    private String to;
    private String subject;
    private String body;
    private String realBody;
    private boolean sendViaSMTP;

    public String getKey() {
        try {
            return Hasher.getInstance().hash(smsKey + to);
        } catch (Exception e) {
            return String.valueOf(hashCode());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return getKey().equals(((SendMailRequest) o).getKey());
    }

    @Override
    public int hashCode() {
        return (smsKey + to).hashCode();
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSmsId() {
        return smsId;
    }

    public void setSmsId(String smsId) {
        this.smsId = smsId;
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

    public long getSmsRecvDate() {
        return smsRecvDate;
    }

    public void setSmsRecvDate(long smsRecvDate) {
        this.smsRecvDate = smsRecvDate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getRealBody() {
        return realBody;
    }

    public void setRealBody(String realBody) {
        this.realBody = realBody;
    }

    public boolean isSendViaSMTP() {
        return sendViaSMTP;
    }

    public void setSendViaSMTP(boolean sendViaSMTP) {
        this.sendViaSMTP = sendViaSMTP;
    }
}
