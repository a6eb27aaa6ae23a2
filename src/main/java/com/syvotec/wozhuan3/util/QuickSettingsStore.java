package com.syvotec.wozhuan3.util;

import android.content.Context;

import com.brirodor.base.domain.TimeRange;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.domain.QuickSettings;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.prefs.RuleStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Applies the first-run quick settings: one "any number" rule forwarding to the master phone and
 * e-mail (and by net to the master phone when chosen; replacing the previous quick-settings rule),
 * and the switches it names (forwarding, missed call, low battery, retry, popup, e-mail on Wi-Fi,
 * own number).
 */
public class QuickSettingsStore {

    public static void save(Context context, QuickSettings settings) {
        KeyValueStore kvs = KeyValueStore.getInstance(context);
        String name = context.getString(R.string.navQuickSettings);
        Rule rule = new Rule(name);
        rule.setType(3);
        rule.setToSms(StringUtil.hasText(settings.getMasterPhone()));
        rule.setTo(settings.getMasterPhone());
        rule.setToEmailAddresses(settings.getEmailNewTo());
        rule.setOnlyFwdContacts(settings.isOnlyFwdContacts());
        rule.setDeleteOriginSMS(settings.isDeleteAfterFwdOn());
        rule.setReadAfterFwd(settings.isReadAfterFwdOn());
        rule.setFwdByNet(settings.isFwdByNetOn() && StringUtil.hasText(settings.getMasterPhone()));
        if (rule.isFwdByNet()) rule.setFwdByNetNumberJson(GsonJsonCodec.toJsonStrings(Arrays.asList(settings.getMasterPhone())));
        rule.setUpdateTime(System.currentTimeMillis());
        if (settings.isOnlyWorkdayFwdOn()) {
            TimeRange workdays = new TimeRange();
            workdays.setWeekDays(new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5)));
            workdays.setTimeFromHour(0);
            workdays.setTimeFromMin(0);
            workdays.setTimeToHour(23);
            workdays.setTimeToMin(59);
            List<TimeRange> ranges = new ArrayList<>();
            ranges.add(workdays);
            rule.setTimeRangeJsonString(GsonJsonCodec.toJsonTimeRanges(ranges));
        }
        List<Rule> rules = RuleStore.loadUserRules(context);
        List<Rule> kept = new ArrayList<>();
        if (rules != null) {
            for (Rule r : rules) {
                if (!name.equals(r.getDescription())) kept.add(r);
            }
        }
        kept.add(rule);
        RuleStore.saveRules(context, kept);

        if (StringUtil.hasText(settings.getLocalPhone())) kvs.putValue("DB_LOCAL_PHONE", settings.getLocalPhone());
        StartupPolicy.applySwitch(settings.isFwdOn(), context);
        kvs.putValue("MISSED_CALL_FWD_SWITCH", String.valueOf(settings.isMissedCallFwdOn()));
        kvs.putValue("LOW_BATTERY_FWD_SWITCH", String.valueOf(settings.isLowBatteryFwdOn()));
        kvs.putValue("db_popup_switch", String.valueOf(settings.isPopupNewOn()));
        kvs.putValue("FWD_BY_EMAIL_WIFI", String.valueOf(settings.isWifiSendEmailOn()));
        if (settings.isMissedCallFwdOn()) {
            MissedCallSettings.updateFwdTargets(context, settings.getMasterPhone(), settings.getEmailNewTo());
        }
        if (settings.isLowBatteryFwdOn()) {
            LowBatteryConfig.updateTargets(context, settings.getMasterPhone(), settings.getEmailNewTo());
        }
        RetryScheduler.saveSettings(context, settings.isFwdNotLossOn(), null, null);
    }
}
