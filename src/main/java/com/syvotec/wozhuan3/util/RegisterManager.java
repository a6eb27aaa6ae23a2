/*
 * Registers the device with a remote service and applies the server's reply to local storage.
 * register stores the context and optional callback, returns early when called once-per-day and
 * today is already marked, and otherwise starts a RemoteSendTask on the reg3 URL with this object
 * as its StringSupplier, whose get() turns buildUser into JSON. Without a custom listener the
 * reply arrives in onSuccess, which marks today as registered, parses a RegResponse and hands it
 * to handleRegResponse, which writes license, popup, counter and contact data into KeyValueStore.
 * The context field is shared state set by register, or by handleRegResponse when still null, and
 * the private helpers read it, so one of those must run first.
 */
package com.syvotec.wozhuan3.util;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.common.domain.DefaultLicense;
import com.syvotec.wozhuan3.common.domain.User;
import com.syvotec.wozhuan3.domain.Event;
import com.syvotec.wozhuan3.domain.RegResponse;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.task.RemoteSendTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class RegisterManager implements MailCallback, StringSupplier {

    private static RegisterManager instance;
    /**
     * Callback given to RemoteSendTask instead of this when non-null; every register call replaces
     * it, with null included.
     */
    private MailCallback listener;
    /**
     * Set by register on every call; handleRegResponse only fills it when it is still null.
     */
    private Context context;
    private static Gson gson = new Gson();

    private RegisterManager() {
    }

    public static String getMobile(Context context) {
        return KeyValueStore.getInstance(context).getValue("user.mobile");
    }

    /**
     * Keeps the smallest remaining-days value seen: it writes when nothing is stored or the stored
     * number is at least as large, e.g. stored 30 and new 12 writes 12, while new 40 is dropped. A
     * stored value that fails to parse throws inside the try, so nothing is written.
     */
    private void saveLcRemainDays(int remainDays) {
        String oldValueStr = KeyValueStore.getInstance(context).getValue("DB_LC_REMAIN_DAYS");
        try {
            if ((oldValueStr == null) || Integer.parseInt(oldValueStr) >= remainDays) {
                KeyValueStore.getInstance(context).putValue("DB_LC_REMAIN_DAYS", String.valueOf(remainDays));
            }
        } catch (Exception e) {
        }
    }

    public static String getNickname(Context context) {
        return KeyValueStore.getInstance(context).getValue("user.nickname");
    }

    /**
     * A disabled reply only shows the dialog and logs when LicenseManager reports the license as
     * not valid; with a valid license it does nothing.
     */
    private void handleDisabled() {
        if (LicenseManager.isLicenseValid(context)) {
            return;
        }
        LicenseManager.showDisabledDialog(context);
        AppLogger.logToFile(context, "version disabled.");
    }

    //如果timeAlso为true，则昵称非空才返回true
    public static boolean hasUserInfo(Context context, boolean timeAlso) {
        // Slot 0 holds the mobile and slot 1 the nickname, as filled by getUserInfo; a null array
        // only comes back when reading the store threw.
        String[] result = getUserInfo(context);
        if (result == null || result.length != 2)
            return false;
        // The mobile is required in every case; the else branch repeats this same check, so with
        // timeAlso false only the mobile is needed.
        if (result[0] == null)
            return false;
        if (timeAlso) {
            if (result[1] == null)
                return false;
        } else {
            if (result[0] == null)
                return false;
        }
        return true;
    }

    /**
     * Lazily creates the single instance on first call, with no synchronization around the null
     * check.
     */
    public static RegisterManager getInstance() {
        if (null == instance)
            instance = new RegisterManager();
        return instance;
    }

    /**
     * Collects the extra pairs carried inside the User: this month's forward count, the stored
     * license hash (empty string when unset), encoded license key info, the web user name only
     * when it has text, and a fixed client type.
     */
    private static Properties buildOtherProps(Context context) {
        Properties props = new Properties();
        int forwardAmount = StatCollector.getMonthFwdCount(context);
        props.setProperty("monthFwdCount", String.valueOf(forwardAmount));
        String lc_json_hash = KeyValueStore.getInstance(context).getValue("LC_HASH");
        props.setProperty("lc_json_hash", lc_json_hash == null ? "" : lc_json_hash);
        props.setProperty("lc_key_info", CommonUtils.encodeKeyInfo(DefaultLicense.getLcKeyInfo(LicenseManager.getLicense(context))));
        String webUserName = DeviceInfo.getWebUserName(context);
        if (StringUtil.hasText(webUserName)) {
            props.setProperty("webUserName", webUserName);
        }
        props.setProperty("clientType", "netty2");
        return props;
    }

    /**
     * Marks today as registered for isRegisteredToday. When the stored map is missing or has no
     * entry for today, a new map is started, so the saved map then holds only today's key. It also
     * stores the current time in milliseconds as the last registration time.
     */
    private void recordRegisterState() {
        // This key must be built the same way as in isRegisteredToday, or the once-per-day check
        // never matches.
        String dayKey = TimeUtils.getTodayString( ) + TimeUtils.getTodayString( );
        Map<String, Boolean> registerStateByDay = GsonJsonCodec.fromJsonBooleanMap(KeyValueStore.getInstance(context).getValue("REGISTER_STATE_BY_DAY"));
        if ((registerStateByDay == null) || (registerStateByDay.get(dayKey) == null)) {
            registerStateByDay = new HashMap<>();
        }
        registerStateByDay.put(dayKey, true);
        KeyValueStore.getInstance(context).putValue("REGISTER_STATE_BY_DAY", GsonJsonCodec.toJsonBooleanMap(registerStateByDay));
        KeyValueStore.getInstance(context).putValue("REGISTER_LAST_TIME", String.valueOf(System.currentTimeMillis( )));
    }

    private void saveLcJson(String lcJson) {
        LicenseManager.saveLicense(context, lcJson);
    }

    /**
     * Returns a two-slot array of mobile and nickname, with null in any slot whose value is unset;
     * it returns null only when reading the store throws.
     */
    public static String[] getUserInfo(Context context) {
        String[] result = null;
        try {
            String nickname = KeyValueStore.getInstance(context).getValue("user.nickname");
            String mobile = KeyValueStore.getInstance(context).getValue("user.mobile");
            result = new String[2];
            if (mobile != null)
                result[0] = mobile;
            if (nickname != null)
                result[1] = nickname;
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Snapshots build properties, app identity, forward statistics and stored contact details into
     * a User; createTime is the moment of this call. Mobile and nickname are set only when stored,
     * and a failure reading them leaves the rest of the User filled in.
     */
    public static User buildUser(Context context) {
        User u = new User( );
        u.setOsVersion(System.getProperty("os.version") + "(" + android.os.Build.VERSION.INCREMENTAL + ")");
        u.setOsApiLevel(android.os.Build.VERSION.SDK);
        u.setDevice(android.os.Build.DEVICE);
        u.setBrand(Build.BRAND);
        u.setHardware(Build.HARDWARE);
        u.setManu(String.valueOf(AppHelper.getMetaString(context, "appChannel")));
        u.setModel(android.os.Build.MODEL);
        u.setProduct(android.os.Build.PRODUCT);
        u.setDeviceId(App.getDeviceId(context));
        u.setFwdCount(StatCollector.getTotalFwdCount(context));
        u.setCreateTime(System.currentTimeMillis( ));
        u.setLastLoginTime(App.getLastLoginTime( ));
        u.setVersion(App.getAppVersion(context));
        u.setOtherProps(buildOtherProps(context));
        try {
            String nickname = KeyValueStore.getInstance(context).getValue("user.nickname");
            String mobile = KeyValueStore.getInstance(context).getValue("user.mobile");
            if (mobile != null)
                u.setMobileNumber(mobile);
            if (nickname != null)
                u.setUserName(nickname);
        } catch (Exception ex) {
        }
        return u;
    }

    private void handleFwdByNetRemainCount(String amount) {
    }

    private void handleFwdByNetTotalCount(String amount) {
    }

    /**
     * True only when the stored map has an entry for today and that entry is true; a missing store
     * value or missing entry gives false.
     */
    private boolean isRegisteredToday(Context context) {
        String dayKey = TimeUtils.getTodayString( ) + TimeUtils.getTodayString( );
        Map<String, Boolean> registerStateByDay = GsonJsonCodec.fromJsonBooleanMap(KeyValueStore.getInstance(context).getValue("REGISTER_STATE_BY_DAY"));
        if ((registerStateByDay == null) || (registerStateByDay.get(dayKey) == null)) {
            return false;
        }
        Boolean todayState = registerStateByDay.get(dayKey);
        return todayState;
    }

    /**
     * Without a network it only logs a warning. The task gets the caller's listener when one was
     * passed, else this object, so with a custom listener onSuccess here (and with it
     * recordRegisterState and handleRegResponse) is not called for that request.
     */
    private void sendRegister(Context context) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            final String regUrl = AppUrls.getSmsServiceUrl(context) + "/reg3";
            AppLogger.log("regsitering to server:" + regUrl);
            try {
                RemoteSendTask task = new RemoteSendTask(context, listener != null ? listener : this, this);
                // Anything thrown while creating or starting the task is swallowed.
                task.execute(regUrl);
            } catch (Throwable throwable) {
            }
        } else {
            AppLogger.log("warning ,reg3 failed,no network to register.");
        }
    }

    /**
     * Applies the server's count only while the local month count is zero and the parsed number is
     * positive, e.g. local 0 with "7" saves 7, local 3 leaves it unchanged; non-numeric text is
     * ignored by the catch.
     */
    private void addMonthFwdCount(String extraCount) {
        int oldFwdCount = StatCollector.getMonthFwdCount(context);
        try {
            int newFwdCount = Integer.parseInt(extraCount);
            //仅当旧值为0，且旧值小于返回的值才保存
            if (oldFwdCount == 0 && oldFwdCount < newFwdCount) {
                StatCollector.saveMonthFwdCount(context, oldFwdCount + newFwdCount);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Expects "count-wx-days"; without the separator both stored values are removed. For
     * "50-wx-12" it stores count "50" and days "12", and "50-wx--3" stores days "0". If the days
     * part is absent or does not parse, the exception is caught before anything is written.
     */
    private void updateWxExtra(String wxExtra) {
        if (wxExtra.indexOf("-wx-") == -1) {
            KeyValueStore.getInstance(context).removeValue("DB_WX_EXTRA_COUNT");
            KeyValueStore.getInstance(context).removeValue("DB_WX_EXTRA_RDAYS");
            return;
        }
        try {
            String[] splited = wxExtra.split("-wx-");
            int lastRDays = Integer.parseInt(splited[1]);
            KeyValueStore.getInstance(context).putValue("DB_WX_EXTRA_COUNT", splited[0]);
            if (lastRDays >= 0) {
                KeyValueStore.getInstance(context).putValue("DB_WX_EXTRA_RDAYS", (splited[1]));
            } else {
                KeyValueStore.getInstance(context).putValue("DB_WX_EXTRA_RDAYS", "0");
            }
            AppLogger.log("update local wxExtra ok:" + lastRDays + ",count=" + splited[0]);
        } catch (Exception ex) {
            // ignored.
        }
    }

    private void saveLastRegInfo(String regInfo) {
        if (regInfo == null)
            return;
        // 如果本地已经存了昵称或手机号，就不要覆盖
        String nickname = KeyValueStore.getInstance(context).getValue("user.nickname");
        String mobile = KeyValueStore.getInstance(context).getValue("user.mobile");
        if (nickname != null || mobile != null)
            return;

        // Each $ is escaped so the split is on the literal four characters; for "Ann#$#$123" the
        // nickname is "Ann" and the mobile "123". Any other number of parts, including a trailing
        // empty part that split drops, writes nothing.
        String[] temp = regInfo.split("#\\$#\\$");
        if (temp != null && temp.length == 2) {
            KeyValueStore.getInstance(context).putValue("user.nickname", temp[0]);
            KeyValueStore.getInstance(context).putValue("user.mobile", temp[1]);
        }
    }

    @Override
    public String get() {
        // Each call builds a new User, so the JSON reflects the stored state at the moment it is
        // requested.
        return gson.toJson(buildUser(context));
    }

    /**
     * Applies each section of the reply in turn; the disabled, backup and popup steps are each
     * wrapped so a throw there does not stop later steps. The context argument is used directly in
     * most steps, and this.context is taken from it only when unset, which lets the private
     * helpers work without a prior register call.
     */
    public void handleRegResponse(Context context, RegResponse rr) {
        if (rr == null)
            return;
        if (this.context == null) {
            if (context != null)
                this.context = context;
        }

        if (rr.isDisabled()) {
            try {
                handleDisabled();
            } catch (Throwable throwable) {
            }
        }
        if (rr.isBackup()) {
            try {
                BackupSettingsHelper.backupToServer(context);
            } catch (Throwable throwable) {
            }
        }

        String popupMessage = rr.getPopupMessage();
        if (popupMessage != null && popupMessage.length() > 0) {
            try {
                KeyValueStore.getInstance(this.context).putValue("POPUP_MESSAGE", popupMessage);
                App.refreshPopup();
                //只显示一次
                String popupStateStr = KeyValueStore.getInstance(context).getMapValue("POPUP_MESSAGE_STATE_MAP", String.valueOf(popupMessage.hashCode()));
                if (popupStateStr == null || !Boolean.valueOf(popupStateStr)) {
                    NotificationHelper.showSimpleNotification(context, context.getString(R.string.title_notify), popupMessage);
                }
            } catch (Throwable tr) {
            }
        }

        if (rr.isUploadDebugInfo() && NetworkUtil.isNetworkAvailable(context)) {
            if (AppLogger.getLogLevel() > 0) {
                List<String> pendingLogs = AppLogger.getPendingLogs();
                if (pendingLogs != null) {
                    String jsonPendingLogs = GsonJsonCodec.toJsonStrings(pendingLogs);
                    Event todoEvent = new Event();
                    todoEvent.setEventType(4);
                    todoEvent.setDeviceId(App.getDeviceId(context));
                    todoEvent.setEventName("debug");
                    Map<String, String> props = new HashMap<>();
                    props.put("debug", jsonPendingLogs);
                    todoEvent.setEventProps(props);
                    TodoEventStore.addTodoEvent(context, todoEvent);
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        TodoEventStore.init(context);
                    }
                }
            }
        }

        if (rr.getOtherProps() != null) {

            String onlineRules = rr.getOtherProps().get("onlineRuleNumbers");
            if (onlineRules != null) {
                List<String> onlineRuleNumbers = GsonJsonCodec.fromJsonStrings(onlineRules);
                if (onlineRuleNumbers != null && onlineRuleNumbers.size() > 0) {
                    // A non-empty list replaces the whole online map: it is cleared, then each
                    // rule number is stored as "true"; a null or empty list keeps the old map.
                    KeyValueStore.getInstance(context).clearValue("FWD_BY_NET_ONLINE_MAP");
                    for (String ruleNumber : onlineRuleNumbers) {
                        KeyValueStore.getInstance(context).putMapValue("FWD_BY_NET_ONLINE_MAP", ruleNumber, "true");
                    }
                }
            }
            String rank = rr.getOtherProps().get("rank");
            if (rank != null && rank.trim().length() > 0) {
                KeyValueStore.getInstance(context).putValue("FWD_RANK", rank);
            }
            String lcJsonUpdate = rr.getOtherProps().get("lc_json_update");
            // The license JSON is saved only when the flag is exactly the string "true".
            if (lcJsonUpdate != null && lcJsonUpdate.equals("true")) {
                saveLcJson(rr.getOtherProps().get("lc_json"));
            }
            String wxExtra = rr.getOtherProps().get("wxExtraInfo");
            if (StringUtil.hasText(wxExtra)) {
                updateWxExtra(wxExtra);
            }
            String monFwdExtraCount = rr.getOtherProps().get("monFwdCount");
            if (monFwdExtraCount != null) {
                addMonthFwdCount(monFwdExtraCount);
            }
            String fwdByNetRemainCountStr = rr.getOtherProps().get("fwdByNetRemainCount");
            if (fwdByNetRemainCountStr != null) {
                handleFwdByNetRemainCount(fwdByNetRemainCountStr);
            }
            String fwdByNetTotalCountStr = rr.getOtherProps().get("fwdByNetTotalCount");
            if (fwdByNetTotalCountStr != null) {
                handleFwdByNetTotalCount(fwdByNetTotalCountStr);
            }
            String lastRegInfo = rr.getOtherProps().get("lastRegInfo");
            if (lastRegInfo != null) {
                saveLastRegInfo(lastRegInfo);
            }

            String remainDays = rr.getOtherProps().get("LCRemainDays");
            if (StringUtil.hasText(remainDays)) {
                try {
                    int days = Integer.parseInt(remainDays);
                    // Only values up to 365 reach saveLcRemainDays, which then keeps the smaller
                    // of stored and new; "400" is ignored, and non-numeric text is dropped by the
                    // catch.
                    if (days <= 365)
                        saveLcRemainDays(days);
                } catch (Exception ex) {
                }
            }
        }
    }

    public void register(Context context, boolean callOncePerDay) {
        register(context, callOncePerDay, null);
    }

    public void register(Context context, boolean callOncePerDay, MailCallback listener) {
        // Context and listener are stored before the daily check, so even a skipped call replaces
        // what later replies use.
        this.context = context;
        this.listener = listener;
        // With callOncePerDay true, nothing is sent once recordRegisterState has marked today.
        if (callOncePerDay && isRegisteredToday(context))
            return;
        sendRegister(context);
    }

    @Override
    public void onError(Exception ex) {
        AppLogger.logError("register error", ex);
    }

    @Override
    public void onSuccess(String str) {
        AppLogger.log("got reg response:" + str);
        // Today is marked before parsing, so even an unparsable reply counts for the once-per-day
        // check.
        recordRegisterState();
        RegResponse rr = parseRegResponse(str);
        if (rr != null)
            handleRegResponse(context, rr);
        // The daily backup the backup settings ask for runs with the day's registration, when
        // something changed since the last backup and the server did not ask for one already.
        if ((rr == null || !rr.isBackup()) && BackupSettingsHelper.isBackupDaily(context)
                && BackupSettingsHelper.hasLastChanged(context)) {
            BackupSettingsHelper.backupToServer(context);
        }
    }

    public RegResponse parseRegResponse(String regResponse) {
        try {
            // Returns null when Gson throws, which onSuccess treats as a reply with nothing to
            // apply.
            return gson.fromJson(regResponse, RegResponse.class);
        } catch (Throwable throwable) {
        }
        return null;
    }
}
