/*
 * Holds a flat set of application settings as a plain serializable bean, where each private field
 * has one getter and one setter that read or write it directly. No method validates, parses,
 * copies or derives anything, so any value a caller sets, including null, is the exact value the
 * next reader gets. Fields nobody sets keep Java's zero values: false, 0 or null. With default
 * Java serialization, every field is part of the serialized form, including the two declared after
 * the accessors. Numeric-looking values and lists are kept as opaque strings, so callers do their
 * own interpretation.
 */
package com.syvotec.wozhuan3.domain;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class's structure. Adding,
 * removing or changing fields or methods changes that id, and a stream written by the earlier
 * shape is then rejected with InvalidClassException when read back. Default serialization also
 * matches fields by name, so renaming a field loses its stored value even when the id matches.
 */
public class BackupSettings implements Serializable {
	/**
	 * Kept as a String, not a number, and nothing here parses it. A value such as "5" stays the
	 * text "5", and an empty or non-numeric string is accepted and returned unchanged.
	 */
	private String retryInterval;
	/**
	 * Unset booleans such as this one read as false, both on a fresh instance and after
	 * deserializing a stream that lacks the field.
	 */
	private boolean retrySwitch;
	private boolean fwdByNetWifiSwitch;
	private boolean fwdByNetNotify;
	private boolean fwdByNetVibrate;
	private boolean fwdByNetRing;
	private boolean fwdByNetSwitch;
	/**
	 * A single string as far as this class is concerned; any splitting into separate numbers is
	 * left to the caller.
	 */
	private String netNumbers;
	private boolean fwdVibrate;
	private boolean fwdCheckUnFwdSMS;
	/**
	 * Like strFriendList and strRuleList, this list-like value is one opaque string with no format
	 * enforced here.
	 */
	private String strTags;
	private String strFriendList;
	private String regUserName;
	private String regUserMobile;
	private String webUserName;
	/**
	 * Credential fields in this class, such as this one and the SMTP, lock and remote-control
	 * passwords, are stored and returned exactly as set; this class applies no encoding to them.
	 */
	private String webPasswd;
	private boolean fwdContentContainName;
	private boolean fwdSMSFwdState;
	private boolean fwdOngoingNotify;
	/**
	 * Defaults to 0 until set, and the setter accepts any int, negative values included.
	 */
	private int fwdSecurityCount;
	private boolean fwdSecurityNotifyOn;
	private boolean fwdSecurityAutoControlOn;
	private String fwdSecurityNotifyEmail;
	private String fwdSecurityNotifyPhone;
	private boolean emailSwitch;
	private boolean emailCountSwitch;
	/**
	 * Text, like retryInterval. Any conversion to minutes, and its failure on bad input, happens
	 * wherever the value is read.
	 */
	private String retryCheckMins;
	private boolean emailSMTPSwitch;
	private String emailSMTPHostAddr;
	/**
	 * The port is a String. For example, "465" is kept as "465", and a missing port reads as null
	 * rather than 0.
	 */
	private String emailSMTPHostAddrPort;
	private String emailSMTPUserName;
	private String emailSMTPUserPasswd;
	private String emailSMTPFrom;
	private boolean emailSMTPSSL;
	private String emailTarget;
	private boolean emailFwdByCloud;
	private boolean emailWifi;
	private boolean newSMSNotify;
	private boolean newSMSVibrate;
	private boolean newSMSRing;
	private boolean savemoneyMode;
    /**
     * An int that defaults to 0 when never set. Nothing here ties it to savemoneyMode, so it can
     * hold a value while the mode is off.
     */
    private int savemoneySeconds;
    private boolean newSMSPopupSwitch;
	private boolean remoteControlSwitchOn;
	/**
	 * The field keeps the "is" prefix, but its accessor pair is
	 * isRemoteControlAllEqual/setRemoteControlAllEqual, so JavaBeans introspection sees a property
	 * named remoteControlAllEqual. Field-based tools see "isRemoteControlAllEqual". The same split
	 * applies to isRemoteControlAllowNumber.
	 */
	private boolean isRemoteControlAllEqual;
	private boolean isRemoteControlAllowNumber;
	private String remoteControlPasswdOn;
	private String remoteControlPasswdOff;
	private boolean remoteControlSendSMSOn;
	/**
	 * The spelling "SendSSMS" is shared by the field, its getter and its setter. Renaming any one
	 * of them changes a serialized name or a bean property name.
	 */
	private String remoteControlSendSSMSPasswd;
	private boolean remoteControlSendCallOn;
	private String remoteControlSendCallPasswd;
	private boolean remoteReplySwitchOn;
	private String remoteReplyPasswd;
	private boolean lockSwitchOn;
    private String lockPasswd;
	private String lockPhone;
	private String lockEmail;
    private boolean lowBatterySwitch;
	private String lowBatteryNumber;
	/**
	 * A rate held as text, for example "20". No range check is made, so "0", "150" or "" are
	 * stored just as readily.
	 */
	private String lowBatteryRate;
	private boolean missedCallSwitch;
	private String missedCallNumber;
	private String missedCallTargets;
	private String missedCallEmail;

