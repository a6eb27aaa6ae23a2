package com.syvotec.wozhuan3.common.domain;

import java.io.Serializable;

/**
 * Body of a VIP activation request; vp is the Base64 of the VIP code.
 */
public class VipRequest implements Serializable {

    private String vp;
    private String deviceId;
    private String reg3ReqJson;
    private long theTime;

    public String getVp() {
        return vp;
    }

    public void setVp(String vp) {
        this.vp = vp;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getReg3ReqJson() {
        return reg3ReqJson;
    }

    public void setReg3ReqJson(String reg3ReqJson) {
        this.reg3ReqJson = reg3ReqJson;
    }

    public long getTheTime() {
        return theTime;
    }

    public void setTheTime(long theTime) {
        this.theTime = theTime;
    }
}
