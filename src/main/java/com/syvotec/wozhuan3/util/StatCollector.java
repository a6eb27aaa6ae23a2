/*
 * Keeps forwarding counters in KeyValueStore maps keyed by the current day, month or year, and
 * combines them with rule and settings flags into SMSStat and UseStat reports. Each public record
 * method adds 1 to its own channel's monthly entry, then recordStats adds 1 to the shared day,
 * month and year totals and inserts the FwdLog. The matching getters read the entry for the
 * current key, so a new period reads 0 until its first record, with no reset step. buildSmsStat
 * gathers these counters and inbox counts and nests the report from buildUseStat, which loads the
 * user rules once and passes them to the private rule scans.
 */
package com.syvotec.wozhuan3.util;

import android.content.Context;
import android.os.Build;

import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.common.domain.UseStat;
import com.syvotec.wozhuan3.domain.FwdLog;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.domain.SMSStat;
import com.syvotec.wozhuan3.common.util.CollectionUtil;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.prefs.ForwardCountDao;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.prefs.RuleStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StatCollector {
    /**
     * The three patterns give eight-, six- and four-digit keys, so each calendar period gets its
     * own entry inside the same map.
     */
    final static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
    final static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM");
    final static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");

    /**
     * SimpleDateFormat built from a pattern alone uses the device's default time zone, so the day
     * boundary follows local time.
     */
    public static String todayKey() {
        return dayFormat.format(new Date());
    }

    /**
     * Writes over this month's entry in FWD_STAT_BY_MONTH_MAP, the same entry recordStats
     * increments, so records made afterwards add onto this stored value rather than onto the
     * earlier count.
     */
    public static void saveMonthFwdCount(Context context, int count) {
        KeyValueStore.getInstance(context).putMapValue("FWD_STAT_BY_MONTH_MAP", monthKey(), String.valueOf(count));
    }

    /**
     * Net forwards are counted in FWDBYNET_STAT_BY_MONTH, which getNetFwdCountThisMonth reads
     * back; recordStats then counts the same forward again in the overall day, month and year
     * totals.
     */
    public static void recordNetFwd(Context context, FwdLog log) {
        KeyValueStore.getInstance(context).incrementMapValue("FWDBYNET_STAT_BY_MONTH", monthKey(), 1);
        recordStats(context, log);
    }

    /**
     * Requires the exact lowercase text "true"; "TRUE" reads as off here, whereas
     * isLowBatteryFwdOn uses parseBoolean and ignores case.
     */
    private static boolean isDbLockOn(Context context) {
        String value = KeyValueStore.getInstance(context).getValue("DB_LOCK_SWITCH");
        return value != null && value.equals("true");
    }

    // true when no enabled rule forwards by net, WeChat, e-mail or web
    private static boolean hasOnlyTargetPhone(List<Rule> rules, Context context) {
        // Starting at false makes a null or empty list report false; once the list has entries the
        // result starts at true, so a list holding only disabled rules also reports true.
        boolean ruleUseOnlyTargetPhone = false;
        if (rules == null || rules.size() == 0)
            return ruleUseOnlyTargetPhone;
        ruleUseOnlyTargetPhone = true;
        for (Rule rule : rules) {
            if (!rule.isEnable()) continue;
            // E-mail is recognised by the address field having text, not by a flag, while net,
            // WeChat and web use their boolean flags.
            if (rule.isFwdByNet() || rule.isFwdWx() || StringUtil.hasText(rule.getToEmailAddresses()) ||
                    rule.isToWeb()) {
                ruleUseOnlyTargetPhone = false;
                break;
            }
        }
        return ruleUseOnlyTargetPhone;
    }

    private static int getLowBatteryInterval(Context context) {
        String lowBatteryInterval = KeyValueStore.getInstance(context).getValue("DB_LOW_BATTERY_INTERVAL");
        int lowBatteryLevelInt = 0;
        try {
            // A missing value reaches parseInt as null, which throws NumberFormatException like
            // any non-numeric text; the catch leaves the default of 0.
            lowBatteryLevelInt = Integer.parseInt(lowBatteryInterval);
        } catch (Exception e) {
        }
        return lowBatteryLevelInt;
    }

    public static String monthKey() {
        return monthFormat.format(new Date());
    }


    /**
     * One e-mail forward adds 1 to DB_FWD_EMAIL_STAT_BY_MONTH and, through recordStats, 1 to each
     * of the three overall totals.
     */
    public static void recordEmailFwd(Context context, FwdLog log) {
        KeyValueStore.getInstance(context).incrementMapValue("DB_FWD_EMAIL_STAT_BY_MONTH", monthKey(), 1);
        recordStats(context, log);
    }

    /**
     * Like the other has-rule scans below, returns false for a null or empty list, skips disabled
     * rules and stops at the first match.
     */
    private static boolean hasDeleteOriginRule(List<Rule> rules, Context context) {
        boolean found = false;
        if (rules == null || rules.size() == 0)
            return found;
        for (Rule r : rules) {
            if (!r.isEnable()) continue;
            if (r.isDeleteOriginSMS()) {
                found = true;
                break;
            }

        }
        return found;
    }

    private static int getLowBatteryLevel(Context context) {
        String lowBatteryLevel = KeyValueStore.getInstance(context).getValue("DB_LOW_BATTERY_RATE");
        // Defaults to -1 when the value is missing or unparsable, unlike the 0 default in
        // getLowBatteryInterval.
        int lowBatteryLevelInt = -1;
        try {
            lowBatteryLevelInt = Integer.parseInt(lowBatteryLevel);
        } catch (Exception e) {
        }
        return lowBatteryLevelInt;
    }


    public static String yearKey() {
        return yearFormat.format(new Date());
    }

    /**
     * SMS forwards use DB_FWD_SMS_STAT_BY_MONTH, which getSmsFwdCountThisMonth reads back.
     */
    public static void recordSmsFwd(Context context, FwdLog log) {
        KeyValueStore.getInstance(context).incrementMapValue("DB_FWD_SMS_STAT_BY_MONTH", monthKey(), 1);
        recordStats(context, log);
    }

    private static boolean hasReadAfterFwdRule(List<Rule> rules, Context context) {
        boolean found = false;
        if (rules == null || rules.size() == 0)
            return found;
        for (Rule r : rules) {
            if (!r.isEnable()) continue;
            if (r.isReadAfterFwd()) {
                found = true;
                break;
            }
        }
        return found;
    }


    /**
     * Shared by every record method: the three totals are incremented before the log insert, so if
     * the insert throws, the counters have already been bumped.
     */
    private static void recordStats(Context context, FwdLog log) {
        KeyValueStore.getInstance(context).incrementMapValue("FWD_STAT_BY_DAY_MAP", todayKey(), 1);
        KeyValueStore.getInstance(context).incrementMapValue("FWD_STAT_BY_MONTH_MAP", monthKey(), 1);
        KeyValueStore.getInstance(context).incrementMapValue("FWD_STAT_BY_YEAR_MAP", yearKey(), 1);
        com.syvotec.wozhuan3.prefs.ForwardLogDao.getInstance(context).insert(log);
    }

    private static boolean isLowBatteryFwdOn(Context context) {
        String isFwdWhenLowBattery = KeyValueStore.getInstance(context).getValue("LOW_BATTERY_FWD_SWITCH");
        // A missing value is treated as off; parseBoolean then returns true only for "true",
        // ignoring case.
        if (isFwdWhenLowBattery == null) isFwdWhenLowBattery = "false";
        return Boolean.parseBoolean(isFwdWhenLowBattery);
    }


    private static boolean hasNetTargetRule(List<Rule> rules, Context context) {
        boolean found = false;
        if (rules == null || rules.size() == 0)
            return found;
        for (Rule r : rules) {
            if (!r.isEnable()) continue;
            // Both the flag and non-empty target JSON are required, so a net rule with no numbers
            // set does not count.
            if (r.isFwdByNet()) {
                if (StringUtil.hasText(r.getFwdByNetNumberJson())) {
                    found = true;
                    break;
                }
            }

        }

        return found;
    }

    /**
     * Web forwards use DB_FWD_WEB_STAT_BY_MONTH, which getWebFwdCountThisMonth reads back.
     */
    public static void recordWebFwd(Context context, FwdLog log) {
        KeyValueStore.getInstance(context).incrementMapValue("DB_FWD_WEB_STAT_BY_MONTH", monthKey(), 1);
        recordStats(context, log);
    }

    private static boolean isPopupOn(Context context) {
        // This key is lowercase, unlike the other setting keys, so it must be written with the
        // same spelling to be found.
        String isPopupOn = KeyValueStore.getInstance(context).getValue("db_popup_switch");
        boolean isPopupOnBool = false;
        if (isPopupOn != null) {
            isPopupOnBool = Boolean.parseBoolean(isPopupOn);
        }
        return isPopupOnBool;
    }


    /**
     * Checks only the isToWeb flag of enabled rules; no address or target field is inspected.
     */
    private static boolean hasWebRule(List<Rule> rules, Context context) {
        boolean found = false;
        if (rules == null || rules.size() == 0)
            return found;
        for (Rule r : rules) {
            if (r.isEnable()) {
                if (r.isToWeb()) {
                    found = true;
                    break;
                }
            }
        }

        return found;
    }

    public static int getEmailFwdCountThisMonth(Context context) {
        String monthStatByEmail = KeyValueStore.getInstance(context).getMapValue("DB_FWD_EMAIL_STAT_BY_MONTH", monthKey());
        // A missing entry reads as 0; stored text that is not an integer makes parseInt throw
        // NumberFormatException, which these monthly getters do not catch.
        return monthStatByEmail == null ? 0 : Integer.parseInt(monthStatByEmail);
    }


    /**
     * WeChat forwards use DB_FWD_WX_STAT_BY_MONTH, which getWxFwdCountThisMonth reads back.
     */
    public static void recordWxFwd(Context context, FwdLog log) {
        KeyValueStore.getInstance(context).incrementMapValue("DB_FWD_WX_STAT_BY_MONTH", monthKey(), 1);
        recordStats(context, log);
    }

    private static boolean hasTimeRangeRule(List<Rule> rules, Context context) {
        boolean found = false;
        if (rules == null || rules.size() == 0)
            return found;
        for (Rule r : rules) {
            if (r.isEnable()) {
                // Only the presence of text is tested; the time-range JSON is never parsed here,
                // so malformed JSON still counts as a range rule.
                if (StringUtil.hasText(r.getTimeRangeJsonString())) {
                    found = true;
                    break;
                }
            }

        }

        return found;
    }

    public static int getWzbotFwdCountThisMonth(Context context) {
        String wzbotFwdCountThisMonth = KeyValueStore.getInstance(context).getMapValue("DB_FWD_WZBOT_STAT_BY_MONTH", monthKey());
        return wzbotFwdCountThisMonth == null ? 0 : Integer.parseInt(wzbotFwdCountThisMonth);
    }

    /**
     * Bot forwards use DB_FWD_WZBOT_STAT_BY_MONTH, which getWzbotFwdCountThisMonth reads back.
     */
    public static void recordWzbotFwd(Context context, FwdLog log) {
        KeyValueStore.getInstance(context).incrementMapValue("DB_FWD_WZBOT_STAT_BY_MONTH", monthKey(), 1);
        recordStats(context, log);
    }

    private static boolean hasReplaceRule(List<Rule> rules, Context context) {
        boolean found = false;
        if (rules == null || rules.size() == 0)
            return found;
        for (Rule r : rules) {
            if (r.isEnable()) {
                // As with time ranges, any non-empty replace JSON on an enabled rule counts,
                // whatever it contains.
                if (StringUtil.hasText(r.getReplaceRuleJsonString())) {
                    found = true;
                    break;
                }
            }

        }

        return found;
    }

    public static int getNetFwdCountThisMonth(Context context) {
        String monthStatByNet = KeyValueStore.getInstance(context).getMapValue("FWDBYNET_STAT_BY_MONTH", monthKey());
        return monthStatByNet == null ? 0 : Integer.parseInt(monthStatByNet);
    }

    private static boolean hasOnlyUnreadRule(List<Rule> rules, Context context) {
        boolean found = false;
        if (rules == null || rules.size() == 0)
            return found;
        for (Rule r : rules) {
            if (!r.isEnable()) continue;
            if (r.isOnlyFwdUnRead()) {
                found = true;
                break;
            }

        }

        return found;
    }

    private static int getRuleCount(Context context) {
        return RuleStore.count(context);
    }

    /**
     * Returns at the first enabled rule with bot usernames; buildUseStat uses this answer to
     * decide whether countWzBotTargets runs at all.
     */
    private static boolean hasWzBotTargetRule(List<Rule> rules, Context context) {
        if (CollectionUtil.isNotEmpty(rules)) {
            for (Rule rule : rules) {
                if (rule.isEnable()) {
                    if (StringUtil.hasText(rule.getFwdTelegramTargetUsernames())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static int getInboxTotalCount(Context context) {
        return MessageFinder.countMessages(context, -1L, -1L);
    }

    private static int countWzBotTargets(List<Rule> rules, Context context) {
        // The set removes names repeated across rules: "a b" on one rule and "b c" on another give
        // 3, not 4.
        Set<String> ruleWzbotTargetSet = new HashSet<>();
        if (CollectionUtil.isNotEmpty(rules)) {
            for (Rule rule : rules) {
                if (rule.isEnable()) {
                    if (StringUtil.hasText(rule.getFwdTelegramTargetUsernames())) {
                        // Splits on a single space, so two spaces in a row yield an empty string
                        // that is added to the set and counted once.
                        String[] userNames = rule.getFwdTelegramTargetUsernames().split(" ");
                        for (String userName : userNames) {
                            ruleWzbotTargetSet.add(userName);
                        }
                    }
                }
            }
        }
        return ruleWzbotTargetSet.size();
    }

    public static int getTotalFwdCount(Context context) {
        return ForwardCountDao.getInstance(context).getTotalCount();
    }

    /**
     * Returns null for a null or empty list; otherwise slot 0 counts phone targets, 1 e-mail, 2
     * WeChat and 3 net, over enabled rules only.
     */
    private static int[] countTargets(List<Rule> rules, Context context) {
        if (rules == null || rules.size() == 0)
            return null;

        int[] result = new int[4];

        for (Rule rule : rules) {
            if (!rule.isEnable())
                continue;
            // The else-if chain puts each rule into one slot only, the first of phone, e-mail,
            // WeChat, net that has text: a rule with To "a b" and an e-mail address adds 2 to slot
            // 0 and nothing to slot 1.
            if (StringUtil.hasText(rule.getTo())) {
                String[] phones = rule.getTo().split(" ");
                result[0] += phones.length;
            } else if (StringUtil.hasText(rule.getToEmailAddresses())) {
                String[] emails = rule.getToEmailAddresses().split(" ");

                result[1] += emails.length;
            } else if (StringUtil.hasText(rule.getFwdWxNumbersJson())) {
                // For WeChat and net the count is the size of the list decoded from the stored
                // JSON, not a count of spaces.
                List<String> list = GsonJsonCodec.fromJsonStrings(rule.getFwdWxNumbersJson());
                result[2] += list.size();
            } else if (StringUtil.hasText(rule.getFwdByNetNumberJson())) {
                List<String> list = GsonJsonCodec.fromJsonStrings(rule.getFwdByNetNumberJson());
                result[3] += list.size();
            }
        }
        return result;
    }

    public static int getMonthFwdCount(Context context) {
        String monthStat = KeyValueStore.getInstance(context).getMapValue("FWD_STAT_BY_MONTH_MAP", monthKey());
        return monthStat == null ? 0 : Integer.parseInt(monthStat);
    }

    /**
     * Unlike the other scans this counts every rule, enabled or not; a type matching none of the
     * four tested values goes into no slot, so the four counts can sum to less than the list size.
     */
    private static int[] countRuleTypes(List<Rule> rules, Context context) {
        if (rules == null || rules.size() == 0)
            return null;

        int[] result = new int[4];

        for (Rule rule : rules) {
            // Type values are compared in the order shown, and a type equal to 3 lands in slot 3.
            if (rule.getType() == AppUrls.RULE_TYPE_FROM_NUMBER) {
                result[0]++;
            } else if (rule.getType() == AppUrls.RULE_TYPE_FROM_CONTENT) {
                result[1]++;
            } else if (rule.getType() == AppUrls.RULE_TYPE_FROM_COMPOSITE) {
                result[2]++;
            } else if (rule.getType() == 3) {
                result[3]++;
            }
        }
        return result;
    }

    public static int getYearFwdCount(Context context) {
        String yearStat = KeyValueStore.getInstance(context).getMapValue("FWD_STAT_BY_YEAR_MAP", yearKey());
        return yearStat == null ? 0 : Integer.parseInt(yearStat);
    }

    public static int getDayFwdCount(Context context) {
        String todayStat = KeyValueStore.getInstance(context).getMapValue("FWD_STAT_BY_DAY_MAP", todayKey());
        return todayStat == null ? 0 : Integer.parseInt(todayStat);
    }

    public static int getSmsFwdCountThisMonth(Context context) {
        String statBySms = KeyValueStore.getInstance(context).getMapValue("DB_FWD_SMS_STAT_BY_MONTH", monthKey());
        return statBySms == null ? 0 : Integer.parseInt(statBySms);
    }

    public static int getSmsCountThisMonth(Context context) {
        List<Date> thisMonth = TimeUtils.getFieldRange(Calendar.DAY_OF_MONTH);
        // Elements 0 and 1 of the returned list are used as the start and end in milliseconds, so
        // getFieldRange must return at least two dates; the year and today versions below follow
        // the same shape.
        return MessageFinder.countMessages(context, thisMonth.get(0).getTime(), thisMonth.get(1).getTime());
    }

    public static int getSmsCountThisYear(Context context) {
        List<Date> thisYear = TimeUtils.getFieldRange(Calendar.DAY_OF_YEAR);
        return MessageFinder.countMessages(context, thisYear.get(0).getTime(), thisYear.get(1).getTime());
    }

    public static int getSmsCountToday(Context context) {
        List<Date> today = TimeUtils.getFieldRange(Calendar.HOUR_OF_DAY);
        return MessageFinder.countMessages(context, today.get(0).getTime(), today.get(1).getTime());
    }

    public static int getWebFwdCountThisMonth(Context context) {
        String monthStatByWeb = KeyValueStore.getInstance(context).getMapValue("DB_FWD_WEB_STAT_BY_MONTH", monthKey());
        return monthStatByWeb == null ? 0 : Integer.parseInt(monthStatByWeb);
    }

    public static int getWxFwdCountThisMonth(Context context) {
        String monthStatByWx = KeyValueStore.getInstance(context).getMapValue("DB_FWD_WX_STAT_BY_MONTH", monthKey());
        return monthStatByWx == null ? 0 : Integer.parseInt(monthStatByWx);
    }

    private static boolean isRuleGlobalOn(Context context) {
        String value = KeyValueStore.getInstance(context).getValue("autoswitch");
        // Boolean.valueOf ignores case, so "True" reads as on here, unlike isDbLockOn.
        return value != null && Boolean.valueOf(value);
    }

    private static boolean isSaveMoneyOn(Context context) {
        String value = KeyValueStore.getInstance(context).getValue("DB_SAVEMONEY_SWITCH");
        // Empty or blank text reads as off before parseBoolean is reached.
        return StringUtil.hasText(value) && Boolean.parseBoolean(value);
    }

    /**
     * Fills a UseStat from device info, the monthly and total counters, rule scans and the
     * switches of the other helpers; each call reads current values, so repeated calls can differ
     * as counters change.
     */
    public static UseStat buildUseStat(Context context) {
        UseStat useStat = new UseStat();
        useStat.setDeviceId(App.getDeviceId(context));
        useStat.setMobileNumber(App.getMobileNumber(context));
        useStat.setWebUsername(DeviceInfo.getWebUserName(context));
        useStat.setVersion(App.getVersionName(context));
        useStat.setOsVersion(String.valueOf(AppHelper.getSdkInt(context)));
        useStat.setManu(Build.BRAND);
        useStat.setInboxTotalCount(getInboxTotalCount(context));
        useStat.setEn(!AppHelper.isChineseLocale(context));
        useStat.setFwdCountThisMonth(getMonthFwdCount(context));
        useStat.setFwdEmailCountThisMonth(getEmailFwdCountThisMonth(context));
        useStat.setFwdWebCountThisMonth(getWebFwdCountThisMonth(context));
        useStat.setFwdSMSTextCountThisMonth(getSmsFwdCountThisMonth(context));
        useStat.setFwdWxCountThisMonth(getWxFwdCountThisMonth(context));
        useStat.setFwdNetCountThisMonth(getNetFwdCountThisMonth(context));
        useStat.setFwdWzbotCountThisMonth(getWzbotFwdCountThisMonth(context));
        useStat.setFwdCountTotal(getTotalFwdCount(context));
        useStat.setRuleCount(getRuleCount(context));
        useStat.setRuleGlobalSwitch(isRuleGlobalOn(context));
        useStat.setStatMonth(monthFormat.format(new Date()));
        // Rules are loaded once and the same list is passed to every scan below, so all
        // rule-derived fields describe one snapshot.
        List<Rule> rules = RuleStore.loadUserRules(context);
        int[] cats = countRuleTypes(rules, context);
        // With no rules both count helpers return null and these setters are skipped, leaving
        // UseStat's own defaults in the count fields.
        if (cats != null) {
            useStat.setRuleType0Count(cats[0]);
            useStat.setRuleType1Count(cats[1]);
            useStat.setRuleType2Count(cats[2]);
            useStat.setRuleType3Count(cats[3]);
        }
        // With no rules this reports false, and with only disabled rules it reports true,
        // following hasOnlyTargetPhone.
        useStat.setRuleOnlyTargetPhone(hasOnlyTargetPhone(rules, context));
        int[] targetCounts = countTargets(rules, context);
        if (targetCounts != null) {
            useStat.setRuleTargetPhoneCount(targetCounts[0]);
            useStat.setRuleTargetEmailCount(targetCounts[1]);
            useStat.setRuleTargetWxCount(targetCounts[2]);
            useStat.setRuleTargetNetCount(targetCounts[3]);
        }
        useStat.setRuleTargetWeb(hasWebRule(rules, context));
        useStat.setRuleTargetNet(hasNetTargetRule(rules, context));
        useStat.setRuleUseX(hasOnlyUnreadRule(rules, context));
        useStat.setRuleUseReplace(hasReplaceRule(rules, context));
        useStat.setRuleUseRange(hasTimeRangeRule(rules, context));
        useStat.setRuleUseSetRead(hasReadAfterFwdRule(rules, context));
        useStat.setRuleUseDel(hasDeleteOriginRule(rules, context));
        useStat.setEmailSmtpSet(EmailSender.isSmtpSet(context));
        useStat.setEmailWifiSet(EmailSender.isFwdByEmailWifi(context));
        useStat.setEmailSmtpServer(EmailSender.getSmtpServer(context));
        useStat.setEmailSmtpTested(EmailSender.isSmtpTested(context));
        useStat.setWebAllFwd(DeviceInfo.isWebAllFwd(context));
        useStat.setWebWifiSet(DeviceInfo.isWebWifiSet(context));
        useStat.setWxSwitchSet(WxForwardHelper.isSwitchOn(context));
        useStat.setWxTargetCount(WxForwardHelper.getWxNumberCount(context));
        useStat.setWzBotOn(hasWzBotTargetRule(rules, context));
        // The target count is filled only when an enabled rule has bot usernames; otherwise the
        // field keeps its default.
        if (useStat.isWzBotOn()) {
            useStat.setWzBotTargetCount(countWzBotTargets(rules, context));
        }
        useStat.setSaveMoneyModeOpen(isSaveMoneyOn(context));
        useStat.setRetryModeOpen(RetryScheduler.isSwitchOn(context));
        useStat.setPopupOn(isPopupOn(context));
        useStat.setLowBatteryOn(isLowBatteryFwdOn(context));
        useStat.setLowBatteryLevel(getLowBatteryLevel(context));
        useStat.setLowBatteryInterval(getLowBatteryInterval(context));
        useStat.setMissedCallOn(MissedCallSettings.isFwdSwitchOn(context));
        useStat.setMissedCallOnlyInContacts(MissedCallSettings.isOnlyInContact(context));
        useStat.setNetRemoteControlOn(RemoteReplyHelper.isSwitchOn(context));
        useStat.setSmsRemoteControlOn(RemoteControlHelper.isRemoteControlEnabled(context));
        useStat.setLockOn(isDbLockOn(context));
        return useStat;
    }

    /**
     * Reads the inbox totals and the day, month and year forward counters first, then attaches a
     * full UseStat, so one call yields both reports.
     */
    public static SMSStat buildSmsStat(Context context) {
        int totalSMS = getInboxTotalCount(context);
        int totalFwd = getTotalFwdCount(context);
        int smsCountToday = getSmsCountToday(context);
        int smsCountThisMonth = getSmsCountThisMonth(context);
        int smsCountThisYear = getSmsCountThisYear(context);
        // These forward counts come from the maps fed by recordStats, while the SMS counts above
        // come from MessageFinder, so the two sets can disagree if messages arrive without being
        // forwarded.
        int fwdToday = getDayFwdCount(context);
        int fwdMonth = getMonthFwdCount(context);
        int fwdYear = getYearFwdCount(context);

        SMSStat smsStat = new SMSStat();
        smsStat.setSmsFwdThisMonth(fwdMonth);
        smsStat.setSmsFwdThisYear(fwdYear);
        smsStat.setSmsFwdToday(fwdToday);
        smsStat.setSmsThisMonth(smsCountThisMonth);
        smsStat.setSmsThisYear(smsCountThisYear);
        smsStat.setSmsToday(smsCountToday);
        smsStat.setTotalSMS(totalSMS);
        smsStat.setTotalFwded(totalFwd);


        // buildUseStat reads the month and total forward counters again, so these are read twice
        // in one call.
        smsStat.setUseStat(buildUseStat(context));

        return smsStat;

    }
}
