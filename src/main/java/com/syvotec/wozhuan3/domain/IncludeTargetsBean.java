package com.syvotec.wozhuan3.domain;

import java.io.Serializable;

/**
 * The forward channels chosen for one kind of event (notifications, missed calls, low battery) and their targets.
 */
public class IncludeTargetsBean implements Serializable {

    private boolean fwdToSMS;
    private String fwdToSMSTargets;
    private boolean fwdToEmail;
    private String fwdToEmailTargets;
    private boolean fwdToWeb;
    private boolean fwdToWx;
    private String fwdToWxTargets;
    private boolean fwdToNet;
    private String fwdToNetTargets;

    public boolean isFwdToSMS() {
        return fwdToSMS;
    }

    public void setFwdToSMS(boolean fwdToSMS) {
        this.fwdToSMS = fwdToSMS;
    }

    public String getFwdToSMSTargets() {
        return fwdToSMSTargets;
    }

    public void setFwdToSMSTargets(String fwdToSMSTargets) {
        this.fwdToSMSTargets = fwdToSMSTargets;
    }

    public boolean isFwdToEmail() {
        return fwdToEmail;
    }

    public void setFwdToEmail(boolean fwdToEmail) {
        this.fwdToEmail = fwdToEmail;
    }

    public String getFwdToEmailTargets() {
        return fwdToEmailTargets;
    }

    public void setFwdToEmailTargets(String fwdToEmailTargets) {
        this.fwdToEmailTargets = fwdToEmailTargets;
    }

    public boolean isFwdToWeb() {
        return fwdToWeb;
    }

    public void setFwdToWeb(boolean fwdToWeb) {
        this.fwdToWeb = fwdToWeb;
    }

    public boolean isFwdToWx() {
        return fwdToWx;
    }

    public void setFwdToWx(boolean fwdToWx) {
        this.fwdToWx = fwdToWx;
    }

    public String getFwdToWxTargets() {
        return fwdToWxTargets;
    }

    public void setFwdToWxTargets(String fwdToWxTargets) {
        this.fwdToWxTargets = fwdToWxTargets;
    }

    public boolean isFwdToNet() {
        return fwdToNet;
    }

    public void setFwdToNet(boolean fwdToNet) {
        this.fwdToNet = fwdToNet;
    }

    public String getFwdToNetTargets() {
        return fwdToNetTargets;
    }

    public void setFwdToNetTargets(String fwdToNetTargets) {
        this.fwdToNetTargets = fwdToNetTargets;
    }
}
