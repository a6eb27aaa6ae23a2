package com.syvotec.wozhuan3.common.domain;

import java.io.Serializable;

/**
 * Usage statistics of this device, sent to the server.
 */
public class UseStat implements Serializable {

    private String deviceId;
    private String mobileNumber;
    private String webUsername;
    private String version;
    private String osVersion;
    private String manu;
    private String statMonth;
    private boolean en;
    private int inboxTotalCount;
    private int fwdCountTotal;
    private int fwdCountThisMonth;
    private int fwdSMSTextCountThisMonth;
    private int fwdEmailCountThisMonth;
    private int fwdWebCountThisMonth;
    private int fwdWxCountThisMonth;
    private int fwdNetCountThisMonth;
    private int fwdWzbotCountThisMonth;
    private int ruleCount;
    private int ruleType0Count;
    private int ruleType1Count;
    private int ruleType2Count;
    private int ruleType3Count;
    private int ruleTargetPhoneCount;
    private int ruleTargetEmailCount;
    private int ruleTargetWxCount;
    private int ruleTargetNetCount;
    private boolean ruleGlobalSwitch;
    private boolean ruleOnlyTargetPhone;
    private boolean ruleTargetWeb;
    private boolean ruleTargetNet;
    private boolean ruleUseX;
    private boolean ruleUseReplace;
    private boolean ruleUseRange;
    private boolean ruleUseSetRead;
    private boolean ruleUseDel;
    private String emailSmtpServer;
    private boolean emailSmtpSet;
    private boolean emailWifiSet;
    private boolean emailSmtpTested;
    private boolean webAllFwd;
    private boolean webWifiSet;
    private boolean wxSwitchSet;
    private int wxTargetCount;
    private boolean wzBotOn;
    private int wzBotTargetCount;
    private boolean saveMoneyModeOpen;
    private boolean retryModeOpen;
    private boolean popupOn;
    private boolean lowBatteryOn;
    private int lowBatteryLevel;
    private int lowBatteryInterval;
    private boolean missedCallOn;
    private boolean missedCallOnlyInContacts;
    private boolean netRemoteControlOn;
    private boolean smsRemoteControlOn;
    private boolean lockOn;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getWebUsername() {
        return webUsername;
    }

