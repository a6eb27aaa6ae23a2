/*
 * Keeps the low-battery forwarding targets as one Gson JSON string in KeyValueStore and decides
 * whether a low-battery notice is due. updateTargets reads the stored object, merges new targets
 * into it and writes it back through saveTargets.
 */
package com.syvotec.wozhuan3.util;

import android.content.Context;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;
import com.syvotec.wozhuan3.prefs.KeyValueStore;

public class LowBatteryConfig {
    private static Gson gson = new Gson();
    /**
     * Returns null when nothing is stored, so callers must handle a missing configuration.
     */
    public static IncludeTargetsBean getLowBatteryTargets(Context context){
        IncludeTargetsBean retObj=null;
        String lowBatteryTargetsStr = KeyValueStore.getInstance(context).getValue("DB_LOW_BATTERY_FWD_TARGETS");
        if (!StringUtil.hasText(lowBatteryTargetsStr)){
        } else {
            retObj = gson.fromJson(lowBatteryTargetsStr, IncludeTargetsBean.class);
        }
        return retObj;
    }

    public static void saveTargets(Context ctx, IncludeTargetsBean includeTargetsBean){
        String lowBatteryTargetsStr = gson.toJson(includeTargetsBean);
        KeyValueStore.getInstance(ctx).putValue("DB_LOW_BATTERY_FWD_TARGETS", lowBatteryTargetsStr);
    }

    /**
     * Only a non-empty target replaces the stored one and switches its channel on. A null or empty
     * argument leaves that channel as it was, and nothing here switches one off.
     */
    public static void updateTargets(Context ctx, String smsTarget, String emailTarget){
        IncludeTargetsBean targetsBean = getLowBatteryTargets(ctx);
        if (targetsBean==null){
            targetsBean = new IncludeTargetsBean();
        }
        if (smsTarget!=null && StringUtil.hasText(smsTarget)){
            targetsBean.setFwdToSMS(true);
            targetsBean.setFwdToSMSTargets(smsTarget);
        }
        if (emailTarget!=null && StringUtil.hasText(emailTarget)){
            targetsBean.setFwdToEmail(true);
            targetsBean.setFwdToEmailTargets(emailTarget);
        }
        saveTargets(ctx, targetsBean);
    }

    /**
     * The interval is in minutes. The notice is due when either value is missing or fails to
     * parse. Example: with an interval of 30 and a last notice 10 minutes ago, 600000 ms is less
     * than 1800000 ms, so it is not due.
     */
    public static boolean isNotifyDue(Context ctx) {
        boolean due=true;
        String lastNotifyTimeStr = KeyValueStore.getInstance(ctx).getValue("DB_LOW_BATTERY_NOTIFYTIME");
        if (!StringUtil.hasText(lastNotifyTimeStr)) return due;
        String intervalStr = KeyValueStore.getInstance(ctx).getValue("DB_LOW_BATTERY_INTERVAL");
        if (!StringUtil.hasText(intervalStr)) return due;
        try {
            long nowTime=System.currentTimeMillis();
            long lastNotifyTime=Long.parseLong(lastNotifyTimeStr);
            long interval=Long.parseLong(intervalStr);
            if (nowTime-lastNotifyTime<interval*60L*1000L){
                due=false;
            }
        } catch (Exception ignored) {}
        return due;
    }
}
