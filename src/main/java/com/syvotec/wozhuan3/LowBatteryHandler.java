package com.syvotec.wozhuan3;

import android.content.Context;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;
import com.syvotec.wozhuan3.domain.MsgFwdRequest;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.LowBatteryConfig;

/**
 * Sends the low-battery notice to LowBatteryConfig's targets (when LOW_BATTERY_FWD_SWITCH is on)
 * and writes DB_LOW_BATTERY_NOTIFYTIME, which spaces the notices by the set interval.
 */
public class LowBatteryHandler {
    private static LowBatteryHandler instance;

    public static synchronized LowBatteryHandler getInstance() {
        if (instance == null) instance = new LowBatteryHandler();
        return instance;
    }

    public void handleLowBattery(Context context, double level) {
        KeyValueStore kvs = KeyValueStore.getInstance(context);
        if (!Boolean.parseBoolean(kvs.getValue("LOW_BATTERY_FWD_SWITCH"))) return;
        IncludeTargetsBean targets = LowBatteryConfig.getLowBatteryTargets(context);
        if (targets == null) return;
        long now = System.currentTimeMillis();
        MsgFwdRequest mfr = new MsgFwdRequest();
        mfr.setKey("lowbattery_" + now);
        mfr.setFrom(App.getMobileNumber(context));
        mfr.setRecvTime(now);
        mfr.setContent(context.getString(R.string.low_battery_template, String.valueOf(Math.round(level * 100))));
        mfr.setTarget(targets);
        new ForwardProcessor((android.app.Application) context.getApplicationContext()).processForward(context, mfr);
        kvs.putValue("DB_LOW_BATTERY_NOTIFYTIME", String.valueOf(now));
        AppLogger.logToFile(context, "low battery notice sent at level " + level);
    }
}