    public void setWebUsername(String webUsername) {
        this.webUsername = webUsername;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getManu() {
        return manu;
    }

    public void setManu(String manu) {
        this.manu = manu;
    }

    public String getStatMonth() {
        return statMonth;
    }

    public void setStatMonth(String statMonth) {
        this.statMonth = statMonth;
    }

    public boolean isEn() {
        return en;
    }

    public void setEn(boolean en) {
        this.en = en;
    }

    public int getInboxTotalCount() {
        return inboxTotalCount;
    }

    public void setInboxTotalCount(int inboxTotalCount) {
        this.inboxTotalCount = inboxTotalCount;
    }

    public int getFwdCountTotal() {
        return fwdCountTotal;
    }

    public void setFwdCountTotal(int fwdCountTotal) {
        this.fwdCountTotal = fwdCountTotal;
    }

    public int getFwdCountThisMonth() {
        return fwdCountThisMonth;
    }

    public void setFwdCountThisMonth(int fwdCountThisMonth) {
        this.fwdCountThisMonth = fwdCountThisMonth;
    }

    public int getFwdSMSTextCountThisMonth() {
        return fwdSMSTextCountThisMonth;
    }

    public void setFwdSMSTextCountThisMonth(int fwdSMSTextCountThisMonth) {
        this.fwdSMSTextCountThisMonth = fwdSMSTextCountThisMonth;
    }

    public int getFwdEmailCountThisMonth() {
        return fwdEmailCountThisMonth;
    }

    public void setFwdEmailCountThisMonth(int fwdEmailCountThisMonth) {
        this.fwdEmailCountThisMonth = fwdEmailCountThisMonth;
    }

    public int getFwdWebCountThisMonth() {
        return fwdWebCountThisMonth;
    }

    public void setFwdWebCountThisMonth(int fwdWebCountThisMonth) {
        this.fwdWebCountThisMonth = fwdWebCountThisMonth;
    }

    public int getFwdWxCountThisMonth() {
        return fwdWxCountThisMonth;
    }

    public void setFwdWxCountThisMonth(int fwdWxCountThisMonth) {
        this.fwdWxCountThisMonth = fwdWxCountThisMonth;
    }

    public int getFwdNetCountThisMonth() {
        return fwdNetCountThisMonth;
    }

    public void setFwdNetCountThisMonth(int fwdNetCountThisMonth) {
        this.fwdNetCountThisMonth = fwdNetCountThisMonth;
    }

    public int getFwdWzbotCountThisMonth() {
        return fwdWzbotCountThisMonth;
    }

    public void setFwdWzbotCountThisMonth(int fwdWzbotCountThisMonth) {
        this.fwdWzbotCountThisMonth = fwdWzbotCountThisMonth;
    }

    public int getRuleCount() {
        return ruleCount;
    }

    public void setRuleCount(int ruleCount) {
        this.ruleCount = ruleCount;
    }

    public int getRuleType0Count() {
        return ruleType0Count;
    }

    public void setRuleType0Count(int ruleType0Count) {
        this.ruleType0Count = ruleType0Count;
    }

    public int getRuleType1Count() {
        return ruleType1Count;
    }

    public void setRuleType1Count(int ruleType1Count) {
        this.ruleType1Count = ruleType1Count;
    }

    public int getRuleType2Count() {
        return ruleType2Count;
    }

    public void setRuleType2Count(int ruleType2Count) {
        this.ruleType2Count = ruleType2Count;
    }

    public int getRuleType3Count() {
        return ruleType3Count;
    }

    public void setRuleType3Count(int ruleType3Count) {
        this.ruleType3Count = ruleType3Count;
    }

    public int getRuleTargetPhoneCount() {
        return ruleTargetPhoneCount;
    }

    public void setRuleTargetPhoneCount(int ruleTargetPhoneCount) {
        this.ruleTargetPhoneCount = ruleTargetPhoneCount;
    }

    public int getRuleTargetEmailCount() {
        return ruleTargetEmailCount;
    }

    public void setRuleTargetEmailCount(int ruleTargetEmailCount) {
        this.ruleTargetEmailCount = ruleTargetEmailCount;
    }

    public int getRuleTargetWxCount() {
        return ruleTargetWxCount;
    }

    public void setRuleTargetWxCount(int ruleTargetWxCount) {
        this.ruleTargetWxCount = ruleTargetWxCount;
    }

    public int getRuleTargetNetCount() {
        return ruleTargetNetCount;
    }

    public void setRuleTargetNetCount(int ruleTargetNetCount) {
        this.ruleTargetNetCount = ruleTargetNetCount;
    }

    public boolean isRuleGlobalSwitch() {
        return ruleGlobalSwitch;
    }

    public void setRuleGlobalSwitch(boolean ruleGlobalSwitch) {
        this.ruleGlobalSwitch = ruleGlobalSwitch;
    }

    public boolean isRuleOnlyTargetPhone() {
        return ruleOnlyTargetPhone;
    }

    public void setRuleOnlyTargetPhone(boolean ruleOnlyTargetPhone) {
        this.ruleOnlyTargetPhone = ruleOnlyTargetPhone;
    }

    public boolean isRuleTargetWeb() {
        return ruleTargetWeb;
    }

    public void setRuleTargetWeb(boolean ruleTargetWeb) {
        this.ruleTargetWeb = ruleTargetWeb;
    }

    public boolean isRuleTargetNet() {
        return ruleTargetNet;
    }

    public void setRuleTargetNet(boolean ruleTargetNet) {
        this.ruleTargetNet = ruleTargetNet;
    }

    public boolean isRuleUseX() {
        return ruleUseX;
    }

    public void setRuleUseX(boolean ruleUseX) {
        this.ruleUseX = ruleUseX;
    }

    public boolean isRuleUseReplace() {
        return ruleUseReplace;
    }

    public void setRuleUseReplace(boolean ruleUseReplace) {
        this.ruleUseReplace = ruleUseReplace;
    }

    public boolean isRuleUseRange() {
        return ruleUseRange;
    }

    public void setRuleUseRange(boolean ruleUseRange) {
        this.ruleUseRange = ruleUseRange;
    }

    public boolean isRuleUseSetRead() {
        return ruleUseSetRead;
    }

    public void setRuleUseSetRead(boolean ruleUseSetRead) {
        this.ruleUseSetRead = ruleUseSetRead;
    }

    public boolean isRuleUseDel() {
        return ruleUseDel;
    }

    public void setRuleUseDel(boolean ruleUseDel) {
        this.ruleUseDel = ruleUseDel;
    }

    public String getEmailSmtpServer() {
        return emailSmtpServer;
    }

    public void setEmailSmtpServer(String emailSmtpServer) {
        this.emailSmtpServer = emailSmtpServer;
    }

    public boolean isEmailSmtpSet() {
        return emailSmtpSet;
    }

    public void setEmailSmtpSet(boolean emailSmtpSet) {
        this.emailSmtpSet = emailSmtpSet;
    }

    public boolean isEmailWifiSet() {
        return emailWifiSet;
    }

    public void setEmailWifiSet(boolean emailWifiSet) {
        this.emailWifiSet = emailWifiSet;
    }

    public boolean isEmailSmtpTested() {
        return emailSmtpTested;
    }

    public void setEmailSmtpTested(boolean emailSmtpTested) {
        this.emailSmtpTested = emailSmtpTested;
    }

    public boolean isWebAllFwd() {
        return webAllFwd;
    }

    public void setWebAllFwd(boolean webAllFwd) {
        this.webAllFwd = webAllFwd;
    }

    public boolean isWebWifiSet() {
        return webWifiSet;
    }

    public void setWebWifiSet(boolean webWifiSet) {
        this.webWifiSet = webWifiSet;
    }

    public boolean isWxSwitchSet() {
        return wxSwitchSet;
    }

    public void setWxSwitchSet(boolean wxSwitchSet) {
        this.wxSwitchSet = wxSwitchSet;
    }

    public int getWxTargetCount() {
        return wxTargetCount;
    }

    public void setWxTargetCount(int wxTargetCount) {
        this.wxTargetCount = wxTargetCount;
    }

    public boolean isWzBotOn() {
        return wzBotOn;
    }

    public void setWzBotOn(boolean wzBotOn) {
        this.wzBotOn = wzBotOn;
    }

    public int getWzBotTargetCount() {
        return wzBotTargetCount;
    }

    public void setWzBotTargetCount(int wzBotTargetCount) {
        this.wzBotTargetCount = wzBotTargetCount;
    }

    public boolean isSaveMoneyModeOpen() {
        return saveMoneyModeOpen;
    }

    public void setSaveMoneyModeOpen(boolean saveMoneyModeOpen) {
        this.saveMoneyModeOpen = saveMoneyModeOpen;
    }

    public boolean isRetryModeOpen() {
        return retryModeOpen;
    }

    public void setRetryModeOpen(boolean retryModeOpen) {
        this.retryModeOpen = retryModeOpen;
    }

    public boolean isPopupOn() {
        return popupOn;
    }

    public void setPopupOn(boolean popupOn) {
        this.popupOn = popupOn;
    }

    public boolean isLowBatteryOn() {
        return lowBatteryOn;
    }

    public void setLowBatteryOn(boolean lowBatteryOn) {
        this.lowBatteryOn = lowBatteryOn;
    }

    public int getLowBatteryLevel() {
        return lowBatteryLevel;
    }

    public void setLowBatteryLevel(int lowBatteryLevel) {
        this.lowBatteryLevel = lowBatteryLevel;
    }

    public int getLowBatteryInterval() {
        return lowBatteryInterval;
    }

    public void setLowBatteryInterval(int lowBatteryInterval) {
        this.lowBatteryInterval = lowBatteryInterval;
    }

    public boolean isMissedCallOn() {
        return missedCallOn;
    }

    public void setMissedCallOn(boolean missedCallOn) {
        this.missedCallOn = missedCallOn;
    }

    public boolean isMissedCallOnlyInContacts() {
        return missedCallOnlyInContacts;
    }

    public void setMissedCallOnlyInContacts(boolean missedCallOnlyInContacts) {
        this.missedCallOnlyInContacts = missedCallOnlyInContacts;
    }

    public boolean isNetRemoteControlOn() {
        return netRemoteControlOn;
    }

    public void setNetRemoteControlOn(boolean netRemoteControlOn) {
        this.netRemoteControlOn = netRemoteControlOn;
    }

    public boolean isSmsRemoteControlOn() {
        return smsRemoteControlOn;
    }

    public void setSmsRemoteControlOn(boolean smsRemoteControlOn) {
        this.smsRemoteControlOn = smsRemoteControlOn;
    }

    public boolean isLockOn() {
        return lockOn;
    }

    public void setLockOn(boolean lockOn) {
        this.lockOn = lockOn;
    }
}