	/**
	 * This field and the switch below are independent values; setting targets does not turn the
	 * switch on, and the reverse holds as well.
	 */
	private String missedCallWxTargets;
	private boolean missedCallWxSwitch;
	
	/**
	 * Same pattern as the missed-call pair above: a target string and a separate on/off flag with
	 * no link enforced.
	 */
	private String lowBatteryWxTargets;
	private boolean lowBatteryWxSwitch;
	
	private String lowBatteryName;
	private String strRuleList;
	private String emailTemplateSubject;
	private String emailTemplateContent;
	private boolean useDefaultEmailTemplate;
	private boolean fwdSwitch;
	private boolean fwdDelete;
	private boolean splitLongSMS;
	private boolean fwdSetRead;
	private boolean fwdToSentBox;
	/**
	 * Defaults to 0, and the setter accepts any int, so zero or negative day counts can be stored.
	 */
	private int fwdLogRetainDays;
	private boolean fwdContentContainNumber;
	private String fwdNotify;
	private boolean emailSMTPNoAuth;
	private boolean missedCallOnlyInContact;
	
	/**
	 * Raw text; this class never parses it. Malformed content is stored and returned without
	 * error.
	 */
	private String wxNumbersJson;
	private boolean wxFwdByOldSwitchOn;
	private boolean wxFwdSwitchOn;
    /**
     * The explicit false equals the default. Field initializers are not run when a Serializable
     * class like this is deserialized, but a missing value would still come back false, so
     * behaviour is identical either way.
     */
    private boolean wxFwdDiscardRetrySwitchOn = false;
    /**
     * Defaults to 0. Nothing here relates it to wxFwdDiscardRetrySwitchOn, so the limit keeps its
     * value when the switch is off.
     */
    private int wxFwdDiscardRetryLimit;
    /**
     * Another opaque string. Its content and format are not checked by any member of this class.
     */
    private String notifFwdJsonSettings;
    
	/**
	 * Getters return the stored reference directly. Strings are immutable, so a caller cannot
	 * change this object's state through the returned value.
	 */
	public String getEmailSMTPFrom() {
		return emailSMTPFrom;
	}
	public String getEmailSMTPHostAddr() {
		return emailSMTPHostAddr;
	}
	public String getEmailSMTPHostAddrPort() {
		return emailSMTPHostAddrPort;
	}
	public String getEmailSMTPUserName() {
		return emailSMTPUserName;
	}
	public String getEmailSMTPUserPasswd() {
		return emailSMTPUserPasswd;
	}
	public String getEmailTarget() {
		return emailTarget;
	}
	public String getEmailTemplateContent() {
		return emailTemplateContent;
	}
	public String getEmailTemplateSubject() {
		return emailTemplateSubject;
	}
	public int getFwdLogRetainDays() {
		return fwdLogRetainDays;
	}
	public String getFwdNotify() {
		return fwdNotify;
	}
	public int getFwdSecurityCount() {
		return fwdSecurityCount;
	}

