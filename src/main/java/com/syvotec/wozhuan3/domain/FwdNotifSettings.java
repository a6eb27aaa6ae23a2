package com.syvotec.wozhuan3.domain;

import java.io.Serializable;

/**
 * Which app notifications are forwarded, the content filters, and where they go.
 */
public class FwdNotifSettings implements Serializable {

    private boolean switchOn;
    private boolean fwdAll;
    private boolean fwdWx;
    private boolean fwdQQ;
    private boolean fwdWhatsApp;
    private boolean fwdTelegram;
    private String filterContent;
    private String excludeContent;
    private IncludeTargetsBean targets;

    public boolean isSwitchOn() {
        return switchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    public boolean isFwdAll() {
        return fwdAll;
    }

    public void setFwdAll(boolean fwdAll) {
        this.fwdAll = fwdAll;
    }

    public boolean isFwdWx() {
        return fwdWx;
    }

    public void setFwdWx(boolean fwdWx) {
        this.fwdWx = fwdWx;
    }

    public boolean isFwdQQ() {
        return fwdQQ;
    }

    public void setFwdQQ(boolean fwdQQ) {
        this.fwdQQ = fwdQQ;
    }

    public boolean isFwdWhatsApp() {
        return fwdWhatsApp;
    }

    public void setFwdWhatsApp(boolean fwdWhatsApp) {
        this.fwdWhatsApp = fwdWhatsApp;
    }

    public boolean isFwdTelegram() {
        return fwdTelegram;
    }

    public void setFwdTelegram(boolean fwdTelegram) {
        this.fwdTelegram = fwdTelegram;
    }

    public String getFilterContent() {
        return filterContent;
    }

    public void setFilterContent(String filterContent) {
        this.filterContent = filterContent;
    }

    public String getExcludeContent() {
        return excludeContent;
    }

    public void setExcludeContent(String excludeContent) {
        this.excludeContent = excludeContent;
    }

    public IncludeTargetsBean getTargets() {
        return targets;
    }

    public void setTargets(IncludeTargetsBean targets) {
        this.targets = targets;
    }
}
