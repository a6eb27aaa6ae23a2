package com.syvotec.wozhuan3.common.domain;

import java.io.Serializable;

/**
 * Body of a settings backup: the Base64 JSON of the settings.
 */
public class BackupRequest implements Serializable {

    private long backupDate;
    private String backupString;
    private String deviceId;
    private String username;

    public long getBackupDate() {
        return backupDate;
    }

    public void setBackupDate(long backupDate) {
        this.backupDate = backupDate;
    }

    public String getBackupString() {
        return backupString;
    }

    public void setBackupString(String backupString) {
        this.backupString = backupString;
    }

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
