package com.syvotec.wozhuan3.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.prefs.RuleStore;

import java.util.List;

/**
 * Remote control by SMS (REMOTE_CONTROL_SETTINGS_MAP): a message with the "on" password switches
 * forwarding on, the "off" password switches it off ("all equal": the message is exactly the
 * password, else it contains it; "allow number": only from a number the rules forward to).
 * "passwd number" makes the phone call the number, "passwd number text" sends the text.
 */
public class RemoteControlHelper {
    private static final String MAP = "REMOTE_CONTROL_SETTINGS_MAP";

    private static String get(Context context, String key) {
        return KeyValueStore.getInstance(context).getMapValue(MAP, key);
    }

    private static void put(Context context, String key, String value) {
        KeyValueStore.getInstance(context).putMapValue(MAP, key, value == null ? "" : value);
    }

    public static void saveRemoteControlSettings(Context context, String passwdOn, String passwdOff,
                                                 boolean switchOn, boolean allEqual, boolean allowNumber) {
        put(context, "passwdOn", passwdOn);
        put(context, "passwdOff", passwdOff);
        put(context, "switchOn", String.valueOf(switchOn));
        put(context, "allEqual", String.valueOf(allEqual));
        put(context, "allowNumber", String.valueOf(allowNumber));
    }

    public static void saveSendCallSettings(Context context, String passwd, boolean on) {
        put(context, "sendCallPasswd", passwd);
        put(context, "sendCallOn", String.valueOf(on));
    }

    public static void saveSendSmsSettings(Context context, String passwd, boolean on) {
        put(context, "sendSmsPasswd", passwd);
        put(context, "sendSmsOn", String.valueOf(on));
    }

    public static boolean isRemoteControlEnabled(Context context) {
        return Boolean.parseBoolean(get(context, "switchOn"));
    }

    public static String getPasswdOn(Context context) {
        return get(context, "passwdOn");
    }

    public static String getPasswdOff(Context context) {
        return get(context, "passwdOff");
    }

    public static boolean isAllEqual(Context context) {
        return Boolean.parseBoolean(get(context, "allEqual"));
    }

    public static boolean isAllowNumber(Context context) {
        return Boolean.parseBoolean(get(context, "allowNumber"));
    }

    public static boolean isSendCallEnabled(Context context) {
        return Boolean.parseBoolean(get(context, "sendCallOn"));
    }

    public static String getSendCallPasswd(Context context) {
        return get(context, "sendCallPasswd");
    }

    public static boolean isSendSmsEnabled(Context context) {
        return Boolean.parseBoolean(get(context, "sendSmsOn"));
    }

    public static String getSendSmsPasswd(Context context) {
        return get(context, "sendSmsPasswd");
    }

    private static boolean hasPassword(Context context, String body, String passwd) {
        if (!StringUtil.hasText(passwd)) return false;
        return isAllEqual(context) ? body.trim().equals(passwd) : body.contains(passwd);
    }

    /**
     * Carries out a remote command in the message; returns true when the message was one, so it
     * is not forwarded.
     */
    public static boolean handleCommand(Context context, MessageIn mi) {
        String body = mi.getBody() == null ? "" : mi.getBody().trim();
        if (isRemoteControlEnabled(context) && isNumberAllowed(context, mi.getFromAddress())) {
            if (hasPassword(context, body, getPasswdOff(context))) {
                StartupPolicy.applySwitch(false, context);
                AppLogger.logToFile(context, "remote control: forwarding off by " + mi.getFromAddress());
                return true;
            }
            if (hasPassword(context, body, getPasswdOn(context))) {
                StartupPolicy.applySwitch(true, context);
                AppLogger.logToFile(context, "remote control: forwarding on by " + mi.getFromAddress());
                return true;
            }
        }
        String[] parts = body.split("\\s+", 3);
        if (parts.length == 2 && isSendCallEnabled(context) && parts[0].equals(getSendCallPasswd(context))) {
            Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + parts[1]));
            call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(call);
            } catch (Exception e) {
                AppLogger.logError("remote call failed", e);
            }
            return true;
        }
        if (parts.length == 3 && isSendSmsEnabled(context) && parts[0].equals(getSendSmsPasswd(context))) {
            SmsForwarder.sendSmsAndRecord(context, parts[2], parts[1]);
            return true;
        }
        return false;
    }

    private static boolean isNumberAllowed(Context context, String from) {
        List<Rule> rules = RuleStore.loadUserRules(context);
        if (!isAllowNumber(context)) return true;
        if (rules == null) return false;
        for (Rule rule : rules) {
            for (String target : SmsForwarder.splitTargets(rule.getTo())) {
                if (from != null && (from.endsWith(target) || target.endsWith(from))) return true;
            }
        }
        return false;
    }
}
