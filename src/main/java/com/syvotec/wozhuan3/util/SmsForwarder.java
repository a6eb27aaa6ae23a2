package com.syvotec.wozhuan3.util;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;

import com.brirodor.base.util.ContactUtil;
import com.google.gson.Gson;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.SmsProcessor;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.domain.CustomTemplateRule;
import com.syvotec.wozhuan3.domain.FwdContentSettingsRule;
import com.syvotec.wozhuan3.domain.FwdLog;
import com.syvotec.wozhuan3.domain.ISMS;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.MsgFwdRequest;
import com.syvotec.wozhuan3.domain.ReplaceDynamicRule;
import com.syvotec.wozhuan3.domain.ReplaceRule;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.domain.SMS;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.prefs.MessageProcessState;
import com.syvotec.wozhuan3.prefs.SmsDbHelper;
import com.syvotec.wozhuan3.prefs.SmsProviderWriter;
import com.syvotec.wozhuan3.prefs.TaggedMessageStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SMS channel and the SMS provider side of forwarding: the forward text (content settings,
 * custom template, replace rules), sending and recording, read/delete marks on the original, the
 * provider observer and the check for unforwarded SMS.
 */
public class SmsForwarder {
    /** Targets an SMS was forwarded to, space separated, keyed by MessageIn.getKey(). */
    private static final String FWD_TARGETS_MAP = "DB_FWD_TARGETS_MAP";
    private static final Uri SMS_URI = Uri.parse("content://sms");
    private static final Gson gson = new Gson();
    private static ContentObserver smsObserver;
    private static SmsDbHelper smsStore;
    private static Object lock = new Object();

    /** The forward text from the global content settings: source name/number, own number, suffix. */
    public static String buildFwdText(Context context, String body, String from) {
        KeyValueStore kvs = KeyValueStore.getInstance(context);
        boolean withNumber = !AppUrls.NOT_CONTAIN_SOURCE_NUMBER.equals(kvs.getValue("contain_source_number"));
        boolean withName = AppUrls.CONTAIN_SOURCE_NAME.equals(kvs.getValue("contain_source_name"));
        String suffix = null;
        if (Boolean.parseBoolean(kvs.getValue("FWD_SIGNATURE_SWITCH"))) {
            suffix = kvs.getValue("FWD_SUFFIX_CONTENT");
        }
        return composeText(context, body, from, withName, withNumber, IncludeOwnerSettings.isIncludeOwner(context), suffix);
    }

    /**
     * "name(number): body", with the parts the settings ask for, then the own number and the
     * suffix on lines of their own.
     */
    private static String composeText(Context context, String body, String from, boolean withName,
                                      boolean withNumber, boolean withOwner, String suffix) {
        String name = withName && StringUtil.hasText(from) ? ContactUtil.getContactName(context, from) : null;
        String source;
        if (StringUtil.hasText(name) && withNumber) {
            source = name + "(" + from + ")";
        } else if (StringUtil.hasText(name)) {
            source = name;
        } else {
            source = withNumber ? from : null;
        }
        StringBuilder sb = new StringBuilder();
        if (StringUtil.hasText(source)) {
            sb.append(source).append(": ");
        }
        sb.append(body == null ? "" : body);
        String owner = App.getMobileNumber(context);
        if (withOwner && StringUtil.hasText(owner)) {
            sb.append("\n").append(owner);
        }
        if (StringUtil.hasText(suffix)) {
            sb.append("\n").append(suffix);
        }
        return sb.toString();
    }

    /** The text a rule forwards: replace rules on the body, then its template or content settings. */
    public static String buildRuleText(Context context, MessageIn mi, Rule rule) {
        String body = applyReplaceRules(mi.getBody(), rule);
        if (rule.isCustomTemplate() && StringUtil.hasText(rule.getCustomTemplateContent())) {
            CustomTemplateRule template = gson.fromJson(rule.getCustomTemplateContent(), CustomTemplateRule.class);
            if (template != null && StringUtil.hasText(template.getTemplate())) {
                return CustomTemplateHelper.fill(context, body, mi.getFromAddress(), mi.getRecvDate(), template);
            }
        }
        if (rule.isFwdContentSettings() && StringUtil.hasText(rule.getFwdContentSettingsJson())) {
            FwdContentSettingsRule s = gson.fromJson(rule.getFwdContentSettingsJson(), FwdContentSettingsRule.class);
            if (s != null) {
                return composeText(context, body, mi.getFromAddress(), s.isIncludeSourceContactName(),
                        s.isIncludeSourcePhoneNumber(), s.isIncludeLocalPhoneNumber(),
                        s.isUseCustomSuffix() ? s.getCustomSuffix() : null);
            }
        }
        return buildFwdText(context, body, mi.getFromAddress());
    }