	public String getFwdSecurityNotifyEmail() {
		return fwdSecurityNotifyEmail;
	}
	public String getFwdSecurityNotifyPhone() {
		return fwdSecurityNotifyPhone;
	}
	public String getLockEmail() {
		return lockEmail;
	}
	public String getLockPasswd() {
		return lockPasswd;
	}
	public String getLockPhone() {
		return lockPhone;
	}
	/**
	 * Reads lowBatteryFwdTargets, which is declared at the bottom of the class. Java instance
	 * fields are visible to every method regardless of where in the body they appear.
	 */
	public String getLowBatteryFwdTargets() {
		return lowBatteryFwdTargets;
	}
	public String getLowBatteryName() {
		return lowBatteryName;
	}
	public String getLowBatteryNumber() {
		return lowBatteryNumber;
	}
	public String getLowBatteryRate() {
		return lowBatteryRate;
	}
	public String getLowBatteryWxTargets() {
		return lowBatteryWxTargets;
	}
	public String getMissedCallEmail() {
		return missedCallEmail;
	}
	public String getMissedCallNumber() {
		return missedCallNumber;
	}
	public String getMissedCallTargets() {
		return missedCallTargets;
	}
	public String getMissedCallWxTargets() {
		return missedCallWxTargets;
	}
	public String getNetNumbers() {
		return netNumbers;
	}
	public String getNotifFwdJsonSettings() {
		return notifFwdJsonSettings;
	}
	public String getRegUserMobile() {
		return regUserMobile;
	}
	public String getRegUserName() {
		return regUserName;
	}
	public String getRemoteControlPasswdOff() {
		return remoteControlPasswdOff;
	}
	public String getRemoteControlPasswdOn() {
		return remoteControlPasswdOn;
	}
	public String getRemoteControlSendCallPasswd() {
		return remoteControlSendCallPasswd;
	}
	public String getRemoteControlSendSSMSPasswd() {
		return remoteControlSendSSMSPasswd;
	}
	public String getRemoteReplyPasswd() {
		return remoteReplyPasswd;
	}
	public String getRetryCheckMins() {
		return retryCheckMins;
	}
	public String getRetryInterval() {
		return retryInterval;
	}
	/**
	 * An unset value comes back as 0 rather than null, because the field is a primitive int.
	 */
	public int getSavemoneySeconds() {
		return savemoneySeconds;
	}
	public String getStrFriendList() {
		return strFriendList;
	}
	public String getStrRuleList() {
		return strRuleList;
	}
	public String getStrTags() {
		return strTags;
	}
	public String getWebPasswd() {
		return webPasswd;
	}
	public String getWebUserName() {
		return webUserName;
	}
	/**
	 * Returns 0 for an object that never had the limit set.
	 */
	public int getWxFwdDiscardRetryLimit() {
		return wxFwdDiscardRetryLimit;
	}
	public String getWxNumbersJson() {
		return wxNumbersJson;
	}
	public boolean isEmailCountSwitch() {
		return emailCountSwitch;
	}
	public boolean isEmailFwdByCloud() {
		return emailFwdByCloud;
	}
	public boolean isEmailSMTPNoAuth() {
		return emailSMTPNoAuth;
	}
	public boolean isEmailSMTPSSL() {
		return emailSMTPSSL;
	}
	public boolean isEmailSMTPSwitch() {
		return emailSMTPSwitch;
	}
	public boolean isEmailSwitch() {
		return emailSwitch;
	}
	public boolean isEmailWifi() {
		return emailWifi;
	}
	public boolean isFwdByNetNotify() {
		return fwdByNetNotify;
	}
	public boolean isFwdByNetRing() {
		return fwdByNetRing;
	}
	public boolean isFwdByNetSwitch() {
		return fwdByNetSwitch;
	}
	public boolean isFwdByNetVibrate() {
		return fwdByNetVibrate;
	}
	public boolean isFwdByNetWifiSwitch() {
		return fwdByNetWifiSwitch;
	}
	public boolean isFwdCheckUnFwdSMS() {
		return fwdCheckUnFwdSMS;
	}
	public boolean isFwdContentContainName() {
		return fwdContentContainName;
	}
	public boolean isFwdContentContainNumber() {
		return fwdContentContainNumber;
	}
	public boolean isFwdDelete() {
		return fwdDelete;
	}
	public boolean isFwdOngoingNotify() {
		return fwdOngoingNotify;
	}
	public boolean isFwdSMSFwdState() {
		return fwdSMSFwdState;
	}
	public boolean isFwdSecurityAutoControlOn() {
		return fwdSecurityAutoControlOn;
	}
	public boolean isFwdSecurityNotifyOn() {
		return fwdSecurityNotifyOn;
	}
	public boolean isFwdSetRead() {
		return fwdSetRead;
	}
	public boolean isFwdSwitch() {
		return fwdSwitch;
	}
	public boolean isFwdToSentBox() {
		return fwdToSentBox;
	}
	public boolean isFwdVibrate() {
		return fwdVibrate;
	}
	public boolean isLockSwitchOn() {
		return lockSwitchOn;
	}
	public boolean isLowBatterySwitch() {
		return lowBatterySwitch;
	}
	public boolean isLowBatteryWxSwitch() {
		return lowBatteryWxSwitch;
	}
	/**
	 * Backed by missedCallHangup, one of the two fields declared after the accessors. It behaves
	 * like any other field, including in serialization.
	 */
	public boolean isMissedCallHangup() {
		return missedCallHangup;
	}
	public boolean isMissedCallOnlyInContact() {
		return missedCallOnlyInContact;
	}
	public boolean isMissedCallSwitch() {
		return missedCallSwitch;
	}
	public boolean isMissedCallWxSwitch() {
		return missedCallWxSwitch;
	}
	public boolean isNewSMSNotify() {
		return newSMSNotify;
	}
	public boolean isNewSMSPopupSwitch() {
		return newSMSPopupSwitch;
	}
	public boolean isNewSMSRing() {
		return newSMSRing;
	}
	public boolean isNewSMSVibrate() {
		return newSMSVibrate;
	}
	/**
	 * Returns the field of the same name. Only the method name follows the usual boolean getter
	 * pattern here, since the field itself already starts with "is".
	 */
	public boolean isRemoteControlAllEqual() {
		return isRemoteControlAllEqual;
	}
	public boolean isRemoteControlAllowNumber() {
		return isRemoteControlAllowNumber;
	}
	public boolean isRemoteControlSendCallOn() {
		return remoteControlSendCallOn;
	}
	public boolean isRemoteControlSendSMSOn() {
		return remoteControlSendSMSOn;
	}
	public boolean isRemoteControlSwitchOn() {
		return remoteControlSwitchOn;
	}
	public boolean isRemoteReplySwitchOn() {
		return remoteReplySwitchOn;
	}
	public boolean isRetrySwitch() {
		return retrySwitch;
	}
	public boolean isSavemoneyMode() {
		return savemoneyMode;
	}
	public boolean isSplitLongSMS() {
		return splitLongSMS;
	}
	public boolean isUseDefaultEmailTemplate() {
		return useDefaultEmailTemplate;
	}
	public boolean isWxFwdByOldSwitchOn() {
		return wxFwdByOldSwitchOn;
	}
	public boolean isWxFwdDiscardRetrySwitchOn() {
		return wxFwdDiscardRetrySwitchOn;
	}
	public boolean isWxFwdSwitchOn() {
		return wxFwdSwitchOn;
	}
	/**
	 * Setters assign the argument with no checks, so null, empty strings and out-of-range numbers
	 * are all kept as given. Callers must apply any constraints before calling them.
	 */
	public void setEmailCountSwitch(boolean emailCountSwitch) {
		this.emailCountSwitch = emailCountSwitch;
	}
	public void setEmailFwdByCloud(boolean emailFwdByCloud) {
		this.emailFwdByCloud = emailFwdByCloud;
	}
	public void setEmailSMTPFrom(String emailSMTPFrom) {
		this.emailSMTPFrom = emailSMTPFrom;
	}
	public void setEmailSMTPHostAddr(String emailSMTPHostAddr) {
		this.emailSMTPHostAddr = emailSMTPHostAddr;
	}
	public void setEmailSMTPHostAddrPort(String emailSMTPHostAddrPort) {
		this.emailSMTPHostAddrPort = emailSMTPHostAddrPort;
	}
	public void setEmailSMTPNoAuth(boolean emailSMTPNoAuth) {
		this.emailSMTPNoAuth = emailSMTPNoAuth;
	}
	public void setEmailSMTPSSL(boolean emailSMTPSSL) {
		this.emailSMTPSSL = emailSMTPSSL;
	}
	public void setEmailSMTPSwitch(boolean emailSMTPSwitch) {
		this.emailSMTPSwitch = emailSMTPSwitch;
	}
	public void setEmailSMTPUserName(String emailSMTPUserName) {
		this.emailSMTPUserName = emailSMTPUserName;
	}
	public void setEmailSMTPUserPasswd(String emailSMTPUserPasswd) {
		this.emailSMTPUserPasswd = emailSMTPUserPasswd;
	}
	public void setEmailSwitch(boolean emailSwitch) {
		this.emailSwitch = emailSwitch;
	}
	public void setEmailTarget(String emailTarget) {
		this.emailTarget = emailTarget;
	}
	public void setEmailTemplateContent(String emailTemplateContent) {
		this.emailTemplateContent = emailTemplateContent;
	}
	public void setEmailTemplateSubject(String emailTemplateSubject) {
		this.emailTemplateSubject = emailTemplateSubject;
	}
	public void setEmailWifi(boolean emailWifi) {
		this.emailWifi = emailWifi;
	}
	public void setFwdByNetNotify(boolean fwdByNetNotify) {
		this.fwdByNetNotify = fwdByNetNotify;
	}
	public void setFwdByNetRing(boolean fwdByNetRing) {
		this.fwdByNetRing = fwdByNetRing;
	}
	public void setFwdByNetSwitch(boolean fwdByNetSwitch) {
		this.fwdByNetSwitch = fwdByNetSwitch;
	}
	public void setFwdByNetVibrate(boolean fwdByNetVibrate) {
		this.fwdByNetVibrate = fwdByNetVibrate;
	}
	public void setFwdByNetWifiSwitch(boolean fwdByNetWifiSwitch) {
		this.fwdByNetWifiSwitch = fwdByNetWifiSwitch;
	}
	public void setFwdCheckUnFwdSMS(boolean fwdCheckUnFwdSMS) {
		this.fwdCheckUnFwdSMS = fwdCheckUnFwdSMS;
	}
	public void setFwdContentContainName(boolean fwdContentContainName) {
		this.fwdContentContainName = fwdContentContainName;
	}
	public void setFwdContentContainNumber(boolean fwdContentContainNumber) {
		this.fwdContentContainNumber = fwdContentContainNumber;
	}
	public void setFwdDelete(boolean fwdDelete) {
		this.fwdDelete = fwdDelete;
	}
	public void setFwdLogRetainDays(int fwdLogRetainDays) {
		this.fwdLogRetainDays = fwdLogRetainDays;
	}
	public void setFwdNotify(String fwdNotify) {
		this.fwdNotify = fwdNotify;
	}
	public void setFwdOngoingNotify(boolean fwdOngoingNotify) {
		this.fwdOngoingNotify = fwdOngoingNotify;
	}
	public void setFwdSMSFwdState(boolean fwdSMSFwdState) {
		this.fwdSMSFwdState = fwdSMSFwdState;
	}
	public void setFwdSecurityAutoControlOn(boolean fwdSecurityAutoControlOn) {
		this.fwdSecurityAutoControlOn = fwdSecurityAutoControlOn;
	}
	public void setFwdSecurityCount(int fwdSecurityCount) {
		this.fwdSecurityCount = fwdSecurityCount;
	}
	public void setFwdSecurityNotifyEmail(String fwdSecurityNotifyEmail) {
		this.fwdSecurityNotifyEmail = fwdSecurityNotifyEmail;
	}
	public void setFwdSecurityNotifyOn(boolean fwdSecurityNotifyOn) {
		this.fwdSecurityNotifyOn = fwdSecurityNotifyOn;
	}
	public void setFwdSecurityNotifyPhone(String fwdSecurityNotifyPhone) {
		this.fwdSecurityNotifyPhone = fwdSecurityNotifyPhone;
	}
	public void setFwdSetRead(boolean fwdSetRead) {
		this.fwdSetRead = fwdSetRead;
	}
	public void setFwdSwitch(boolean fwdSwitch) {
		this.fwdSwitch = fwdSwitch;
	}
	public void setFwdToSentBox(boolean fwdToSentBox) {
		this.fwdToSentBox = fwdToSentBox;
	}
	public void setFwdVibrate(boolean fwdVibrate) {
		this.fwdVibrate = fwdVibrate;
	}
	public void setLockEmail(String lockEmail) {
		this.lockEmail = lockEmail;
	}
	public void setLockPasswd(String lockPasswd) {
		this.lockPasswd = lockPasswd;
	}
	public void setLockPhone(String lockPhone) {
		this.lockPhone = lockPhone;
	}
	public void setLockSwitchOn(boolean lockSwitchOn) {
		this.lockSwitchOn = lockSwitchOn;
	}
	/**
	 * Writes the field declared at the end of the class. Its declaration order has no effect on
	 * access or initialisation.
	 */
	public void setLowBatteryFwdTargets(String lowBatteryFwdTargets) {
		this.lowBatteryFwdTargets = lowBatteryFwdTargets;
	}
	public void setLowBatteryName(String lowBatteryName) {
		this.lowBatteryName = lowBatteryName;
	}
	public void setLowBatteryNumber(String lowBatteryNumber) {
		this.lowBatteryNumber = lowBatteryNumber;
	}
	public void setLowBatteryRate(String lowBatteryRate) {
		this.lowBatteryRate = lowBatteryRate;
	}
	public void setLowBatterySwitch(boolean lowBatterySwitch) {
		this.lowBatterySwitch = lowBatterySwitch;
	}
	public void setLowBatteryWxSwitch(boolean lowBatteryWxSwitch) {
		this.lowBatteryWxSwitch = lowBatteryWxSwitch;
	}
	public void setLowBatteryWxTargets(String lowBatteryWxTargets) {
		this.lowBatteryWxTargets = lowBatteryWxTargets;
	}
	public void setMissedCallEmail(String missedCallEmail) {
		this.missedCallEmail = missedCallEmail;
	}
	/**
	 * A plain assignment like every other setter. It changes no other field, so related
	 * missed-call settings must be set separately.
	 */
	public void setMissedCallHangup(boolean missedCallHangup) {
		this.missedCallHangup = missedCallHangup;
	}
	public void setMissedCallNumber(String missedCallNumber) {
		this.missedCallNumber = missedCallNumber;
	}
	public void setMissedCallOnlyInContact(boolean missedCallOnlyInContact) {
		this.missedCallOnlyInContact = missedCallOnlyInContact;
	}
	public void setMissedCallSwitch(boolean missedCallSwitch) {
		this.missedCallSwitch = missedCallSwitch;
	}
	public void setMissedCallTargets(String missedCallTargets) {
		this.missedCallTargets = missedCallTargets;
	}
	public void setMissedCallWxSwitch(boolean missedCallWxSwitch) {
		this.missedCallWxSwitch = missedCallWxSwitch;
	}
	public void setMissedCallWxTargets(String missedCallWxTargets) {
		this.missedCallWxTargets = missedCallWxTargets;
	}
	public void setNetNumbers(String netNumbers) {
		this.netNumbers = netNumbers;
	}
	public void setNewSMSNotify(boolean newSMSNotify) {
		this.newSMSNotify = newSMSNotify;
	}
	public void setNewSMSPopupSwitch(boolean newSMSPopupSwitch) {
		this.newSMSPopupSwitch = newSMSPopupSwitch;
	}
	public void setNewSMSRing(boolean newSMSRing) {
		this.newSMSRing = newSMSRing;
	}
	public void setNewSMSVibrate(boolean newSMSVibrate) {
		this.newSMSVibrate = newSMSVibrate;
	}
	public void setNotifFwdJsonSettings(String notifFwdJsonSettings) {
		this.notifFwdJsonSettings = notifFwdJsonSettings;
	}
	public void setRegUserMobile(String regUserMobile) {
		this.regUserMobile = regUserMobile;
	}
	public void setRegUserName(String regUserName) {
		this.regUserName = regUserName;
	}
	/**
	 * The setter name drops the "is" of the field name, and the parameter shadows the field, so
	 * the this-qualified assignment is what actually stores the value.
	 */
	public void setRemoteControlAllEqual(boolean isRemoteControlAllEqual) {
		this.isRemoteControlAllEqual = isRemoteControlAllEqual;
	}
	/**
	 * Same naming split as setRemoteControlAllEqual: property remoteControlAllowNumber, field
	 * isRemoteControlAllowNumber.
	 */
	public void setRemoteControlAllowNumber(boolean isRemoteControlAllowNumber) {
		this.isRemoteControlAllowNumber = isRemoteControlAllowNumber;
	}
	public void setRemoteControlPasswdOff(String remoteControlPasswdOff) {
		this.remoteControlPasswdOff = remoteControlPasswdOff;
	}
	public void setRemoteControlPasswdOn(String remoteControlPasswdOn) {
		this.remoteControlPasswdOn = remoteControlPasswdOn;
	}
	public void setRemoteControlSendCallOn(boolean remoteControlSendCallOn) {
		this.remoteControlSendCallOn = remoteControlSendCallOn;
	}
	public void setRemoteControlSendCallPasswd(String remoteControlSendCallPasswd) {
		this.remoteControlSendCallPasswd = remoteControlSendCallPasswd;
	}
	public void setRemoteControlSendSMSOn(boolean remoteControlSendSMSOn) {
		this.remoteControlSendSMSOn = remoteControlSendSMSOn;
	}
	public void setRemoteControlSendSSMSPasswd(String remoteControlSendSSMSPasswd) {
		this.remoteControlSendSSMSPasswd = remoteControlSendSSMSPasswd;
	}
	public void setRemoteControlSwitchOn(boolean remoteControlSwitchOn) {
		this.remoteControlSwitchOn = remoteControlSwitchOn;
	}
	public void setRemoteReplyPasswd(String remoteReplyPasswd) {
		this.remoteReplyPasswd = remoteReplyPasswd;
	}
	public void setRemoteReplySwitchOn(boolean remoteReplySwitchOn) {
		this.remoteReplySwitchOn = remoteReplySwitchOn;
	}
	public void setRetryCheckMins(String retryCheckMins) {
		this.retryCheckMins = retryCheckMins;
	}
	public void setRetryInterval(String retryInterval) {
		this.retryInterval = retryInterval;
	}
	public void setRetrySwitch(boolean retrySwitch) {
		this.retrySwitch = retrySwitch;
	}
	public void setSavemoneyMode(boolean savemoneyMode) {
		this.savemoneyMode = savemoneyMode;
	}
	/**
	 * Accepts any int, including 0 or negative values; none are rejected or adjusted.
	 */
	public void setSavemoneySeconds(int savemoneySeconds) {
		this.savemoneySeconds = savemoneySeconds;
	}
	public void setSplitLongSMS(boolean splitLongSMS) {
		this.splitLongSMS = splitLongSMS;
	}
	public void setStrFriendList(String strFriendList) {
		this.strFriendList = strFriendList;
	}
	public void setStrRuleList(String strRuleList) {
		this.strRuleList = strRuleList;
	}
	public void setStrTags(String strTags) {
		this.strTags = strTags;
	}
	public void setUseDefaultEmailTemplate(boolean useDefaultEmailTemplate) {
		this.useDefaultEmailTemplate = useDefaultEmailTemplate;
	}
	public void setWebPasswd(String webPasswd) {
		this.webPasswd = webPasswd;
	}
	public void setWebUserName(String webUserName) {
		this.webUserName = webUserName;
	}
	public void setWxFwdByOldSwitchOn(boolean wxFwdByOldSwitchOn) {
		this.wxFwdByOldSwitchOn = wxFwdByOldSwitchOn;
	}
	/**
	 * Stores any int unchanged. Whether 0 means "no retries" or "no limit" is not decided anywhere
	 * in this class.
	 */
	public void setWxFwdDiscardRetryLimit(int wxFwdDiscardRetryLimit) {
		this.wxFwdDiscardRetryLimit = wxFwdDiscardRetryLimit;
	}
	/**
	 * Setting false gives the same state as a new instance, because the field's initializer is
	 * also false.
	 */
	public void setWxFwdDiscardRetrySwitchOn(boolean wxFwdDiscardRetrySwitchOn) {
		this.wxFwdDiscardRetrySwitchOn = wxFwdDiscardRetrySwitchOn;
	}
	public void setWxFwdSwitchOn(boolean wxFwdSwitchOn) {
		this.wxFwdSwitchOn = wxFwdSwitchOn;
	}
	/**
	 * The JSON-named value is assigned as raw text; nothing checks that it parses.
	 */
	public void setWxNumbersJson(String wxNumbersJson) {
		this.wxNumbersJson = wxNumbersJson;
	}
	/**
	 * Declared after the methods, but still an ordinary instance field. It defaults to false and
	 * is serialized with the rest.
	 */
	private boolean missedCallHangup;
	
	/**
	 * Read and written by getLowBatteryFwdTargets and setLowBatteryFwdTargets above. It defaults
	 * to null until set.
	 */
	private String lowBatteryFwdTargets;
}
