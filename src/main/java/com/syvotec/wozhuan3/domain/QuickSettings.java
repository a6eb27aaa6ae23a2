/*
 * Holds one snapshot of the quick-settings screen: two phone identifiers, a forwarding email
 * address and a set of on/off switches, each exposed through a plain getter and setter with no
 * validation or side effects. Booleans start false and strings start null until a setter or a
 * deserializer fills them.
 */
package com.syvotec.wozhuan3.domain;

/**
 * Nothing here ties fields together: turning fwdOn off does not clear the other switches, and
 * emailNewTo is kept even while wifiSendEmailOn is false, so any dependency between switches must
 * be enforced by the caller.
 */
public class QuickSettings {
    /**
     * 快速设置：当前主设备
     */
    private String masterPhone;

    /**
     * 当前设备
     */
    private String localPhone;

    /**
     * 是否开启转发
     */
    private boolean fwdOn;

    /**
     * 仅转发联系人短信
     */
    private boolean onlyFwdContacts;
    /**
     * 转发后删除 原始短信
     */
    private boolean deleteAfterFwdOn;
    /**
     * 转发后 标记为已读
     */
    private boolean readAfterFwdOn;
    /**
     * 低电量转发
     */
    private boolean lowBatteryFwdOn;
    /**
     * 接收到短信时显示弹框
     */
    private boolean popupNewOn;
    /**
     * 网络连接时，将短信发送到指定邮箱
     */
    private boolean wifiSendEmailOn;
    /**
     * 转发邮箱
     */
    private String emailNewTo;
    /**
     * 未接来电转发
     */
    private boolean missedCallFwdOn;
    /**
     * 通过网络转发
     */
    private boolean fwdByNetOn;
    /**
     * 转发不丢失
     */
    private boolean fwdNotLossOn;
    /**
     * 仅工作日转发
     */
    private boolean onlyWorkdayFwdOn;

    /**
     * Returns the stored address exactly as set; no format check is made, so it may be null or
     * empty.
     */
    public String getEmailNewTo() {
        return emailNewTo;
    }

    public String getLocalPhone() {
        return localPhone;
    }

    public String getMasterPhone() {
        return masterPhone;
    }

    public boolean isDeleteAfterFwdOn() {
        return deleteAfterFwdOn;
    }

    public boolean isFwdByNetOn() {
        return fwdByNetOn;
    }

    public boolean isFwdNotLossOn() {
        return fwdNotLossOn;
    }

    public boolean isFwdOn() {
        return fwdOn;
    }

    public boolean isLowBatteryFwdOn() {
        return lowBatteryFwdOn;
    }

    public boolean isMissedCallFwdOn() {
        return missedCallFwdOn;
    }

    public boolean isOnlyFwdContacts() {
        return onlyFwdContacts;
    }


    public boolean isOnlyWorkdayFwdOn() {
        return onlyWorkdayFwdOn;
    }

    public boolean isPopupNewOn() {
        return popupNewOn;
    }

    public boolean isReadAfterFwdOn() {
        return readAfterFwdOn;
    }

    public boolean isWifiSendEmailOn() {
        return wifiSendEmailOn;
    }

    /**
     * Setters only assign; none of them records a change time or notifies anyone, unlike some
     * setters on Rule.
     */
    public void setDeleteAfterFwdOn(boolean deleteAfterFwdOn) {
        this.deleteAfterFwdOn = deleteAfterFwdOn;
    }

    public void setEmailNewTo(String emailNewTo) {
        this.emailNewTo = emailNewTo;
    }

    public void setFwdByNetOn(boolean fwdByNetOn) {
        this.fwdByNetOn = fwdByNetOn;
    }

    public void setFwdNotLossOn(boolean fwdNotLossOn) {
        this.fwdNotLossOn = fwdNotLossOn;
    }

    public void setFwdOn(boolean fwdOn) {
        this.fwdOn = fwdOn;
    }

    /**
     * localPhone and masterPhone are independent strings; setting one to the same value as the
     * other is allowed and not detected here.
     */
    public void setLocalPhone(String localPhone) {
        this.localPhone = localPhone;
    }

    public void setLowBatteryFwdOn(boolean lowBatteryFwdOn) {
        this.lowBatteryFwdOn = lowBatteryFwdOn;
    }

    public void setMasterPhone(String masterPhone) {
        this.masterPhone = masterPhone;
    }

    public void setMissedCallFwdOn(boolean missedCallFwdOn) {
        this.missedCallFwdOn = missedCallFwdOn;
    }

    public void setOnlyFwdContacts(boolean onlyFwdContacts) {
        this.onlyFwdContacts = onlyFwdContacts;
    }

    public void setOnlyWorkdayFwdOn(boolean onlyWorkdayFwdOn) {
        this.onlyWorkdayFwdOn = onlyWorkdayFwdOn;
    }

    public void setPopupNewOn(boolean popupNewOn) {
        this.popupNewOn = popupNewOn;
    }

    public void setReadAfterFwdOn(boolean readAfterFwdOn) {
        this.readAfterFwdOn = readAfterFwdOn;
    }

    /**
     * Stores only the switch; the destination address comes separately from setEmailNewTo.
     */
    public void setWifiSendEmailOn(boolean wifiSendEmailOn) {
        this.wifiSendEmailOn = wifiSendEmailOn;
    }
}
