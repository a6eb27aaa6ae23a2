package com.syvotec.wozhuan3.domain;

import java.io.Serializable;
import java.util.Map;

/**
 * The server's answer to a registration.
 */
public class RegResponse implements Serializable {

    private boolean disabled;
    private boolean backup;
    private String popupMessage;
    private boolean uploadDebugInfo;
    private Map<String, String> otherProps;

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isBackup() {
        return backup;
    }

    public void setBackup(boolean backup) {
        this.backup = backup;
    }

    public String getPopupMessage() {
        return popupMessage;
    }

    public void setPopupMessage(String popupMessage) {
        this.popupMessage = popupMessage;
    }

    public boolean isUploadDebugInfo() {
        return uploadDebugInfo;
    }

    public void setUploadDebugInfo(boolean uploadDebugInfo) {
        this.uploadDebugInfo = uploadDebugInfo;
    }

    public Map<String, String> getOtherProps() {
        return otherProps;
    }

    public void setOtherProps(Map<String, String> otherProps) {
        this.otherProps = otherProps;
    }
}
