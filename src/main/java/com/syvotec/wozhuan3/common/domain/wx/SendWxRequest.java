package com.syvotec.wozhuan3.common.domain.wx;

import com.syvotec.wozhuan3.common.util.Hasher;
import com.syvotec.wozhuan3.common.util.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SendWxRequest implements Serializable {

    private String smsKey;
    private String smsFrom;
    private String smsFromName;
    private String wxNumber;
    private String body;
    private String deviceId;
    private long smsRecvTime;
    private Map<String,String> otherProps;


    /**
     * Identity is the hash of smsKey followed by wxNumber, joined with no separator. A null field
     * joins as the text "null". If hashing throws, the key falls back to hashCode(), which uses
     * the same two fields.
     */
    private static String getKey(SendWxRequest sendRequest) {
        String key;
        try {
            key = Hasher.getInstance().hash(sendRequest.getSmsKey() + sendRequest.getWxNumber());
        } catch (Exception e) {
            key = String.valueOf(sendRequest.hashCode());
        }
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SendWxRequest.class != o.getClass()) return false;

        SendWxRequest that = (SendWxRequest) o;

        // Two requests are equal when smsKey plus wxNumber match; body, sender and times are
        // ignored.
        return getKey(this).equals(getKey(that));
    }

    public String getBody() {
        return body;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Falls back to the current time when no first try time is stored. A stored value that is not
     * a number makes Long.parseLong throw.
     */
    public long getFirstTryTime() {
        long time = System.currentTimeMillis();
        if (getOtherProps() != null) {
            String firstTryTime = getOtherProps().get("firstTryTime");
            if (StringUtil.hasText(firstTryTime)) {
                time = Long.parseLong(firstTryTime);
            }

        }
        return time;
    }

    public String getKey() {
        synchronized (this) {
            return getKey(this);
        }
    }


    public Map<String, String> getOtherProps() {
        return otherProps;
    }

    public String getRealBody() {
        String result = null;
        if (getOtherProps() != null) {
            result = getOtherProps().get("realBody");
        }
        return result;
    }

    public String getSmsFrom() {
        return smsFrom;
    }

    public String getSmsFromName() {
        return smsFromName;
    }

    public String getSmsKey() {
        return smsKey;
    }

    public long getSmsRecvTime() {
        return smsRecvTime;
    }

    public String getWxNumber() {
        return wxNumber;
    }

    /**
     * Built from the same joined text as the key, so requests equal through the hashed key also
     * get equal hash codes.
     */
    @Override
    public int hashCode() {
        return (smsKey + wxNumber).hashCode();
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Creates the props map on first use; the value is kept as decimal text.
     */
    public void setFirstTryTime(long time) {
        if (getOtherProps() == null) {
            setOtherProps(new HashMap<String, String>());
        }
        getOtherProps().put("firstTryTime", String.valueOf(time));
    }


    public void setOtherProps(Map<String, String> otherProps) {
        this.otherProps = otherProps;
    }

    /**
     * Creates the props map on first use.
     */
    public void setRealBody(String realBody) {
        if (getOtherProps() == null) {
            setOtherProps(new HashMap<String, String>());
        }
        getOtherProps().put("realBody", realBody);
    }

    public void setSmsFrom(String smsFrom) {
        this.smsFrom = smsFrom;
    }

    public void setSmsFromName(String smsFromName) {
        this.smsFromName = smsFromName;
    }

    public void setSmsKey(String smsKey) {
        this.smsKey = smsKey;
    }

    public void setSmsRecvTime(long smsRecvTime) {
        this.smsRecvTime = smsRecvTime;
    }

    public void setWxNumber(String wxNumber) {
        this.wxNumber = wxNumber;
    }

    @Override
    public String toString() {
        return "SendWxRequest{" +
                "key=" +
                getKey(this) +
                "smsKey='" + smsKey + '\'' +
                ", smsFrom='" + smsFrom + '\'' +
                ", body='" + body + '\'' +
                '}';
    }
}