    private static String applyReplaceRules(String body, Rule rule) {
        if (body == null) return "";
        if (StringUtil.hasText(rule.getReplaceRuleJsonString())) {
            List<ReplaceRule> replaceRules = GsonJsonCodec.fromJsonReplaceRules(rule.getReplaceRuleJsonString());
            if (replaceRules != null) {
                for (ReplaceRule r : replaceRules) {
                    if (StringUtil.hasText(r.getFrom())) {
                        body = body.replace(r.getFrom(), r.getTo() == null ? "" : r.getTo());
                    }
                }
            }
        }
        if (StringUtil.hasText(rule.getReplaceRuleDynamicJsonString())) {
            ReplaceDynamicRule d = gson.fromJson(rule.getReplaceRuleDynamicJsonString(), ReplaceDynamicRule.class);
            if (d != null && StringUtil.hasText(d.getFromPattern())) {
                try {
                    String pattern = TemplateRegex.buildPattern("(dynamic_content)", d.getFromPattern());
                    Matcher m = Pattern.compile(pattern).matcher(body);
                    String ret = TemplateRegex.replaceGroup(m, body, d.getTo() == null ? "" : d.getTo());
                    if (ret != null) body = ret;
                } catch (Exception e) {
                    AppLogger.logError("dynamic replace failed", e);
                }
            }
        }
        return body;
    }

    /**
     * Sends a rule's text to each of its SMS targets not yet reached for this message, through
     * forwardRequest (or the rule's SIM card when it names one), then records each target in the
     * forward log and counters.
     */
    public static void forwardBySms(Context context, MessageIn mi, Rule rule, String text) {
        for (String target : splitTargets(rule.getTo())) {
            if (isAlreadyFwded(context, mi, target)) continue;
            SubscriptionInfo sim = rule.isFwdBySimCard() ? AppHelper.getSubscriptionInfo(context, rule.getSimCard()) : null;
            if (sim != null) {
                send(SmsManager.getSmsManagerForSubscriptionId(sim.getSubscriptionId()), context, text, target);
            } else {
                forwardText(context, mi.getKey(), mi.getFromAddress(), text, mi.getRecvDate(), target);
            }
            recordSmsFwd(context, mi.getKey(), mi.getFromAddress(), target, rule.getDescription(), text);
        }
    }

    /** Marks the message (by its key) forwarded to the target, and records it in the forward log and counters. */
    public static void recordSmsFwd(Context context, String key, String from, String target, String ruleName, String text) {
        markForwarded(context, key, target);
        StatCollector.recordSmsFwd(context, buildLog(from, target, ruleName, text, "sms"));
    }

    /** A ready text forwarded by SMS to the targets (space separated) through forwardRequest. */
    public static void forwardText(Context context, String key, String from, String text, long recvTime, String targets) {
        MsgFwdRequest mfr = new MsgFwdRequest();
        mfr.setKey(key);
        mfr.setFrom(from);
        mfr.setContent(text);
        mfr.setRecvTime(recvTime);
        IncludeTargetsBean bean = new IncludeTargetsBean();
        bean.setFwdToSMS(true);
        bean.setFwdToSMSTargets(targets);
        mfr.setTarget(bean);
        forwardRequest(context, mfr);
    }

    public static FwdLog buildLog(String from, String to, String ruleName, String content, String sourceType) {
        FwdLog log = new FwdLog();
        log.setDatetime(System.currentTimeMillis());
        log.setFrom(from);
        log.setFwdTo(to);
        log.setRuleName(ruleName);
        log.setContent(content);
        log.setSourceMessageType(sourceType);
        log.setDestMessageType("sms");
        return log;
    }

