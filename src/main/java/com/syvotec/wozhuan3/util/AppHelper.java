/*
 * Static helpers that read the build's channel and other values from the manifest meta-data, keep
 * on/off flags as "true"/"false" strings in KeyValueStore, and handle SIM subscriptions,
 * permissions, rating and the default-SMS prompt. Every channel check calls getMetaString for
 * "appChannel" and compares the value in its own way. getRequiredPermissions uses those checks to
 * pick one of three fixed permission arrays. rateApp and the dialog callbacks write flags that the
 * matching getters read back. getSubscriptionInfo caches subscriptions under keys built the same
 * way getSubscriptionKeys builds them, so a key from the latter can be resolved by the former.
 */
package com.syvotec.wozhuan3.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.widget.Toast;

import com.brirodor.base.util.ConfirmDialog;
import com.brirodor.base.util.PermissionHelper;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.ui.main.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AppHelper {
    /**
     * Holds subscriptions found by getSubscriptionInfo, keyed as carrier name, underscore,
     * subscription id. Entries are only ever added, so a key resolved once keeps returning the
     * same SubscriptionInfo object while the process lives.
     */
    private static Map<String, SubscriptionInfo> subscriptionCache = new HashMap<>();
    /**
     * Permission set for every channel other than proEnUltimate and proEnLimited; it has eight
     * entries and is the only set with READ_CALL_LOG.
     */
    private static final String[] ALL_PERMISSIONS={
        Manifest.permission.READ_SMS,
        Manifest.permission.INTERNET,
        Manifest.permission.RECEIVE_BOOT_COMPLETED,
        Manifest.permission.RECEIVE_SMS,
        Manifest.permission.SEND_SMS,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_CALL_LOG,
        Manifest.permission.READ_CONTACTS
    };

    /**
     * Set for the proEnUltimate channel: the entries of ALL_PERMISSIONS minus READ_CALL_LOG, seven
     * in all.
     */
    private static final String[] PRO_PERMISSIONS={
        Manifest.permission.INTERNET,
        Manifest.permission.RECEIVE_BOOT_COMPLETED,
        Manifest.permission.RECEIVE_SMS,
        Manifest.permission.SEND_SMS,
        Manifest.permission.READ_SMS,
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Set for proEnLimited: network, boot and contacts only, with no SMS or phone-state
     * permission.
     */
    private static final String[] LIMITED_PERMISSIONS={
        Manifest.permission.INTERNET,
        Manifest.permission.RECEIVE_BOOT_COMPLETED,
        Manifest.permission.READ_CONTACTS
    };
    private AppHelper() {
    }

    public static boolean isFlagOff(){
        return false;
    }

    /**
     * Compares the trimmed value exactly, ignoring case, so " PROENULTIMATE " matches but
     * "proEnUltimate2" does not.
     */
    public static boolean isProEnUltimate(Context ctx) {
        String v = getMetaString(ctx, "appChannel");
        return v != null && v.trim().equalsIgnoreCase("proEnUltimate");
    }

    /**
     * A substring test on the lower-cased value, so any channel containing "ent" anywhere, such as
     * "entPro", counts.
     */
    public static boolean isEnterpriseChannel(Context ctx) {
        String v = getMetaString(ctx, "appChannel");
        return v != null && v.toLowerCase().trim().contains("ent");
    }

    /**
     * Only the exact string "true" counts; a missing key or "TRUE" gives false.
     */
    public static boolean isRateHidden(Context ctx) {
        String value = KeyValueStore.getInstance(ctx).getValue("rate_hidden");
        return value != null && value.equals("true");
    }

    public static boolean isReceiverChannel(Context ctx) {
        String v = getMetaString(ctx, "appChannel");
        return v != null && v.trim().toLowerCase().contains("receiver");
    }

    /**
     * True for either proEnSimple or proCnSimple; each of the two checks reads the meta-data
     * again.
     */
    public static boolean isSimpleChannel(Context ctx) {
        return isProEnSimple(ctx) || isProCnSimple(ctx);
    }

    public static boolean isDisabledFeature(Context context) {
        return false;
    }

    /**
     * Due once StatCollector's forward count for the month reaches 10: a count of 9 gives false,
     * 10 or more gives true.
     */
    public static boolean isRatingPromptDue(Context ctx) {
        return StatCollector.getMonthFwdCount(ctx)>=10;
    }

    public static boolean isDbRated(Context ctx) {
        String value = KeyValueStore.getInstance(ctx).getValue("DB_RATED");
        return value != null && value.equals("true");
    }

    public static boolean isSupported(Context ctx) {
        return true;
    }

    /**
     * Matches by substring of the lower-cased language code, so "zh" counts whatever the region.
     */
    public static boolean isChineseLocale(Context ctx) {
        Locale locale = ctx.getResources().getConfiguration().locale;
        String language = locale.getLanguage().toLowerCase();
        if (language.contains("zh")) {
            return true;
        }
        return false;
    }

    /**
     * Opens this package's store page through a market: URI. The activity query first avoids
     * starting an intent that nothing can handle, and shows a toast in that case instead.
     */
    public static void rateApp(Context ctx) {
        Uri uri = Uri.parse("market://details?id="+ctx.getApplicationContext().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        if (ctx.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            ctx.startActivity(intent);
        } else {
            Toast.makeText(ctx, ctx.getString(R.string.no_market_found), Toast.LENGTH_LONG).show();
        }
        // The rated flag is written even when no market app was found, so isDbRated is true after
        // any call.
        KeyValueStore.getInstance(ctx).putValue("DB_RATED", String.valueOf(true));
    }

    public static void hideGooglePlayNotify(Context ctx) {
        KeyValueStore.getInstance(ctx).putValue("DB_GOOGLE_PLAY_NOTIFY_HIDDEN", "true");
    }

    public static void setPrivacyAgreed(Context ctx) {
        KeyValueStore.getInstance(ctx).putValue("DB_PRIVACY_AGREED", "true");
    }

    public static void setSysDefaultNotified(Context ctx) {
        KeyValueStore.getInstance(ctx).putValue("DB_SYS_DEFAULT_NOTIFIED", "true");
    }

    public static void openMain(Context ctx) {
        Intent intent = new Intent(ctx, MainActivity.class);
        ctx.startActivity(intent);
    }


    /**
     * Reads the platform SDK level; ctx is not used.
     */
    public static int getSdkInt(Context ctx) {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Returns the string under key in this package's manifest meta-data, or null when the package
     * lookup fails or the key has no string value.
     */
    public static String getMetaString(Context ctx, String key) {
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            return bundle.getString(key);

        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isDefaultSmsApp(Context ctx) {
        if (getSdkInt(ctx) >= Build.VERSION_CODES.KITKAT) {

            if (ctx.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(ctx))) {
                return true;
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void checkDefaultSms(final Activity activity) {
        if (getSdkInt(activity) >= Build.VERSION_CODES.KITKAT) {
            if (!(activity.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(activity)))) {
                promptChangeDefaultSms(activity);
            }
        }
    }

    /**
     * Stored as "true" or "false" through String.valueOf.
     */
    public static void setNeedRegSmsReceiver(Context ctx, boolean need) {
        KeyValueStore.getInstance(ctx).putValue("DB_NEED_REG_SMS_RECEIVER", String.valueOf(need));
    }

    public static boolean isGooglePlayNotifyHidden(Context ctx) {
        String value = KeyValueStore.getInstance(ctx).getValue("DB_GOOGLE_PLAY_NOTIFY_HIDDEN");
        // Boolean.parseBoolean ignores case, so "TRUE" counts here, unlike the equals checks
        // elsewhere.
        return value != null && Boolean.parseBoolean(value);
    }

    public static boolean isGuideHidden(Context ctx) {
        String value = KeyValueStore.getInstance(ctx).getValue("DB_GUIDE_HIDDEN");
        return value != null && value.equals("true");
    }

    public static boolean isOtpGuideHidden(Context ctx) {
        String value = KeyValueStore.getInstance(ctx).getValue("DB_OTP_GUIDE_HIDDEN");
        return value != null && value.equals("true");
    }

    public static boolean isPrivacyAgreed(Context ctx) {
        String value = KeyValueStore.getInstance(ctx).getValue("DB_PRIVACY_AGREED");
        return value != null && Boolean.parseBoolean(value);
    }

    /**
     * A missing value is parsed as "false", so only a stored "true", in any case, turns this on.
     */
    public static boolean isSaveMoneyOn(Context ctx) {
        String value = KeyValueStore.getInstance(ctx).getValue("DB_SAVEMONEY_SWITCH");
        if (Boolean.parseBoolean(value == null ? "false" : value)) {
            return true;
        }
        return false;
    }

    public static boolean isMmsForwardOn(Context ctx) {
        String value = KeyValueStore.getInstance(ctx).getValue("DB_MMS_FWD_SWITCH");
        // Requires non-empty text before parsing, so an empty or missing value gives false.
        return StringUtil.hasText(value) && Boolean.parseBoolean(value);
    }

    public static void hideGuide(Context ctx) {
        KeyValueStore.getInstance(ctx).putValue("DB_GUIDE_HIDDEN", "true");
    }

    public static void hideOtpGuide(Context ctx) {
        KeyValueStore.getInstance(ctx).putValue("DB_OTP_GUIDE_HIDDEN", "true");
    }

    public static void hideRate(Context ctx) {
        KeyValueStore.getInstance(ctx).putValue("rate_hidden", "true");
    }

    /**
     * Bundle.getInt gives 0 for a missing key, so 0 means the key is unset, while -1 means the
     * package lookup failed.
     */
    public static int getMetaInt(Context ctx, String key) {
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);

            Bundle bundle = ai.metaData;
            return bundle.getInt(key);

        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * Icon resource id from the "appIcon" meta-data, with getMetaInt's 0 and -1 cases.
     */
    public static int getAppIcon(Context ctx) {
        return getMetaInt(ctx, "appIcon");
    }

    public static String getAppName(Context ctx) {
        return getMetaString(ctx, "appName");
    }

    public static boolean isProEn(Context ctx) {
        String v = getMetaString(ctx, "appChannel");
        return v != null && v.trim().equalsIgnoreCase("proEn");
    }

    /**
     * Unlike the exact checks, this is a case-sensitive prefix test, so "proEnLimited",
     * "proEnSimple" and "proEnUltimate" all match but "proen" does not.
     */
    public static boolean isProEnFamily(Context ctx) {
        String v = getMetaString(ctx, "appChannel");
        return v != null && v.trim().startsWith("proEn");
    }

    public static boolean isProEnLimited(Context ctx) {
        String v = getMetaString(ctx, "appChannel");
        return v != null && v.trim().equalsIgnoreCase("proEnLimited");
    }

    public static boolean isProEnSimple(Context ctx) {
        String v = getMetaString(ctx, "appChannel");
        return v != null && v.trim().equalsIgnoreCase("proEnSimple");
    }

    public static boolean isProCnSimple(Context ctx) {
        String v = getMetaString(ctx, "appChannel");
        return v != null && v.trim().equalsIgnoreCase("proCnSimple");
    }

    public static boolean isProCn(Context ctx) {
        String v = getMetaString(ctx, "appChannel");
        return v != null && v.trim().equalsIgnoreCase("proCn");
    }

    /**
     * The same case-sensitive prefix test for the Chinese channels, covering "proCnSimple" as
     * well.
     */
    public static boolean isProCnFamily(Context ctx) {
        String v = getMetaString(ctx, "appChannel");
        return v != null && v.trim().startsWith("proCn");
    }

    /**
     * The dialog answer decides whether the system's change-default screen opens; the notified
     * flag is set whatever the answer.
     */
    private static void promptChangeDefaultSms(final Activity activity) {
        ConfirmDialog.show(activity,
                R.string.confirm_title,
                R.string.confirm_change_default_sms,
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onResult(int which) {
                        // 0: the user confirmed
                        if (which == 0) {
                            // ACTION_CHANGE_DEFAULT with this package name asks the system to
                            // offer this app as the default SMS app.
                            Intent intent = new Intent(
                                    Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
                                    activity.getPackageName());
                            activity.startActivity(intent);
                        }
                        setSysDefaultNotified(activity);
                    }
                });
    }

    /**
     * Last-modified time in milliseconds of the installed APK file at sourceDir, or -1 if the
     * package lookup fails.
     */
    public static long getApkModifiedTime(Context ctx) {
        PackageManager packageManager = ctx.getPackageManager();
        try {
            String sourceDir = packageManager.getApplicationInfo(ctx.getApplicationContext().getPackageName(), 0).sourceDir;
            return new File(sourceDir).lastModified();
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    @SuppressLint("MissingPermission")
    public static SubscriptionInfo getSubscriptionInfo(Context ctx, String key) {
        if (StringUtil.isBlank(key)) return null;
        if ((subscriptionCache != null) && (subscriptionCache.get(key) != null)) {
            return subscriptionCache.get(key);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subscriptionManager = SubscriptionManager.from(ctx);
            if (!PermissionHelper.hasPermission(ctx, Manifest.permission.READ_PHONE_STATE)){
                return null;
            }
            // Only a device with more than one active subscription is searched, so a single-SIM
            // device never resolves a key.
            if (subscriptionManager.getActiveSubscriptionInfoCount() > 1) {
                List<SubscriptionInfo> activeSubscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                for (int i = 0; i <activeSubscriptionInfoList.size(); i++){
                    SubscriptionInfo subscriptionInfo = activeSubscriptionInfoList.get(i);
                    // AppSubInfoKey:TELKOMSEL_1
                    String subKey=subscriptionInfo.getCarrierName().toString() + "_" + subscriptionInfo.getSubscriptionId();
                    // A match is cached before it is returned, so later lookups of the same key
                    // skip the permission check and the scan.
                    if (subKey.equals(key)){
                        subscriptionCache.put(key, subscriptionInfo);
                        return subscriptionInfo;
                    }
                }
            }
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    public static String[] getSubscriptionKeys(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subscriptionManager = SubscriptionManager.from(ctx);
            if (!PermissionHelper.hasPermission(ctx, Manifest.permission.READ_PHONE_STATE)){
                return null;
            }
            if (subscriptionManager.getActiveSubscriptionInfoCount() > 1) {
                List<SubscriptionInfo> activeSubscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                List<String> subKeys=new ArrayList<>();
                for (int i = 0; i <activeSubscriptionInfoList.size(); i++){
                    SubscriptionInfo subscriptionInfo = activeSubscriptionInfoList.get(i);
                    // AppSubInfoKey:TELKOMSEL_1
                    String subKey=subscriptionInfo.getCarrierName().toString() + "_" + subscriptionInfo.getSubscriptionId();
                    subKeys.add(subKey);
                }
                return subKeys.toArray(new String[subKeys.size()]);
            }
        }
        return null;
    }

    /**
     * Picks the set by channel, checking ultimate before limited; the shared static array is
     * returned, not a copy.
     */
    public static String[] getRequiredPermissions(Context context){
        if (isProEnUltimate(context)){
            return PRO_PERMISSIONS;
        }
        if (isProEnLimited(context)){
            return LIMITED_PERMISSIONS;
        }
        return ALL_PERMISSIONS;
    }

    /**
     * Exact, case-insensitive match of the trimmed channel to "googlePlay".
     */
    public static boolean isGooglePlayEdition(Context ctx) {
        String v = getMetaString(ctx, "appChannel");
        return v != null && v.trim().equalsIgnoreCase("googlePlay");
    }

    public static void showGooglePlayNotify(Context ctx) {
        // Information-only dialog: the listener ignores the answer and sets no flag, so hiding the
        // notice is left to hideGooglePlayNotify.
        ConfirmDialog.show(ctx, R.string.confirm_title, R.string.google_play_notify_content, which -> { });
    }

    /**
     * The video guide is on YouTube, which a Chinese locale is not expected to reach.
     */
    public static boolean canShowVideo(Context ctx) {
        return !isChineseLocale(ctx);
    }

    public static boolean isVideoHidden(Context ctx) {
        return !canShowVideo(ctx);
    }

    /**
     * Checks the channel's own set from getRequiredPermissions, so a proEnLimited build passes
     * without any SMS permission.
     */
    public static boolean hasRequiredPermissions(Context context) {
        return PermissionHelper.hasPermission(context, getRequiredPermissions(context));
    }
}
