package com.syvotec.wozhuan3.common.domain;

import com.syvotec.wozhuan3.common.util.Hasher;
import java.io.Serializable;
import java.util.Map;

/**
 * A message forwarded by net to another phone running the app. Like SendWxRequest, two requests
 * are the same when the hash of smsKey followed by targetNumber is.
 */
public class SendNetRequest implements Serializable {

    private String smsKey;
    private String smsFrom;
    private String smsFromName;
    private String targetNumber;
    private String body;
    private String realBody;
    private String deviceId;
    private long smsRecvTime;
    private Map<String, String> otherProps;

    public String getKey() {
        try {
            return Hasher.getInstance().hash(smsKey + targetNumber);
        } catch (Exception e) {
            return String.valueOf(hashCode());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return getKey().equals(((SendNetRequest) o).getKey());
    }

    @Override
    public int hashCode() {
        return (smsKey + targetNumber).hashCode();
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

    public String getSmsFromName() {
        return smsFromName;
    }

    public void setSmsFromName(String smsFromName) {
        this.smsFromName = smsFromName;
    }

    public String getTargetNumber() {
        return targetNumber;
    }

    public void setTargetNumber(String targetNumber) {
        this.targetNumber = targetNumber;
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

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getSmsRecvTime() {
        return smsRecvTime;
    }

    public void setSmsRecvTime(long smsRecvTime) {
        this.smsRecvTime = smsRecvTime;
    }

    public Map<String, String> getOtherProps() {
        return otherProps;
    }

    public void setOtherProps(Map<String, String> otherProps) {
        this.otherProps = otherProps;
    }
}