    public static List<String> splitTargets(String targets) {
        List<String> list = new ArrayList<>();
        if (targets == null) return list;
        for (String t : targets.split("[\\s,;]+")) {
            if (t.trim().length() > 0 && !list.contains(t.trim())) list.add(t.trim());
        }
        return list;
    }

    static void markForwarded(Context context, String key, String target) {
        String done = KeyValueStore.getInstance(context).getMapValue(FWD_TARGETS_MAP, key);
        String value = StringUtil.hasText(done) ? done + " " + target : target;
        KeyValueStore.getInstance(context).putMapValue(FWD_TARGETS_MAP, key, value);
    }

    public static boolean isAlreadyFwded(Context context, MessageIn mi, String target) {
        return splitTargets(getFwdTargetsRaw(context, mi)).contains(target);
    }

    public static String getFwdTargetsRaw(Context context, MessageIn mi) {
        return KeyValueStore.getInstance(context).getMapValue(FWD_TARGETS_MAP, mi.getKey());
    }

    /** The targets with their contact names, for the message list. */
    public static String getFwdTargets(Context context, MessageIn mi) {
        List<String> targets = splitTargets(getFwdTargetsRaw(context, mi));
        if (targets.isEmpty()) return null;
        StringBuilder sb = new StringBuilder();
        for (String t : targets) {
            String name = ContactUtil.getContactName(context, t);
            if (sb.length() > 0) sb.append(" ");
            sb.append(StringUtil.hasText(name) ? name + "(" + t + ")" : t);
        }
        return sb.toString();
    }

    /** Sends a plain text to one or more numbers (space or comma separated). */
    public static void sendSmsSimple(Context context, String text, String targets) {
        send(SmsManager.getDefault(), context, text, targets);
    }

    private static void send(SmsManager smsManager, Context context, String text, String targets) {
        for (String target : splitTargets(targets)) {
            ArrayList<String> parts;
            try {
                parts = smsManager.divideMessage(text);
            } catch (Exception e) {
                parts = new ArrayList<>();
                parts.add(text);
            }
            try {
                smsManager.sendMultipartTextMessage(target, null, parts, null, null);
                AppLogger.logToFile(context, "sms sent to " + target);
            } catch (Exception e) {
                AppLogger.logError("send sms to " + target + " failed", e);
            }
        }
    }

    /** Sends a reply and keeps it in the app's SMS store and the sent box. */
    public static void sendSmsAndRecord(Context context, String text, String target) {
        sendSmsSimple(context, text, target);
        saveSms(context, new SMS(target, text, 0, TimeUtils.getNowStandardDateTime()));
    }

    public static void insertSentSms(Context context, String dest, String text) {
        try {
            ContentValues values = new ContentValues();
            values.put("address", dest);
            values.put("body", text);
            values.put("date", System.currentTimeMillis());
            values.put("read", 1);
            values.put("type", 2);
            context.getContentResolver().insert(Uri.parse("content://sms/sent"), values);
        } catch (Exception e) {
            AppLogger.logError("insert sent sms failed", e);
        }
    }

    public static void markSmsRead(Context context, String messageId) {
        try {
            ContentValues values = new ContentValues();
            values.put("read", 1);
            values.put("seen", 1);
            context.getContentResolver().update(SMS_URI, values, "_id=?", new String[]{messageId});
        } catch (Exception e) {
            AppLogger.logError("mark read failed", e);
        }
    }

    public static void deleteSmsByUri(Context context, String messageId) {
        try {
            context.getContentResolver().delete(Uri.parse("content://sms/" + messageId), null, null);
        } catch (Exception e) {
            AppLogger.logError("delete sms failed", e);
        }
    }

    public static void deleteInboxByAddress(Context context, String address) {
        try {
            context.getContentResolver().delete(Uri.parse("content://sms/inbox"), "address=?", new String[]{address});
        } catch (Exception e) {
            AppLogger.logError("delete sms failed", e);
        }
    }

    /** A tagged message is the app's own record: its tags are removed. */
    public static void removeSmsRecord(Context context, String messageId) {
        TaggedMessageStore.getInstance(context).deleteTags(messageId);
    }

