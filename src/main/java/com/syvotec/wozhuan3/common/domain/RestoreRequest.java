package com.syvotec.wozhuan3.common.domain;

import java.io.Serializable;

/**
 * Body of a settings restore request.
 */
public class RestoreRequest implements Serializable {

    private String deviceId;
    private String username;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
