package com.syvotec.wozhuan3.domain;

import java.io.Serializable;

/**
 * A missed call: the caller and the time of the call.
 */
public class MissedCall implements Serializable {

    private String fromNumber;
    private long callTime;

    public String getFromNumber() {
        return fromNumber;
    }

    public void setFromNumber(String fromNumber) {
        this.fromNumber = fromNumber;
    }

    public long getCallTime() {
        return callTime;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }
}