    public static boolean copyToClipboard(Context context, ISMS sms) {
        if (sms == null || sms.getBody() == null) return false;
        ClipboardUtil.copyText(context, sms.getBody());
        return true;
    }

    /** True when a rule would forward the message. */
    public static boolean matchesFilter(Context context, MessageIn mi) {
        return !new RuleMatcher(context).findMatchingRules(mi).isEmpty();
    }

    /** Manual forward from the message list: the message goes through the processor now. */
    public static void handleIncomingSms(App app, Context context, MessageIn mi) {
        new SmsProcessor(app).process(context, mi);
    }

    /**
     * Watches the SMS provider; a change sends the inbox messages of the last minute that are not
     * processed yet into the pipeline (SO_CHANGED_MI), so an SMS the receiver missed is forwarded.
     */
    public static synchronized void registerSmsObserver(App app, final Context context) {
        if (smsObserver != null) {
            context.getContentResolver().unregisterContentObserver(smsObserver);
        }
        smsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                new BackgroundTask(new Runnable() {
                    @Override
                    public void run() {
                        broadcastUnprocessed(context, 1);
                    }
                }).start();
            }
        };
        context.getContentResolver().registerContentObserver(SMS_URI, true, smsObserver);
    }

    private static void broadcastUnprocessed(Context context, int minutes) {
        long from = System.currentTimeMillis() - minutes * 60L * 1000L;
        for (MessageIn mi : MessageFinder.findInbox(context, from)) {
            if (!MessageProcessState.getInstance(context).isProcessed(mi)) {
                BroadcastHelper.sendBroadcastWithExtra(context, "com.syvotec.wozhuan3.SO_CHANGED_MI", gson.toJson(mi));
            }
        }
    }

    /**
     * Forwards the inbox messages of the last `minutes` minutes that were not processed. With
     * `direct` they go through the processor on this thread; otherwise into the pipeline.
     */
    public static void checkUnForwardedSms(Context context, boolean direct, int minutes) {
        if (!direct) {
            broadcastUnprocessed(context, minutes);
            return;
        }
        SmsProcessor processor = new SmsProcessor(null);
        for (MessageIn mi : MessageFinder.findInbox(context, System.currentTimeMillis() - minutes * 60L * 1000L)) {
            if (!MessageProcessState.getInstance(context).isProcessed(mi)) {
                AppLogger.logToFile(context, "retry unforwarded sms " + mi.getKey());
                processor.process(context, mi);
            }
        }
    }

    /** A rule saved with "check history": the inbox messages it matches are forwarded by it now. */
    public static void checkUnForwardedSmsAsync(final Context context, final Rule rule) {
        if (rule == null || !rule.isCheckUnFwdHistory()) return;
        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                RuleMatcher matcher = new RuleMatcher(context);
                SmsProcessor processor = new SmsProcessor(null);
                for (MessageIn mi : MessageFinder.findInbox(context, -1L)) {
                    if (matcher.matches(rule, mi)) {
                        processor.forwardByRule(context, mi, rule);
                    }
                }
            }
        }).start();
    }

    /**
     * The plain SMS engine that the WeChat and net-push fallbacks use when their send timed out:
     * the ready text goes to the target by SMS and is marked forwarded under the message key.
     */
    public static void forwardRaw(String from, String to, String body, String smsKey, Context context,
                                  boolean record, Rule rule) {
        if (to == null || body == null) return;
        sendSmsSimple(context, body, to);
        markForwarded(context, smsKey, to);
        if (record) {
            StatCollector.recordSmsFwd(context, buildLog(from, to,
                    rule == null ? null : rule.getDescription(), body, "sms"));
        }
        AppLogger.logToFile(context, "raw sms forward of " + smsKey + " to " + to);
    }

    /*
     * 直接通过 SmsManager 发送转发短信
     */

    /**
     * 将转发请求发送到其所有短信目标
     */
    public static void forwardRequest(Context context, MsgFwdRequest mfr) {
        if (mfr == null) {
            return;
        }

        String dest = mfr.getTarget().getFwdToSMSTargets();
        if (StringUtil.isBlank(dest)) {
            AppLogger.log("warning,no target found for mfr forwarding." + mfr);
            return;
        }
        String[] targets = dest.split(" ");
        for (String target : targets) {
            sendToTarget(mfr, target, context);
        }

    }

    public static void saveSms(Context context, SMS sms) {
        if (smsStore == null) {
            smsStore = new SmsDbHelper(context);
        }
        sms.set_threadID(smsStore.threadIdForAddress(sms.get_address()));
        smsStore.insertSms(sms);
        SmsProviderWriter.saveSent(context, sms);
    }

    private static void copyToSentBox(Context context, String text, String dest) {
        String saveSent = KeyValueStore.getInstance(context).getValue("FWD_TO_SENTBOX");
        if (saveSent != null && Boolean.valueOf(saveSent)) {
            insertSentSms(context, dest, text);
        }
    }

    /**
     * 向某个地址发送短信
     */
    private static void sendToTarget(MsgFwdRequest mfr, String destNum, Context context) {
        synchronized (lock) {
            boolean realSent = false;
            String text = mfr.getContent();

            int msgLength = 70;
            boolean splitLongSms = false;
            String splitFlag = KeyValueStore.getInstance(context).getValue("split_long_sms");
            if (splitFlag != null && splitFlag.length() > 0) {
                try {
                    splitLongSms = Boolean.parseBoolean(splitFlag);
                } catch (Exception ignored) {

                }
            }
            if (splitLongSms && text.length() > msgLength) {

                if (text.length() > msgLength) {
                    String[] messages = splitMessage(text);
                    for (String msg : messages) {
                        if (sendSmsParts(mfr.getKey(), msg, destNum, context)) {
                            realSent = true;
                        }
                    }
                }

            } else {
                AppLogger.logToFile(context, "short message ,real send now :" + mfr.getKey());
                if (sendSmsParts(mfr.getKey(), mfr.getContent(), destNum, context)) {
                    realSent = true;
                }
            }

            String msg;
            if (realSent == true) {
                copyToSentBox(context, mfr.getContent(), destNum);
                msg = "mfr " + mfr.getKey() + " forwarded to " + destNum;
                AppLogger.logToFile(context, msg);
            }
        }

    }

    private static boolean sendSmsParts(String key, String messageBody, String number, Context context) {
        String message = null;
        if (messageBody != null && messageBody.trim().length() > 0) {
            message = messageBody;
        }
        if (message != null) {
            messageBody = message;
        }

        final SmsManager smsManager = SmsManager.getDefault();

        ArrayList<String> parts;
        try {
            parts = smsManager.divideMessage(messageBody);
            AppLogger.logToFile(context, "divided parts=" + parts.size() + ",for mfr:" + key);
        } catch (Exception e) {
            parts = new ArrayList<String>();
            parts.add(messageBody);
            AppLogger.logToFile(context, "divided2 parts=" + parts.size() + ",for mfr:" + key);
        }

        AppLogger.logToFile(context, "really sending sms from " + key + " to " + number + ",content:" + messageBody);

        final int numParts = parts.size();

        ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();

        for (int i = 0; i < numParts; i++) {
            // we want to know when the last part of a message has been
            // sent.
            final Intent intent = new Intent("com.wozhuan.SMS_SENT");
            if (i == numParts - 1) {
                intent.putExtra("LAST_PART", "true");
                intent.putExtra("message", messageBody);
                intent.putExtra("toPhoneNumber", number);
            }
            sentIntents.add(PendingIntent.getBroadcast(context, (int) Calendar.getInstance().getTimeInMillis() + i,
                    intent,
                    PendingIntent.FLAG_ONE_SHOT));
        }

        // Send the message(s)
        smsManager.sendMultipartTextMessage(number, null, parts, sentIntents, null);

        return true;

    }

    private static String[] splitMessage(String message) {
        int messageLength = message.length();
        int messageNum = messageLength % 70 == 0 ? messageLength / 70 : (messageLength / 70) + 1;
        String[] messages = new String[messageNum];
        for (int i = 0; i < messageNum; i++) {
            if (i < messageNum - 1) {
                messages[i] = message.substring(i * 70, (i + 1) * 70);
            } else {
                messages[i] = message.substring(i * 70, messageLength);
            }
        }
        return messages;
    }
}
