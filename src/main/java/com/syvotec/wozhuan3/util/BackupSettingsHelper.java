/*
 * Copies the app's stored settings into a BackupSettings object, sends them to a server as a
 * backup, and writes a BackupSettings object back into local storage. Each loadX method has a
 * saveX or applyX partner that writes the same keys back. buildSettings runs all the loaders and
 * applySettings runs all the writers. backupToServer and restoreFromServer hand a request builder
 * and a callback to RemoteSendTask, and the builder's get() produces the request JSON. Static
 * state shared by all callers is the Gson instance, the last-changed time mirrored in
 * DB_LAST_CHANGED, and one lazily created exit listener.
 */
package com.syvotec.wozhuan3.util;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.EventLogger;
import com.syvotec.wozhuan3.common.domain.BackupRequest;
import com.syvotec.wozhuan3.common.domain.RestoreRequest;
import com.syvotec.wozhuan3.domain.BackupSettings;
import com.syvotec.wozhuan3.domain.FwdNotifSettings;
import com.syvotec.wozhuan3.domain.IAppExitListener;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.prefs.RuleStore;
import com.syvotec.wozhuan3.task.RemoteSendTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackupSettingsHelper {
    /**
     * One shared Gson is used for the settings snapshot, the notification-forwarding settings and
     * both request bodies, so all of them serialize with the same default configuration.
     */
    static Gson gson = new Gson();
    /**
     * In-memory copy of the DB_LAST_CHANGED value. markLastChanged sets it to the current millis
     * and resetLastChanged sets it to 0. hasLastChanged reads the stored value, not this field.
     */
    private static long lastChangedTime = 0L;
    /**
     * Created at most once by registerBackupBeforeExit, so every later registration passes the
     * same instance to App.registerExitListener.
     */
    private static IAppExitListener appExitListener;

    /**
     * Reverses loadUserInfo. The nickname travels Base64-encoded and is decoded before storing,
     * while the mobile number is stored as received. A null field is skipped, so the value already
     * on the device is kept.
     */
    private static void saveUserInfo(Context context, BackupSettings settings) {
        // *** save regname first, then mobile!
        if (settings.getRegUserName() != null) {
            KeyValueStore.getInstance(context).putValue("user.nickname", Base64Util.decodeDefault(settings.getRegUserName()));
        }
        if (settings.getRegUserMobile() != null) {
            KeyValueStore.getInstance(context).putValue("user.mobile", settings.getRegUserMobile());
        }
    }

    /**
     * Hands every remote-control field to RemoteControlHelper in one call. The fields mirror the
     * five that loadRemoteControl reads.
     */
    private static void saveRemoteControl(Context context, BackupSettings settings) {
        RemoteControlHelper.saveRemoteControlSettings(
                context, settings.getRemoteControlPasswdOn(), settings.getRemoteControlPasswdOff(),
                settings.isRemoteControlSwitchOn(), settings.isRemoteControlAllEqual(),
                settings.isRemoteControlAllowNumber()
        );
    }

    /**
     * Mirror of loadRemoteControlSendCall: the send-call password and switch are written together.
     */
    private static void saveRemoteControlSendCall(Context context, BackupSettings settings) {
        RemoteControlHelper.saveSendCallSettings(
                context, settings.getRemoteControlSendCallPasswd(),
                settings.isRemoteControlSendCallOn()
        );
    }

    /**
     * Mirror of loadRemoteControlSendSms. The getter names differ (SSMS versus SMS), but these are
     * the two fields that loader filled.
     */
    private static void saveRemoteControlSendSms(Context context, BackupSettings settings) {
        RemoteControlHelper.saveSendSmsSettings(
                context, settings.getRemoteControlSendSSMSPasswd(),
                settings.isRemoteControlSendSMSOn()
        );
    }

    /**
     * Mirror of loadRemoteReply. The password and switch go back through RemoteReplyHelper.
     */
    private static void saveRemoteReply(Context context, BackupSettings settings) {
        RemoteReplyHelper.saveSettings(
                context,
                settings.getRemoteReplyPasswd(),
                settings.isRemoteReplySwitchOn()
        );
    }

    /**
     * Receives the interval and check-minutes values that loadRetry turned into strings.
     */
    private static void saveRetry(Context context, BackupSettings settings) {
        RetryScheduler.saveSettings(
                context,
                settings.isRetrySwitch(),
                settings.getRetryInterval(),
                settings.getRetryCheckMins()
        );
    }

    /**
     * Reverses loadRules: Base64-decode, parse the JSON into rules, stamp and save them, then
     * broadcast so listeners reload the config.
     */
    private static void restoreRules(Context context, BackupSettings settings) {
        // Any decode, parse or save failure is logged and swallowed here. In that case the rules
        // are left unchanged and applySettings still runs the remaining restore steps.
        try {
            final List<Rule> ruleList = GsonJsonCodec.fromJsonRules(Base64Util.decodeDefault(settings.getStrRuleList()));
            // A null list writes nothing and sends no broadcast.
            if (ruleList != null) {
                // change last update time
                for (Rule rule : ruleList) {
                    // Every restored rule gets the current time as its update time, so the saved
                    // rules carry the restore time rather than the time they were backed up.
                    rule.setUpdateTime(System.currentTimeMillis());
                }
                RuleStore.saveRules(context, ruleList);
                BroadcastHelper.sendBroadcast(context, "com.syvotec.wozhuan3.NET_CONFIG_CHANGED");
                AppLogger.log("restore rules ok:" + ruleList.size());
            }
        } catch (Exception e) {
            AppLogger.logError(e.getMessage(), e);
        }
    }

    /**
     * The switch is written as "true" or "false". The seconds fall back to 15 when the backup
     * holds 0: a backup with 0 stores "15", one with 30 stores "30".
     */
    private static void saveSavemoney(Context context, BackupSettings settings) {
        KeyValueStore.getInstance(context).putValue(
                "DB_SAVEMONEY_SWITCH",
                String.valueOf(settings.isSavemoneyMode()));

        int seconds = settings.getSavemoneySeconds();
        SaveMoneyConfig.setSaveMoneySeconds(
                context,
                String.valueOf(seconds == 0 ? 15 : seconds));
    }

    /**
     * Placeholder in the restore sequence, paired with loadNoop; it writes nothing.
     */
    private static void saveNoop(Context context, BackupSettings settings) {
    }

    /**
     * Both web credential values are written as received, including null.
     */
    private static void saveWebCredentials(Context context, BackupSettings settings) {
        KeyValueStore.getInstance(context).putValue(
                "FWD_WEB_USER_NAME",
                settings.getWebUserName());
        KeyValueStore.getInstance(context).putValue(
                "FWD_WEB_USER_PASSWD",
                settings.getWebPasswd());
    }

    /**
     * Boolean switches and the retry limit are stored as strings. DB_WX_NUMBERS receives the JSON
     * string that loadWxSettings produced with GsonJsonCodec.toJsonStrings.
     */
    private static void saveWxSettings(Context context, BackupSettings settings) {
        KeyValueStore.getInstance(context).putValue("DB_WX_SWITCH", String.valueOf(settings.isWxFwdSwitchOn()));
        KeyValueStore.getInstance(context).putValue("DB_WX_CHECKTIMEOUT", String.valueOf(settings.isWxFwdByOldSwitchOn()));
        KeyValueStore.getInstance(context).putValue("DB_WX_DISCARD_RETRY", String.valueOf(settings.isWxFwdDiscardRetrySwitchOn()));
        KeyValueStore.getInstance(context).putValue("DB_WX_DISCARD_RETRY_LIMIT", String.valueOf(settings.getWxFwdDiscardRetryLimit()));
        KeyValueStore.getInstance(context).putValue("DB_WX_NUMBERS", settings.getWxNumbersJson());
    }

    /**
     * Reads the template flag, body and subject through EmailSender. applyEmailTemplate hands the
     * same three values back.
     */
    private static void loadEmailTemplate(Context context, BackupSettings settings) {
        settings.setUseDefaultEmailTemplate(EmailSender.isUsingDefaultTemplate(context));
        settings.setEmailTemplateContent(EmailSender.getEmailTemplateContent(context));
        settings.setEmailTemplateSubject(EmailSender.getEmailTemplateSubject(context));
    }

    /**
     * Starts an asynchronous restore by posting the identifying request to "/restore3" under the
     * service URL. The caller's callback receives the server's answer. This method does not apply
     * any settings itself.
     */
    public static void restoreFromServer(Context context, MailCallback callback) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // With no network, a toast is shown and nothing is sent. An exception from the toast
            // is ignored, so the method always returns normally on this path.
            try {
                Toast.makeText(context, R.string.restore_need_network, Toast.LENGTH_LONG).show();
            } catch (Exception e) {

            }
            return;
        }
        RemoteSendTask task = new RemoteSendTask(context, callback, new RestoreRequestBuilder(context));
        // The request body comes from RestoreRequestBuilder.get(), which sends only the device id
        // and web user name.
        task.execute(AppUrls.getSmsServiceUrl(context) + "/restore3");
        EventLogger.logSimpleEvent("restore_settings");
    }

    private static String toJson(BackupSettings settings) {
        return gson.toJson(settings);
    }

    /**
     * Returns at once when BACKUP_BEFORE_EXIT is not "true", so no listener is registered in that
     * case.
     */
    public static void registerBackupBeforeExit(Context context) {
        if (!isBackupBeforeExit(context)) {
            return;
        }
        if (appExitListener == null) {
            // The listener checks the flag again at exit time. If the option is switched off after
            // registration, the listener stays registered but no longer backs up.
            appExitListener = new IAppExitListener() {
                @Override
                public void appExit(Context context) {
                    if (isBackupBeforeExit(context)) {
                        AppLogger.log("backuping up before exit");
                        backupToServer(context);
                    }
                }
            };
        }
        App.registerExitListener(appExitListener);
    }
    /**
     * Each boolean is set only when its stored value is "true"; Boolean.valueOf and parseBoolean
     * both ignore case. Otherwise the BackupSettings default stays. Text values are copied only
     * when StringUtil.hasText accepts them.
     */
    private static void loadEmailSettings(Context context, BackupSettings settings) {
        String emailWifi = KeyValueStore.getInstance(context).getValue("FWD_BY_EMAIL_WIFI");
        if (emailWifi != null && Boolean.valueOf(emailWifi)) {
            settings.setEmailWifi(true);
        }

        String emailFwdByCloud = KeyValueStore.getInstance(context).getValue("DB_EMAIL_FWDBYCLOUD_SWITCH");
        if (emailFwdByCloud != null && Boolean.parseBoolean(emailFwdByCloud)) {
            settings.setEmailFwdByCloud(true);
        }

        String isSMTPSwitch = KeyValueStore.getInstance(context).getValue("EMAIL_SMTP_SWITCH");
        if (isSMTPSwitch != null && Boolean.valueOf(isSMTPSwitch)) {
            settings.setEmailSMTPSwitch(true);
        }

        String smtpUserName = KeyValueStore.getInstance(context).getValue("EMAIL_SMTP_USER_NAME");
        if (StringUtil.hasText(smtpUserName)) {
            settings.setEmailSMTPUserName(smtpUserName);
        }

        String smtpUserPasswd = KeyValueStore.getInstance(context).getValue("EMAIL_SMTP_USER_PASSWD");
        if (StringUtil.hasText(smtpUserPasswd)) {
            settings.setEmailSMTPUserPasswd(smtpUserPasswd);
        }

        String smtpHost = KeyValueStore.getInstance(context).getValue("DB_SMTP_HOSTADDR");
        if (StringUtil.hasText(smtpHost)) {
            settings.setEmailSMTPHostAddr(smtpHost);
        }

        String smtpPort = KeyValueStore.getInstance(context).getValue("DB_SMTP_HOSTADDR_PORT");
        if (StringUtil.hasText(smtpPort)) {
            settings.setEmailSMTPHostAddrPort(smtpPort);
        }

        String smtpSsl = KeyValueStore.getInstance(context).getValue("DB_SMTP_SSL");
        if (smtpSsl != null && Boolean.valueOf(smtpSsl)) {
            settings.setEmailSMTPSSL(true);
        }

        String smtpNoAuth = KeyValueStore.getInstance(context).getValue("DB_SMTP_NOAUTH");
        if (smtpNoAuth != null && Boolean.valueOf(smtpNoAuth)) {
            settings.setEmailSMTPNoAuth(true);
        }

        String smtpFrom = KeyValueStore.getInstance(context).getValue("DB_SMTP_MAIL_FROM");
        if (StringUtil.hasText(smtpFrom)) {
            settings.setEmailSMTPFrom(smtpFrom);
        }

    }

    /**
     * The "starting" toast is shown before the network check. With no network, the user sees it
     * followed by the need-network toast, and nothing is sent.
     */
    public static void backupToServer(Context context) {
        Toast.makeText(context, R.string.start_backup_settings, Toast.LENGTH_LONG).show();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            try {
                Toast.makeText(context, R.string.backup_need_network, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                // ignore ui exception
            }
            return;
        }
        // BackupRequestBuilder builds the settings snapshot only when the task asks for the body,
        // so it captures settings as they are at that moment, not when this method was called.
        RemoteSendTask task = new RemoteSendTask(context, new BackupResultCallback(context), new BackupRequestBuilder(context));
        task.execute(AppUrls.getSmsServiceUrl(context) + "/backup3");
        EventLogger.logSimpleEvent("backup_settings");
    }

    /**
     * Handles the server reply to a backup. Only the exact reply "ok" counts as success.
     */
    private static class BackupResultCallback implements MailCallback {
        private final Context context;

        public BackupResultCallback(Context context) {
            this.context = context;
        }

        /**
         * Marks today as backed up in a JSON map of day string to true, stored under
         * BACKUP_DAILY_STATE_MAP. A second backup on the same day overwrites the same key, so the
         * map grows by one entry per day. Failures are logged and do not stop the success toast.
         */
        private void recordDailyBackupState() {
            try {
                String today = TimeUtils.formatDay(System.currentTimeMillis());
                Map<String, Boolean> booleanMap;
                String dailyBackupMap = KeyValueStore.getInstance(context).getValue(
                        "BACKUP_DAILY_STATE_MAP"
                );
                if (dailyBackupMap != null) {
                    booleanMap = GsonJsonCodec.fromJsonBooleanMap(
                            dailyBackupMap
                    );
                } else {
                    // With no stored map yet, today's entry starts a new one.
                    booleanMap = new HashMap<>();
                }
                booleanMap.put(today, true);
                KeyValueStore.getInstance(context).putValue(
                        "BACKUP_DAILY_STATE_MAP",
                        GsonJsonCodec.toJsonBooleanMap(booleanMap)
                );
            } catch (Exception e) {
                AppLogger.logError("error update daily backup state map," + e.getMessage(), e);
            }
        }

        @Override
        public void onError(Exception error) {
            // The failure toast adds the exception message after a colon.
            Toast.makeText(context, context.getString(R.string.backup_failed) + ":" + error.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onSuccess(String strResult) {
            // update last backup time
            if (strResult != null && strResult.equals("ok")) {
                KeyValueStore.getInstance(context).putValue(
                        "BACKUP_LASTTIME",
                        String.valueOf(System.currentTimeMillis()));
                recordDailyBackupState();
                // reset last changed since last backup
                resetLastChanged(context);
                Toast.makeText(context, R.string.backup_ok, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, R.string.backup_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Copies the forward-security count, switches and notification targets. applyFwdSecurity
     * writes them back only when the count is nonzero.
     */
    private static void loadFwdSecurity(Context context, BackupSettings settings) {
        settings.setFwdSecurityCount(FwdLimitHelper.getFwdSecurityCount(context));
        settings.setFwdSecurityAutoControlOn(FwdLimitHelper.isFwdSecurityAutoControlOn(context));
        settings.setFwdSecurityNotifyOn(FwdLimitHelper.isFwdSecurityNotifyOn(context));
        settings.setFwdSecurityNotifyEmail(FwdLimitHelper.getNotifyEmail(context));
        settings.setFwdSecurityNotifyPhone(FwdLimitHelper.getNotifyPhone(context));
    }

    /**
     * Removes the key entirely. resetLastChanged instead stores "0"; the stored text differs, but
     * hasLastChanged is false after either.
     */
    public static void clearLastChanged(Context context) {
        KeyValueStore.getInstance(context).removeValue("DB_LAST_CHANGED");
    }

    /**
     * Reads forwarding options from the key-value store. Most booleans are set only when the
     * stored value is "true", and text fields are copied only when they have non-blank content.
     * saveFwdSettings writes every one of these keys back.
     */
    private static void loadFwdSettings(Context context, BackupSettings settings) {
        String isEnableFwd = KeyValueStore.getInstance(context).getValue("autoswitch");
        // Boolean.valueOf ignores case, so "TRUE" counts here. The equals("true") checks further
        // down are case-sensitive and would read "TRUE" as false.
        if (isEnableFwd != null && Boolean.valueOf(isEnableFwd)) {
            settings.setFwdSwitch(true);
        }
        String fwdOngoingState = KeyValueStore.getInstance(context).getValue("FWDSMS_ONGOING_STATE");
        if (fwdOngoingState != null && Boolean.valueOf(fwdOngoingState)) {
            settings.setFwdOngoingNotify(true);
        }


        String lowBatteryFwd = KeyValueStore.getInstance(context).getValue("LOW_BATTERY_FWD_SWITCH");
        if (lowBatteryFwd != null && Boolean.valueOf(lowBatteryFwd)) {
            settings.setLowBatterySwitch(true);
        }

        String fwdLowBatteryTargets = KeyValueStore.getInstance(context).getValue("DB_LOW_BATTERY_FWD_TARGETS");
        if (fwdLowBatteryTargets != null && fwdLowBatteryTargets.trim().length() > 0) {
            settings.setLowBatteryFwdTargets(fwdLowBatteryTargets);
        }

        String lowBatteryRate = KeyValueStore.getInstance(context).getValue("DB_LOW_BATTERY_RATE");
        if (lowBatteryRate != null && lowBatteryRate.trim().length() > 0) {
            settings.setLowBatteryRate(lowBatteryRate);
        }

        String lowBatteryName = KeyValueStore.getInstance(context).getValue("DB_LOW_BATTERY_NAME");
        if (lowBatteryName != null && lowBatteryName.trim().length() > 0) {
            settings.setLowBatteryName(lowBatteryName);
        }


        String missedCallFwd = KeyValueStore.getInstance(context).getValue("MISSED_CALL_FWD_SWITCH");
        if (missedCallFwd != null && Boolean.valueOf(missedCallFwd)) {
            settings.setMissedCallSwitch(true);
        }

        String missedCallFwdOnlyInContact = KeyValueStore.getInstance(context).getValue("DB_MISSED_CALL_ONLY_IN_CONTACT");
        if (missedCallFwdOnlyInContact != null && Boolean.valueOf(missedCallFwdOnlyInContact)) {
            settings.setMissedCallOnlyInContact(true);
        }

        if (MissedCallSettings.isHangupEnabled(context)) {
            settings.setMissedCallHangup(true);
        }

        String missedCallTargets = KeyValueStore.getInstance(context).getValue("DB_MISSED_CALL_FWD_TARGETS");
        if (StringUtil.hasText(missedCallTargets)) {
            settings.setMissedCallTargets(missedCallTargets);
        }


        // Copied as stored, even when null.
        settings.setFwdNotify(KeyValueStore.getInstance(context).getValue("notify_method"));

        String fwdVibrate = KeyValueStore.getInstance(context).getValue("notify_vibrate");
        if (fwdVibrate != null && fwdVibrate.equals("true")) {
            settings.setFwdVibrate(true);
        }

        String fwdSMSFwdState = KeyValueStore.getInstance(context).getValue("NOTIFY_FWDSMS_STATE");
        if (fwdSMSFwdState != null && fwdSMSFwdState.equals("true")) {
            settings.setFwdSMSFwdState(true);
        }

        String containSourceName = KeyValueStore.getInstance(context).getValue("contain_source_name");
        // Stored as one of two AppUrls constants rather than a boolean. saveFwdSettings writes
        // CONTAIN_SOURCE_NAME or NOT_CONTAIN_SOURCE_NAME, so the value round-trips.
        if (containSourceName != null && containSourceName.equals(AppUrls.CONTAIN_SOURCE_NAME)) {
            settings.setFwdContentContainName(true);
        }

        String containSourceNumber = KeyValueStore.getInstance(context).getValue("contain_source_number");
        if (containSourceNumber != null && containSourceNumber.equals(AppUrls.CONTAIN_SOURCE_NUMBER)) {
            settings.setFwdContentContainNumber(true);
        }

        String splitLongSMS = KeyValueStore.getInstance(context).getValue("split_long_sms");
        if (splitLongSMS != null && splitLongSMS.equals("true")) {
            settings.setSplitLongSMS(true);
        }

        String fwdSMSRead = KeyValueStore.getInstance(context).getValue("fwd_set_read");
        if (fwdSMSRead != null && fwdSMSRead.equals("true")) {
            settings.setFwdSetRead(true);
        }

        String fwdSMSDelete = KeyValueStore.getInstance(context).getValue("fwd_delete_sms");
        if (fwdSMSDelete != null && fwdSMSDelete.equals("true")) {
            settings.setFwdDelete(true);
        }

        // A non-numeric value such as "abc" makes parseInt throw. The exception is ignored, so the
        // field keeps its BackupSettings default.
        String fwdLogRetainDays = KeyValueStore.getInstance(context).getValue("retaindays");
        if (fwdLogRetainDays != null && fwdLogRetainDays.trim().length() > 0) {
            try {
                settings.setFwdLogRetainDays(Integer.parseInt(fwdLogRetainDays));
            } catch (Exception e) {
                // ignore
            }
        }

        String checkUnFwdSms = KeyValueStore.getInstance(context).getValue("CHECK_UNFWD_SMS");
        if (checkUnFwdSms != null && checkUnFwdSms.equals("true")) {
            settings.setFwdCheckUnFwdSMS(true);
        }

        String fwdToSentBox = KeyValueStore.getInstance(context)
                .getValue("FWD_TO_SENTBOX");
        if (fwdToSentBox != null && fwdToSentBox.equals("true")) {
            settings.setFwdToSentBox(true);
        }

        String fwdByNetSwitch = KeyValueStore.getInstance(context)
                .getValue("FWD_BY_NET_SWITCH");
        if (fwdByNetSwitch != null && fwdByNetSwitch.equals("true")) {
            settings.setFwdByNetSwitch(true);
        }

        String fwdByNetWifiSwitch = KeyValueStore.getInstance(context)
                .getValue("FWD_BY_NET_WIFI_SWITCH");
        if (fwdByNetWifiSwitch != null && fwdByNetWifiSwitch.equals("true")) {
            settings.setFwdByNetWifiSwitch(true);
        }

        // The net options the restore writes back.
        settings.setFwdByNetVibrate("true".equals(KeyValueStore.getInstance(context).getValue("FWDBYNET_VIBRATE")));
        settings.setFwdByNetNotify("true".equals(KeyValueStore.getInstance(context).getValue("FWD_BY_NET_NOTIFY")));
        settings.setFwdByNetRing("true".equals(KeyValueStore.getInstance(context).getValue("FWD_BY_NET_RING")));
        settings.setNetNumbers(KeyValueStore.getInstance(context).getValue("DB_NET_NUMBERS"));
    }

    /**
     * Fills a new BackupSettings by running every loader in turn. Each loader writes its own
     * fields. Adding a setting means adding a loader here and the matching writer in
     * applySettings.
     */
    public static BackupSettings buildSettings(Context context) {
        BackupSettings settings = new BackupSettings();
        loadFwdSettings(context, settings);
        loadEmailSettings(context, settings);
        loadNewSmsSettings(context, settings);
        loadRules(context, settings);
        loadNoop(context, settings);
        loadUserInfo(context, settings);
        loadLockSettings(context, settings);
        loadFwdSecurity(context, settings);
        loadRemoteControl(context, settings);
        loadRemoteControlSendSms(context, settings);
        loadRemoteControlSendCall(context, settings);
        loadEmailTemplate(context, settings);
        loadRemoteReply(context, settings);
        loadRetry(context, settings);
        loadSavemoney(context, settings);
        loadWebCredentials(context, settings);
        loadWxSettings(context, settings);
        loadNotifFwdSettings(context, settings);
        return settings;
    }

    /**
     * The lock state and its email, password and phone come from DbLockSettings. saveLockSettings
     * writes them into the DB_LOCK_SETTINGS_MAP entries.
     */
    private static void loadLockSettings(Context context, BackupSettings settings) {
        settings.setLockSwitchOn(DbLockSettings.isLockEnabled(context));
        settings.setLockEmail(DbLockSettings.getEmail(context));
        settings.setLockPasswd(DbLockSettings.getPassword(context));
        settings.setLockPhone(DbLockSettings.getPhone(context));
    }

    /**
     * Only the value "notif" sets the notify flag. saveNewSmsSettings writes "notif" or "none", so
     * any other stored method comes back as "none" after a restore.
     */
    private static void loadNewSmsSettings(Context context, BackupSettings settings) {
        String newSMSPromptSwitch = KeyValueStore.getInstance(context).getValue("db_popup_switch");
        if (newSMSPromptSwitch != null && Boolean.valueOf(newSMSPromptSwitch)) {
            settings.setNewSMSPopupSwitch(true);
        }


        String newSMSNotifyMethod = KeyValueStore.getInstance(context).getValue("NEW_SMS_NOTIFY_METHOD");
        if (newSMSNotifyMethod != null && newSMSNotifyMethod.trim().length() > 0) {
            if (newSMSNotifyMethod.equals("notif")) {
                settings.setNewSMSNotify(true);
            }
        }

        String newSMSVibrate = KeyValueStore.getInstance(context).getValue("NEW_SMS_VIBRATE");
        if (newSMSVibrate != null && newSMSVibrate.equals("true")) {
            settings.setNewSMSVibrate(true);
        }
        String newSMSRingtone = KeyValueStore.getInstance(context).getValue("NEW_SMS_RINGTONE");
        if (newSMSRingtone != null && newSMSRingtone.equals("true")) {
            settings.setNewSMSRing(true);
        }
    }

    /**
     * True only when BACKUP_BEFORE_EXIT holds "true" in any case. A missing key gives false.
     */
    public static boolean isBackupBeforeExit(Context context) {
        String isBackupBeforeExit = KeyValueStore.getInstance(context).getValue(
                "BACKUP_BEFORE_EXIT");
        return isBackupBeforeExit != null
                && Boolean.parseBoolean(isBackupBeforeExit);
    }

    /**
     * The notification-forwarding settings are stored in the backup as a nested JSON string. When
     * NotifSettingsStore.load returns null, the field is left unset, and applyNotifFwdSettings
     * then skips it.
     */
    private static void loadNotifFwdSettings(Context context, BackupSettings settings) {
        final FwdNotifSettings fwdNotifSettings = NotifSettingsStore.load(context);
        if (fwdNotifSettings != null) {
            settings.setNotifFwdJsonSettings(gson.toJson(fwdNotifSettings));
        }
    }

    /**
     * Same parsing as isBackupBeforeExit, applied to the BACKUP_DAILY key.
     */
    public static boolean isBackupDaily(Context context) {
        String isBackupDaily = KeyValueStore.getInstance(context).getValue(
                "BACKUP_DAILY");
        return isBackupDaily != null
                && Boolean.parseBoolean(isBackupDaily);
    }

    /**
     * The nickname is Base64-encoded before it goes into the backup, and saveUserInfo decodes it
     * on restore. The mobile number is copied as stored.
     */
    private static void loadUserInfo(Context context, BackupSettings settings) {
        String regname = KeyValueStore.getInstance(context).getValue("user.nickname");
        String regmobile = KeyValueStore.getInstance(context).getValue("user.mobile");
        settings.setRegUserMobile(regmobile);
        settings.setRegUserName(Base64Util.encodeDefault(regname));
    }

    /**
     * False when the value has no text or is "0", as after resetLastChanged. Long.parseLong throws
     * NumberFormatException if the stored text is not a number.
     */
    public static boolean hasLastChanged(Context context) {
        String strLastChanged = KeyValueStore.getInstance(context).getValue(
                "DB_LAST_CHANGED");
        return StringUtil.hasText(strLastChanged)
                && Long.parseLong(strLastChanged) > 0;
    }

    /**
     * Called after a successful backup, so the changes made since then count as backed up.
     */
    private static void resetLastChanged(Context context) {
        lastChangedTime = 0L;
        KeyValueStore.getInstance(context).putValue("DB_LAST_CHANGED",
                String.valueOf(lastChangedTime));
    }
    private static void loadRemoteControl(Context context, BackupSettings settings) {
        settings.setRemoteControlSwitchOn(RemoteControlHelper.isRemoteControlEnabled(context));
        settings.setRemoteControlPasswdOn(RemoteControlHelper.getPasswdOn(context));
        settings.setRemoteControlPasswdOff(RemoteControlHelper.getPasswdOff(context));
        settings.setRemoteControlAllEqual(RemoteControlHelper.isAllEqual(context));
        settings.setRemoteControlAllowNumber(RemoteControlHelper.isAllowNumber(context));
    }

    /**
     * Stores the current time in millis as text. A positive value makes hasLastChanged true until
     * the next successful backup resets it.
     */
    public static void markLastChanged(Context context) {
        lastChangedTime = System.currentTimeMillis();
        KeyValueStore.getInstance(context).putValue(
                "DB_LAST_CHANGED",
                String.valueOf(lastChangedTime));
    }

    private static void loadRemoteControlSendCall(Context context, BackupSettings settings) {
        settings.setRemoteControlSendCallOn(RemoteControlHelper.isSendCallEnabled(context));
        settings.setRemoteControlSendCallPasswd(RemoteControlHelper.getSendCallPasswd(context));
    }

    private static void loadRemoteControlSendSms(Context context, BackupSettings settings) {
        settings.setRemoteControlSendSMSOn(RemoteControlHelper.isSendSmsEnabled(context));
        settings.setRemoteControlSendSSMSPasswd(RemoteControlHelper.getSendSmsPasswd(context));
    }

    private static void loadRemoteReply(Context context, BackupSettings settings) {
        settings.setRemoteReplySwitchOn(RemoteReplyHelper.isSwitchOn(context));
        settings.setRemoteReplyPasswd(RemoteReplyHelper.getPassword(context));
    }

    /**
     * The minute values are stored in the backup as strings. saveRetry passes them back to
     * RetryScheduler.saveSettings.
     */
    private static void loadRetry(Context context, BackupSettings settings) {
        settings.setRetrySwitch(RetryScheduler.isSwitchOn(context));
        settings.setRetryCheckMins(String.valueOf(RetryScheduler.getCheckMinutes(context)));
        settings.setRetryInterval(String.valueOf(RetryScheduler.getIntervalMinutes(context)));
    }

    /**
     * Reads rules through RuleStore.loadUserRules, converts them to JSON, then Base64.
     * restoreRules reverses those steps. A null list leaves the field unset.
     */
    private static void loadRules(Context context, BackupSettings settings) {
        List<Rule> ruleList = RuleStore.loadUserRules(context);
        if (ruleList != null) {
            settings.setStrRuleList(Base64Util.encodeDefault(GsonJsonCodec.toJsonRules(ruleList)));
        }
    }

    /**
     * The switch is set only for a "true" value. The seconds are copied even when 0, and
     * saveSavemoney replaces 0 with 15.
     */
    private static void loadSavemoney(Context context, BackupSettings settings) {
        String savemoneyMode = KeyValueStore.getInstance(context).getValue("DB_SAVEMONEY_SWITCH");
        if (savemoneyMode != null && Boolean.valueOf(savemoneyMode)) {
            settings.setSavemoneyMode(true);
        }

        settings.setSavemoneySeconds(SaveMoneyConfig.getSaveMoneySeconds(context));
    }

    /**
     * Placeholder in the backup sequence, paired with saveNoop; it reads nothing.
     */
    private static void loadNoop(Context context, BackupSettings settings) {
    }

    private static void loadWebCredentials(Context context, BackupSettings settings) {
        settings.setWebUserName(DeviceInfo.getWebUserName(context));
        settings.setWebPasswd(DeviceInfo.getWebPasswd(context));
    }

    /**
     * The Wx numbers list goes into the backup as a JSON string. saveWxSettings writes that string
     * straight to DB_WX_NUMBERS.
     */
    private static void loadWxSettings(Context context, BackupSettings settings) {
        settings.setWxFwdSwitchOn(WxForwardHelper.isFwdWxEnabled(context));
        settings.setWxFwdByOldSwitchOn(WxForwardHelper.isTimeoutCheckOn(context));
        settings.setWxFwdDiscardRetrySwitchOn(WxForwardHelper.isDiscardRetry(context));
        settings.setWxFwdDiscardRetryLimit(WxForwardHelper.getRetryLimit(context));
        settings.setWxNumbersJson(GsonJsonCodec.toJsonStrings(WxForwardHelper.getWxNumbers(context)));
    }

    /**
     * A null argument is a no-op. Otherwise every writer runs in turn. Each one overwrites local
     * values with the backup's, except where a step below skips a null field or a zero count.
     */
    public static void applySettings(Context context, BackupSettings settings) {
        if (settings == null) {
            return;
        }
        saveFwdSettings(context, settings);
        saveEmailSettings(context, settings);
        saveNewSmsSettings(context, settings);
        // saveFwdSettings has already sent NET_CONFIG_CHANGED, and restoreRules sends it again
        // after saving rules, so listeners see the updated rules as well.
        restoreRules(context, settings);
        saveNoop(context, settings);
        saveUserInfo(context, settings);
        saveLockSettings(context, settings);
        applyFwdSecurity(context, settings);
        saveRemoteControl(context, settings);
        saveRemoteReply(context, settings);
        saveRemoteControlSendSms(context, settings);
        saveRetry(context, settings);
        saveRemoteControlSendCall(context, settings);
        applyEmailTemplate(context, settings);
        saveSavemoney(context, settings);
        saveWebCredentials(context, settings);
        saveWxSettings(context, settings);
        applyNotifFwdSettings(context, settings);
    }

    /**
     * Passes the flag, body and subject read by loadEmailTemplate back to EmailSender.
     */
    private static void applyEmailTemplate(Context context, BackupSettings settings) {
        EmailSender.saveEmailTemplate(context, settings.isUseDefaultEmailTemplate(),
                settings.getEmailTemplateContent(),
                settings.getEmailTemplateSubject());
    }

    /**
     * Every email key is overwritten. Booleans become "true" or "false", and text fields are
     * written as received, including null for fields that loadEmailSettings left unset.
     */
    private static void saveEmailSettings(Context context, BackupSettings settings) {
        KeyValueStore.getInstance(context).putValue("FWD_BY_EMAIL_WIFI",
                String.valueOf(settings.isEmailWifi()));

        KeyValueStore.getInstance(context).putValue("DB_EMAIL_FWDBYCLOUD_SWITCH",
                String.valueOf(settings.isEmailFwdByCloud()));

        KeyValueStore.getInstance(context).putValue("EMAIL_SMTP_SWITCH",
                String.valueOf(settings.isEmailSMTPSwitch()));

        KeyValueStore.getInstance(context).putValue("EMAIL_SMTP_USER_NAME",
                settings.getEmailSMTPUserName());

        KeyValueStore.getInstance(context).putValue("EMAIL_SMTP_USER_PASSWD",
                settings.getEmailSMTPUserPasswd());

        KeyValueStore.getInstance(context).putValue("DB_SMTP_HOSTADDR",
                settings.getEmailSMTPHostAddr());

        KeyValueStore.getInstance(context).putValue("DB_SMTP_HOSTADDR_PORT",
                settings.getEmailSMTPHostAddrPort());

        KeyValueStore.getInstance(context).putValue("DB_SMTP_SSL",
                String.valueOf(settings.isEmailSMTPSSL()));

        KeyValueStore.getInstance(context).putValue("DB_SMTP_NOAUTH",
                String.valueOf(settings.isEmailSMTPNoAuth()));

        KeyValueStore.getInstance(context).putValue("DB_SMTP_MAIL_FROM",
                settings.getEmailSMTPFrom());
    }

    /**
     * A count of 0 skips the whole step, so the forward-security configuration already on the
     * device is kept.
     */
    private static void applyFwdSecurity(Context context, BackupSettings settings) {
        if (settings.getFwdSecurityCount() == 0) {
            return;
        }
        FwdLimitHelper.applySecurityConfig(context, settings.getFwdSecurityCount(),
                settings.getFwdSecurityNotifyEmail(),
                settings.getFwdSecurityNotifyPhone(),
                settings.isFwdSecurityAutoControlOn(),
                settings.isFwdSecurityNotifyOn());
    }

    /**
     * Every forwarding key is overwritten, so a false in the backup turns off a switch that is on
     * locally. Once all keys are written, the broadcast lets listeners reload the network
     * settings.
     */
    private static void saveFwdSettings(Context context, BackupSettings settings) {
        KeyValueStore.getInstance(context).putValue("autoswitch",
                String.valueOf(settings.isFwdSwitch()));

        KeyValueStore.getInstance(context).putValue("FWDSMS_ONGOING_STATE",
                String.valueOf(settings.isFwdOngoingNotify()));

        KeyValueStore.getInstance(context).putValue("LOW_BATTERY_FWD_SWITCH",
                String.valueOf(settings.isLowBatterySwitch()));

        KeyValueStore.getInstance(context).putValue("DB_LOW_BATTERY_FWD_TARGETS",
                settings.getLowBatteryFwdTargets());

        KeyValueStore.getInstance(context).putValue("DB_LOW_BATTERY_RATE",
                settings.getLowBatteryRate());

        KeyValueStore.getInstance(context).putValue("DB_LOW_BATTERY_NAME",
                settings.getLowBatteryName());


        KeyValueStore.getInstance(context).putValue("MISSED_CALL_FWD_SWITCH",
                String.valueOf(settings.isMissedCallSwitch()));

        KeyValueStore.getInstance(context).putValue("DB_MISSED_CALL_ONLY_IN_CONTACT",
                String.valueOf(settings.isMissedCallOnlyInContact()));

        MissedCallSettings.setHangupEnabled(context, settings.isMissedCallHangup());

        KeyValueStore.getInstance(context).putValue("DB_MISSED_CALL_FWD_TARGETS",
                settings.getMissedCallTargets());

        KeyValueStore.getInstance(context).putValue("notify_method", settings.getFwdNotify());
        KeyValueStore.getInstance(context).putValue("notify_vibrate",
                String.valueOf(settings.isFwdVibrate()));
        KeyValueStore.getInstance(context).putValue("NOTIFY_FWDSMS_STATE", String.valueOf(settings.isFwdSMSFwdState()));
        // The AppUrls constants are written instead of "true"/"false", matching the comparisons
        // made in loadFwdSettings.
        KeyValueStore.getInstance(context).putValue("contain_source_name", settings.isFwdContentContainName() ? AppUrls.CONTAIN_SOURCE_NAME : AppUrls.NOT_CONTAIN_SOURCE_NAME);
        KeyValueStore.getInstance(context).putValue("contain_source_number", settings.isFwdContentContainNumber() ? AppUrls.CONTAIN_SOURCE_NUMBER : AppUrls.NOT_CONTAIN_SOURCE_NUMBER);
        KeyValueStore.getInstance(context).putValue("split_long_sms",
                String.valueOf(settings.isSplitLongSMS()));
        KeyValueStore.getInstance(context).putValue("fwd_set_read",
                String.valueOf(settings.isFwdSetRead()));
        KeyValueStore.getInstance(context).putValue("fwd_delete_sms",
                String.valueOf(settings.isFwdDelete()));
        KeyValueStore.getInstance(context).putValue("retaindays",
                String.valueOf(settings.getFwdLogRetainDays()));
        KeyValueStore.getInstance(context).putValue("CHECK_UNFWD_SMS",
                String.valueOf(settings.isFwdCheckUnFwdSMS()));

        KeyValueStore.getInstance(context).putValue("FWD_TO_SENTBOX",
                String.valueOf(settings.isFwdToSentBox()));

        KeyValueStore.getInstance(context).putValue("FWD_BY_NET_SWITCH",
                String.valueOf(settings.isFwdByNetSwitch()));

        KeyValueStore.getInstance(context).putValue("FWDBYNET_VIBRATE",
                String.valueOf(settings.isFwdByNetVibrate()));

        KeyValueStore.getInstance(context).putValue("FWD_BY_NET_NOTIFY",
                String.valueOf(settings.isFwdByNetNotify()));

        KeyValueStore.getInstance(context).putValue("FWD_BY_NET_RING",
                String.valueOf(settings.isFwdByNetRing()));

        KeyValueStore.getInstance(context).putValue("FWD_BY_NET_WIFI_SWITCH", String.valueOf(settings.isFwdByNetWifiSwitch()));

        KeyValueStore.getInstance(context).putValue("DB_NET_NUMBERS",
                settings.getNetNumbers());

        BroadcastHelper.sendBroadcast(context, "com.syvotec.wozhuan3.NET_CONFIG_CHANGED");
    }

    /**
     * The lock switch is written only when it is on, so a restore can turn the lock on but never
     * off. Each map entry is written only when its value is non-null.
     */
    private static void saveLockSettings(Context context, BackupSettings settings) {
        if (settings.isLockSwitchOn()) {
            KeyValueStore.getInstance(context).putValue("DB_LOCK_SWITCH", "true");
        }
        if (settings.getLockPasswd() != null) {
            KeyValueStore.getInstance(context).putMapValue(
                    "DB_LOCK_SETTINGS_MAP",
                    "passwd",
                    settings.getLockPasswd()
            );
        }
        if (settings.getLockEmail() != null) {
            KeyValueStore.getInstance(context).putMapValue(
                    "DB_LOCK_SETTINGS_MAP",
                    "email",
                    settings.getLockEmail()
            );
        }
        if (settings.getLockPhone() != null) {
            KeyValueStore.getInstance(context).putMapValue(
                    "DB_LOCK_SETTINGS_MAP",
                    "phone",
                    settings.getLockPhone()
            );
        }
    }

    /**
     * The notify flag becomes "notif" or "none", the two values loadNewSmsSettings tells apart.
     */
    private static void saveNewSmsSettings(Context context, BackupSettings settings) {
        KeyValueStore.getInstance(context).putValue("db_popup_switch",
                String.valueOf(settings.isNewSMSPopupSwitch()));
        KeyValueStore.getInstance(context).putValue("NEW_SMS_NOTIFY_METHOD",
                settings.isNewSMSNotify() ? "notif" : "none");
        KeyValueStore.getInstance(context).putValue("NEW_SMS_VIBRATE",
                String.valueOf(settings.isNewSMSVibrate()));
        KeyValueStore.getInstance(context).putValue("NEW_SMS_RINGTONE",
                String.valueOf(settings.isNewSMSRing()));
    }

    /**
     * Skipped when the JSON has no text, so a backup without these settings leaves the local ones
     * in place.
     */
    private static void applyNotifFwdSettings(Context context, BackupSettings settings) {
        final String notifFwdJsonSettings = settings.getNotifFwdJsonSettings();
        if (StringUtil.hasText(notifFwdJsonSettings)) {
            NotifSettingsStore.saveSettingsJson(context, notifFwdJsonSettings);
        }
    }

    /**
     * Builds the backup request body when RemoteSendTask asks for it: a fresh settings snapshot,
     * serialized to JSON and Base64-encoded, wrapped with the backup time, device id and web user
     * name.
     */
    private static class BackupRequestBuilder implements StringSupplier {
        private final Context context;

        public BackupRequestBuilder(Context context) {
            this.context = context;
        }

        @Override
        public String get() {
            BackupRequest request = new BackupRequest();
            request.setBackupDate(System.currentTimeMillis());
            request.setBackupString(
                    Base64Util.encodeDefault(
                            BackupSettingsHelper.toJson(BackupSettingsHelper.buildSettings(context))));

            request.setDeviceId(App.getDeviceId(context));
            request.setUsername(DeviceInfo.getWebUserName(context));

            // The request is serialized with the shared gson, the same instance that produced the
            // settings snapshot inside it.
            String json = gson.toJson(request);
            // the request carries passwords, so only its size is logged
            AppLogger.log("backup:" + json.length());
            return json;
        }
    }

    /**
     * Builds the restore request body. It holds only the device id and web user name, with no
     * settings or date.
     */
    private static class RestoreRequestBuilder implements StringSupplier {
        private final Context context;

        public RestoreRequestBuilder(Context context) {
            this.context = context;
        }

        @Override
        public String get() {
            RestoreRequest request = new RestoreRequest();
            request.setDeviceId(App.getDeviceId(context));
            request.setUsername(DeviceInfo.getWebUserName(context));
            return gson.toJson(request);
        }
    }
}
