package com.syvotec.wozhuan3.util;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.brirodor.base.util.ContactUtil;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.CheckFwdmsgByNetworkService;
import com.syvotec.wozhuan3.common.domain.ILicense;
import com.syvotec.wozhuan3.common.domain.wx.SendWxRequest;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.MsgFwdRequest;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.common.util.CollectionUtil;
import com.syvotec.wozhuan3.common.util.Hasher;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.prefs.RuleStore;
import com.syvotec.wozhuan3.task.PostWxTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WxForwardHelper {
    /**
     * Joins the forwarded text and the formatted receive time in every request body, as text +
     * "---" + time.
     */
    private static String separator = "---";
    /**
     * Serializes the whole request into the check-service intent as JSON.
     */
    private static Gson gson = new Gson();
    /**
     * Built lazily by findWxNumbers with the first context passed in, then reused.
     */
    private static RuleMatcher ruleMatcher;

    /**
     * Shared by forwardSmsToWx and forwardMsgToWx, so the check-mark-send sequence runs for one
     * caller at a time within this process.
     */
    private static Object lock = new Object();

    /**
     * realBody keeps the raw SMS text, which forwardByOld later uses to rebuild the message. body
     * is the display form of the text.
     */
    private static SendWxRequest buildSmsRequest(Context context, MessageIn mi, String toAddress, Rule rule) {
        SendWxRequest request = new SendWxRequest();

        String time = TimeUtils.formatStandardDateTime(context, mi.getRecvDate());
        String smsContent = SmsForwarder.buildFwdText(context, mi.getBody(), mi.getFromAddress());
        String forwardBody = smsContent + separator + time;
        request.setBody(forwardBody);
        request.setRealBody(mi.getBody());
        request.setSmsKey(mi.getKey());
        request.setDeviceId(App.getDeviceId(context));
        request.setSmsFrom(mi.getFromAddress());
        request.setSmsFromName(ContactUtil.getContactName(context, mi.getFromAddress()));
        request.setWxNumber(toAddress);
        request.setSmsRecvTime(mi.getRecvDate());
        Map<String, String> map = request.getOtherProps();
        // addExtraProps replaces a null map with a new one, so its result is set back on the
        // request.
        map = addExtraProps(context, map, rule);
        request.setOtherProps(map);
        return request;
    }
    /**
     * Same shape as buildSmsRequest but fed from a MsgFwdRequest. It passes no rule, so the extra
     * props never carry a ruleName.
     */
    private static SendWxRequest buildMsgRequest(Context context, MsgFwdRequest msgRequest, String toAddress) {
        SendWxRequest request = new SendWxRequest();
        String time = TimeUtils.formatStandardDateTime(context, msgRequest.getRecvTime());
        String smsContent = SmsForwarder.buildFwdText(context, msgRequest.getContent(), msgRequest.getFrom());
        String content = smsContent + separator + time;
        request.setBody(content);
        request.setRealBody(msgRequest.getContent());
        request.setSmsKey(msgRequest.getKey());
        request.setDeviceId(App.getDeviceId(context));
        request.setSmsFrom(msgRequest.getFrom());
        request.setSmsFromName(ContactUtil.getContactName(context, msgRequest.getFrom()));
        request.setWxNumber(toAddress);
        request.setSmsRecvTime(msgRequest.getRecvTime());
        Map<String, String> map = request.getOtherProps();
        map = addExtraProps(context, map, null);
        request.setOtherProps(map);
        return request;
    }

    /**
     * Overwrites any existing userName, extraCount and wxfw entries, and adds ruleName only when a
     * rule is given.
     */
    private static Map<String, String> addExtraProps(Context context, Map<String, String> map, Rule rule) {
        if (map == null) {
            map = new HashMap<>();
        }
        String name = DeviceInfo.getWebUserName(context);
        map.put("userName", name);
        String count = String.valueOf(getExtraCount(context));
        map.put("extraCount", count);
        map.put("wxfw", "true");
        if (rule != null) {
            map.put("ruleName", rule.getDescription());
        }
        return map;
    }

    /**
     * The value is in hours; getRetryLimit reads it and removeOutOfDate applies it.
     */
    public static void setRetryLimit(Context context, int limit) {
        KeyValueStore.getInstance(context).putValue("DB_WX_DISCARD_RETRY_LIMIT", String.valueOf(limit));
    }

    public static boolean isFwdWxEnabled(Context context) {
        return true;
    }

    /**
     * @param skipTodo true if call forwardSmsToWx just for retry
     */
    public static void forwardSmsToWx(Context context, MessageIn mi, String wxNumberJsonStrings, boolean skipTodo, Rule rule) {
        // wxNumberJsonStrings is JSON that GsonJsonCodec decodes into the target numbers. A null
        // message, blank JSON or an empty decoded list ends the call without sending.
        if (mi == null || StringUtil.isBlank(wxNumberJsonStrings)) {
            return;
        }
        if (!isFwdWxEnabled(context)) {
            return;
        }
        if (!isWxValid(context)) {
            AppLogger.log("wx not valid");
            return;
        }
        List<String> wxNumbers = GsonJsonCodec.fromJsonStrings(wxNumberJsonStrings);
        if (CollectionUtil.isEmpty(wxNumbers)) {
            return;
        }

        for (String number : wxNumbers) {

            // Built before taking the lock, so formatting, contact lookup and license reads don't
            // hold up other senders.
            SendWxRequest request = buildSmsRequest(context, mi, number, rule);
            // lock here, so no concurrent or repeated send is allowed
            synchronized (lock) {
                // Only this number is skipped; the remaining numbers in the list are still forwarded.
                if (isSending(context, request)) {
                    AppLogger.logToFile(context, "sms is sending to wx:" + request.getKey());
                    continue;
                }
                if (!skipTodo) {
                    addToTodoList(context, request);
                }
                // The flag is set before the sent check. The finally block clears it on every
                // exit, including the continue for an already-sent request and any exception from
                // sendWxRequest.
                markSending(context, request);
                try {
                    // Checked inside the lock, so two callers for the same key cannot both pass.
                    // An already-sent request stays queued until removeFwdedFromTodo drops it.
                    if (isWxSent(context, request)) {
                        AppLogger.logToFile(context, "mi " + mi.getKey() + " wx already fwded");
                        continue;
                    }
                    AppLogger.log("start real fwd sms to wx:" + request.getWxNumber());
                    sendWxRequest(context, request);
                } finally {
                    clearSending(context, request);
                }
            }

        }
    }

    public static void forwardMsgToWx(Context context, MsgFwdRequest msgRequest) {
        if (msgRequest == null) {
            return;
        }
        // Targets come from the request's own target, not from rules or stored numbers.
        String wxNumberJsonStrings = msgRequest.getTarget().getFwdToWxTargets();
        if (StringUtil.isBlank(wxNumberJsonStrings)) {
            return;
        }
        if (!isFwdWxEnabled(context)) {
            return;
        }
        if (!isWxValid(context)) {
            AppLogger.log("wx not valid");
            return;
        }
        List<String> wxNumbers = GsonJsonCodec.fromJsonStrings(wxNumberJsonStrings);
        if (CollectionUtil.isEmpty(wxNumbers)) {
            return;
        }

        for (String number : wxNumbers) {

            SendWxRequest request = buildMsgRequest(context, msgRequest, number);
            // the same lock as forwardSmsToWx, so no concurrent or repeated send is allowed
            synchronized (lock) {
            if (isSending(context, request)) {
                AppLogger.logToFile(context, "mfr is sending to wx:" + request.getKey());
                continue;
            }

            // There is no skipTodo here, so every call queues the request; addToTodoList ignores
            // it when an equal request is already queued.
            addToTodoList(context, request);
            markSending(context, request);
            try {
                if (isWxSent(context, request)) {
                    AppLogger.logToFile(context, "mfr " + msgRequest.getKey() + " wx already fwded");
                } else {
                    AppLogger.log("start real fwd mfr to wx:" + request.getWxNumber());
                    sendWxRequest(context, request);
                }
            } finally {
                clearSending(context, request);
            }
            }

        }
    }

    public static void setDiscardRetry(Context context, boolean flag) {
        KeyValueStore.getInstance(context).putValue("DB_WX_DISCARD_RETRY", String.valueOf(flag));
    }

    public static boolean isDiscardRetry(Context context) {
        String value = KeyValueStore.getInstance(context).getValue("DB_WX_DISCARD_RETRY");
        return value != null && value.equals("true");
    }

    /**
     * Counts distinct targets from data plus every enabled rule that forwards to wx, then compares
     * the count with the license quota. Example: data ["a","b"] and one rule with ["b","c"] give
     * {a,b,c}, size 3. That is within a quota of 3 but not a quota of 2.
     */
    public static boolean isWithinNumberLimit(Context context, String data) {
        List<String> localNumbers = new ArrayList<>();
        if (StringUtil.hasText(data)) {
            localNumbers = GsonJsonCodec.fromJsonStrings(data);
        }
        List<Rule> rules = RuleStore.loadUserRules(context);
        Set<String> numbers = new HashSet<>();
        numbers.addAll(localNumbers);
        if (CollectionUtil.isNotEmpty(rules)) {
            for (Rule rule : rules) {
                boolean enabled = rule.isEnable();
                boolean wxEnabled = rule.isFwdWx();
                if (!enabled || !wxEnabled) { // 现在只算规则中设置转发的号码，不算全局设置中的
                    continue;
                }
                String wxNumbersJson = rule.getFwdWxNumbersJson();
                List<String> wxNumbers = GsonJsonCodec.fromJsonStrings(wxNumbersJson);
                if (CollectionUtil.isNotEmpty(wxNumbers)) {
                    numbers.addAll(wxNumbers);
                }
            }
        }
        int limit = LicenseManager.getSendQuota(context);
        return numbers.size() <= limit;
    }

    /**
     * Looks up the hash of msgKey + toAddress in the sent map, the same form recordSent writes
     * from smsKey + wxNumber. Any exception counts as not sent.
     */
    public static boolean isAlreadySent(Context context, String msgKey, String toAddress) {
        try {
            String hashKey = Hasher.getInstance().hash(msgKey + toAddress);
            String flag = KeyValueStore.getInstance(context).getMapValue("DB_WX_SENT_MAP", hashKey);
            return flag != null && Boolean.parseBoolean(flag);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Reads, appends to and rewrites the whole JSON list. Duplicates are found with contains, so
     * SendWxRequest.equals decides. Only a newly added request gets firstTryTime, so an already
     * queued one keeps its original start of the retry window.
     */
    private static void addToTodoList(Context context, SendWxRequest request) {
        KeyValueStore keyValueStore = KeyValueStore.getInstance(context);
        String strings = keyValueStore.getValue("DB_WX_TODO_REQLIST");
        List<SendWxRequest> requests = new ArrayList<>();
        if (StringUtil.hasText(strings)) {
            requests = GsonJsonCodec.fromJsonSendWxRequests(strings);
        }
        if (!requests.contains(request)) {
            request.setFirstTryTime(System.currentTimeMillis());
            requests.add(request);
        }
        keyValueStore.putValue("DB_WX_TODO_REQLIST", GsonJsonCodec.toJsonSendWxRequests(requests));
    }

    /**
     * Runs only when discard-retry is on, and drops requests whose first try is older than the
     * retry limit in hours. With the default of 24 the cutoff is 3600 * 1000 * 24 = 86,400,000 ms.
     * The list is rewritten only when something was removed.
     */
    private static void removeOutOfDate(Context context) {
        if (!isDiscardRetry(context)) {
            return;
        }
        KeyValueStore keyValueStore = KeyValueStore.getInstance(context);
        String strings = keyValueStore.getValue("DB_WX_TODO_REQLIST");
        List<SendWxRequest> requests = new ArrayList<>();
        if (StringUtil.hasText(strings)) {
            requests = GsonJsonCodec.fromJsonSendWxRequests(strings);
        }
        int retryLimit = getRetryLimit(context);
        boolean update = false;
        Iterator<SendWxRequest> iterator = requests.iterator();
        while (iterator.hasNext()) {
            SendWxRequest request = iterator.next();
            long firstTryTime = request.getFirstTryTime();
            if (System.currentTimeMillis() - firstTryTime > 3600 * 1000 * retryLimit) {
                AppLogger.log("found out of date wx req:" + request);
                iterator.remove();
                update = true;
            }
        }

        if (update) {
            keyValueStore.putValue("DB_WX_TODO_REQLIST", GsonJsonCodec.toJsonSendWxRequests(requests));
        }
    }

    /**
     * Always runs, and measures age from the SMS receive time rather than the first try. The
     * cutoff is 3600 * 1000 * 36 = 129,600,000 ms.
     */
    private static void removeTooOld(Context context) {
        KeyValueStore keyValueStore = KeyValueStore.getInstance(context);
        String strings = keyValueStore.getValue("DB_WX_TODO_REQLIST");
        List<SendWxRequest> requests = new ArrayList<>();
        if (StringUtil.hasText(strings)) {
            requests = GsonJsonCodec.fromJsonSendWxRequests(strings);
        }
        boolean update = false;
        Iterator<SendWxRequest> iterator = requests.iterator();
        while (iterator.hasNext()) {
            SendWxRequest request = iterator.next();
            long firstTryTime = request.getSmsRecvTime();
            // we skip retry of msgs which are 36 hours before.
            if (System.currentTimeMillis() - firstTryTime > 3600 * 1000 * 36) {
                AppLogger.log("found too old wx req:" + request);
                iterator.remove();
                update = true;
            }
        }

        if (update) {
            keyValueStore.putValue("DB_WX_TODO_REQLIST", GsonJsonCodec.toJsonSendWxRequests(requests));
        }

    }

    /**
     * Failures are logged and swallowed, leaving no sent record for this request.
     */
    public static void recordSent(Context context, SendWxRequest smsRequest) {
        try {
            String hashKey = Hasher.getInstance().hash(smsRequest.getSmsKey() + smsRequest.getWxNumber());
            KeyValueStore.getInstance(context).putMapValue("DB_WX_SENT_MAP", hashKey, String.valueOf(true));
        } catch (Exception e) {
            AppLogger.logError("", e);
        }
    }

    /**
     * Removes sent records for each wx number of each matching rule, keyed as in isAlreadySent.
     * Numbers that come from no rule are not touched, and any failure is swallowed.
     */
    public static void clearSentMap(Context context, MessageIn mi) {
        try {
            List<String> foundWxNumbers = findWxNumbers(context, mi);
            if (foundWxNumbers == null) {
                return;
            }
            for (String toaddress : foundWxNumbers) {
                String hashKey = Hasher.getInstance().hash(mi.getKey() + toaddress);
                KeyValueStore.getInstance(context).removeMapEntry("DB_WX_SENT_MAP", hashKey);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes one request equal by SendWxRequest.equals, and rewrites the list only when something
     * was removed. Any failure is swallowed.
     */
    public static void removeFromTodo(Context context, SendWxRequest smsForwardRequest) {
        try {
            KeyValueStore keyValueStore = KeyValueStore.getInstance(context);
            String strings = keyValueStore.getValue("DB_WX_TODO_REQLIST");
            List<SendWxRequest> requests = new ArrayList<>();
            boolean update = false;
            if (strings != null) {
                requests = GsonJsonCodec.fromJsonSendWxRequests(strings);
                if (requests != null && requests.size() > 0) {
                    update = requests.remove(smsForwardRequest);
                }
            }

            if (update) {
                strings = GsonJsonCodec.toJsonSendWxRequests(requests);
                keyValueStore.putValue("DB_WX_TODO_REQLIST", strings);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Drops every queued request that isWxSent reports as sent, so retryPending does not post it
     * again.
     */
    private static void removeFwdedFromTodo(Context context) {
        KeyValueStore keyValueStore = KeyValueStore.getInstance(context);
        String strings = keyValueStore.getValue("DB_WX_TODO_REQLIST");
        List<SendWxRequest> requests = new ArrayList<>();
        if (StringUtil.hasText(strings)) {
            requests = GsonJsonCodec.fromJsonSendWxRequests(strings);
        }
        boolean update = false;
        Iterator<SendWxRequest> iterator = requests.iterator();
        while (iterator.hasNext()) {
            SendWxRequest next = iterator.next();
            if (isWxSent(context, next)) {
                AppLogger.log("found fwded wx req:" + next);
                iterator.remove();
                update = true;
            }
        }

        if (update) {
            keyValueStore.putValue("DB_WX_TODO_REQLIST", GsonJsonCodec.toJsonSendWxRequests(requests));
        }
    }

    /**
     * Prunes in order: requests past the retry limit, then requests too old by receive time, then
     * requests already sent. It then passes each remaining request to sendWxRequest. Nothing here
     * removes the resent requests from the list.
     */
    public static void retryPending(Context context) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            AppLogger.logToFile(context, "net offline,retry aborted.");
        }

        removeOutOfDate(context);
        removeTooOld(context);
        removeFwdedFromTodo(context);
        KeyValueStore keyValueStore = KeyValueStore.getInstance(context);
        // Read again because each pruning step may have rewritten the stored list.
        String strings = keyValueStore.getValue("DB_WX_TODO_REQLIST");
        if (StringUtil.hasText(strings)) {
            List<SendWxRequest> requests = GsonJsonCodec.fromJsonSendWxRequests(strings);
            if (CollectionUtil.isNotEmpty(requests)) {
                for (SendWxRequest request : requests) {
                    sendWxRequest(context, request);
                }
            }
        }
    }

    /**
     * Fallback for a request the timeout check found unsent. It skips a key already handled by
     * this path, rebuilds a MessageIn from the stored raw body, sender, key and receive time, and
     * checks SmsForwarder's own record for this wx number. Only then does it forward the formatted
     * body and mark the key.
     */
    private static void forwardByOld(Context context, SendWxRequest smsWxRequest) {
        // first check wx-fwd-old before forward by old engine
        if (isFwdOld(context, smsWxRequest)) {
            AppLogger.log("already fwd wx by old " + smsWxRequest.getKey());
            return;
        }

        MessageIn mi = new MessageIn();
        mi.setBody(smsWxRequest.getRealBody());
        mi.setMessageId(smsWxRequest.getSmsKey());
        mi.setRecvDate(smsWxRequest.getSmsRecvTime());
        mi.setFromAddress(smsWxRequest.getSmsFrom());
        mi.setKey(smsWxRequest.getSmsKey());

        // check DB again to make sure not fwd again
        boolean alreadyFwded = SmsForwarder.isAlreadyFwded(context, mi, smsWxRequest.getWxNumber());
        if (alreadyFwded) {
            AppLogger.log("wx old sms fwd abort, because already fwded.");
            return;
        }
        String body = smsWxRequest.getBody();
        String from = smsWxRequest.getSmsFrom();
        String toWx = smsWxRequest.getWxNumber();
        String smsKey = smsWxRequest.getSmsKey();
        SmsForwarder.forwardRaw(from, toWx, body, smsKey, context, true, null);
        // Marked only after forwardRaw returns, so an exception there leaves the key unmarked.
        markFwdOld(context, smsWxRequest);
    }

    private static void markFwdOld(Context context, SendWxRequest smsWxRequest) {
        KeyValueStore keyValueStore = KeyValueStore.getInstance(context);
        keyValueStore.putMapValue("DB_WX_FWDOLD_MAP", smsWxRequest.getKey(), "true");
    }

    private static boolean isFwdOld(Context context, SendWxRequest request) {
        KeyValueStore keyValueStore = KeyValueStore.getInstance(context);
        String key = request.getKey();
        String flag = keyValueStore.getMapValue("DB_WX_FWDOLD_MAP", key);
        return flag != null && flag.equals("true");
    }

    /**
     * A missing entry, a non-true value or any exception all mean not sent.
     */
    private static boolean isWxSent(Context context, SendWxRequest request) {
        try {
            String key = request.getKey();
            String flag = KeyValueStore.getInstance(context).getMapValue("DB_WX_SENT_MAP", key);
            return flag != null && Boolean.parseBoolean(flag);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Per-key flag set by markSending and removed by clearSending. While the flag is present, both
     * forward methods skip the key.
     */
    private static boolean isSending(Context context, SendWxRequest request) {
        try {
            String key = request.getKey();
            String flag = KeyValueStore.getInstance(context).getMapValue("DB_FWD_WX_SENDING_STATEMAP", key);
            return flag != null && flag.equals("true");
        } catch (Exception e) {
        }
        return false;
    }

    private static void markSending(Context context, SendWxRequest request) {
        try {
            String key = request.getKey();
            KeyValueStore.getInstance(context).putMapValue("DB_FWD_WX_SENDING_STATEMAP", key, "true");
        } catch (Exception e) {
        }
    }

    private static void clearSending(Context context, SendWxRequest request) {
        try {
            String key = request.getKey();
            KeyValueStore.getInstance(context).removeMapEntry("DB_FWD_WX_SENDING_STATEMAP", key);
        } catch (Exception e) {
        }
    }

    /**
     * When timeout checking is on and the fallback has not run for this key, the check service
     * starts before the network test, so it starts even when offline. When offline, no PostWxTask
     * is created and the method only logs.
     */
    private static void sendWxRequest(Context context, SendWxRequest request) {
        boolean checkTimeout = isTimeoutCheckOn(context);
        if (checkTimeout && !isFwdOld(context, request)) {
            AppLogger.log("check timeout for wx request:" + request.getSmsKey());
            startCheckService(context, request);
        }
        boolean network = NetworkUtil.isNetworkAvailable(context);
        if (!network) {
            AppLogger.logToFile(context, "not online now,fwd wx mi" + request.getSmsKey() + " abort");
            return;
        }
        PostWxTask task = new PostWxTask(context, request);
        task.start();
    }

    /**
     * Hands CheckFwdmsgByNetworkService the message key, the target number, the full request as
     * JSON and type "wx".
     */
    private static void startCheckService(Context context, final SendWxRequest smsWxRequest) {
        Intent intent = new Intent(context, CheckFwdmsgByNetworkService.class);
        intent.putExtra("msgKey", smsWxRequest.getSmsKey());
        intent.putExtra("toAddress", smsWxRequest.getWxNumber());
        String json = gson.toJson(smsWxRequest);
        intent.putExtra("wxRequestJson", json);
        intent.putExtra("type", "wx");
        context.startService(intent);
    }

    /**
     * Waits 60 seconds (1000 * 60 ms) on a background task, then runs checkRequestTimeout. An
     * interrupt only cuts the wait short, and the check still runs.
     */
    public static void scheduleTimeoutCheck(final Context context, final SendWxRequest request) {
        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000 * 60);
                } catch (InterruptedException e) {
                }
                AppLogger.log("wx fwdmsg timeout checker called " + request.getSmsKey());
                checkRequestTimeout(context, request);
            }
        }).start();
    }

    private static void checkRequestTimeout(Context context, SendWxRequest wxRequest) {
        if (wxRequest == null) {
            return;
        }
        // A request still unsent after the wait counts as timed out and goes to forwardByOld.
        boolean requestTimeout = !isWxSent(context, wxRequest);
        if (requestTimeout) {
            AppLogger.logInfo("found timeout fwdByWxRequest:" + wxRequest);
            forwardByOld(context, wxRequest);
            AppLogger.log("fwd wx by old ok:" + wxRequest+",and local state clear");
        } else {
            AppLogger.log("fwdwxReqeust " + wxRequest.getSmsKey() + " is not timeout yet.");
        }
    }

    public static boolean isWxValid(Context context) {
        return true;
    }

    public static void enableWxSwitch(Context context) {
        KeyValueStore keyValueStore = KeyValueStore.getInstance(context);
        keyValueStore.putValue("DB_WX_SWITCH", "true");
    }

    public static void setWxSwitch(Context context, boolean flag) {
        KeyValueStore keyValueStore = KeyValueStore.getInstance(context);
        keyValueStore.putValue("DB_WX_SWITCH", String.valueOf(flag));
    }

    /**
     * Boolean.parseBoolean treats a missing value as false.
     */
    public static boolean isSwitchOn(Context context) {
        return Boolean.parseBoolean(KeyValueStore.getInstance(context).getValue("DB_WX_SWITCH"));
    }

    /**
     * Returns null, not an empty list, when nothing is stored.
     */
    public static List<String> getWxNumbers(Context context) {
        String json = KeyValueStore.getInstance(context).getValue("DB_WX_NUMBERS");
        if (StringUtil.hasText(json)) {
            return GsonJsonCodec.fromJsonStrings(json);
        }
        return null;
    }

    public static int getWxNumberCount(Context context) {
        List<String> numbers = getWxNumbers(context);
        if (CollectionUtil.isEmpty(numbers)) {
            return 0;
        }
        return numbers.size();
    }

    /**
     * Joins with commas and adds no trailing one: ["a","b"] gives "a,b". A null or empty result
     * gives "".
     */
    public static String getWxNumbersCsv(Context context, MessageIn mi) {
        List<String> numbers = getWxNumbersFor(context, mi);
        if (CollectionUtil.isEmpty(numbers)) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < numbers.size(); i++) {
            String number = numbers.get(i);
            sb.append(number);
            if (i < numbers.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Returns only targets that already have a sent record for this message, shown by contact name
     * when one exists.
     */
    public static List<String> getWxNumbersFor(Context context, MessageIn mi) {
        List<String> numbers = getWxNumbers(context);
        if (CollectionUtil.isEmpty(numbers)) {
            return null;
        }

        // over quota: keep up to the quota if license valid, else only the first one
        if (numbers.size() > LicenseManager.getSendQuota(context)) {
            if (LicenseManager.isLicenseValid(context)) {
                ArrayList<String> numberList = new ArrayList<>(numbers.subList(0, LicenseManager.getSendQuota(context)));
                numbers = numberList;
            } else {
                ArrayList<String> rtn = new ArrayList<>(numbers.subList(0, 1));
                numbers = rtn;
            }
        }
        List<String> filteredList = new ArrayList<>();
        // Keeps only numbers with a sent record for the message key. Entries may be display names
        // rather than numbers.
        for (String number : numbers) {
            if(isAlreadySent(context, mi.getKey(), number)){
                String name = ContactUtil.getContactName(context, number);
                if(StringUtil.hasText(name)){
                    filteredList.add(name);
                }else{
                    filteredList.add(number);
                }
            }
        }
        return filteredList;
    }

    /**
     * True only for a set value below 15: 0 to 14 give true, 15 or more give false, and unset (-1)
     * gives false.
     */
    public static boolean isExtraDaysAlmostOver(Context context) {
        int extraRdays = getExtraRdays(context);
        return extraRdays >= 0 && extraRdays - 15 < 0;
    }

    /**
     * A missing value gives -1 and a stored negative is clamped to 0. A non-numeric value makes
     * Integer.parseInt throw.
     */
    public static int getExtraRdays(Context context) {
        KeyValueStore kv = KeyValueStore.getInstance(context);
        String key = "DB_WX_EXTRA_RDAYS";
        String value = kv.getValue(key);
        if (StringUtil.hasText(value)) {
            int rdays = Integer.parseInt(value);
            if (rdays < 0) {
                return 0;
            }
            return rdays;
        }
        return -1;
    }

    /**
     * Starts at 1, or at 3 for license type 4, then adds the stored count; an unparsable stored
     * value is ignored. Example: type 4 and a stored "2" give 5.
     */
    public static int getExtraCount(Context context) {
        int extraCount = 1;
        ILicense license = LicenseManager.getLicense(context);
        if (license != null && license.getType() == 4) {
            extraCount = 3;
        }
        KeyValueStore kv = KeyValueStore.getInstance(context);
        String key = "DB_WX_EXTRA_COUNT";
        String value = kv.getValue(key);
        if (StringUtil.hasText(value)) {
            try {
                extraCount = extraCount + Integer.parseInt(value);
            } catch (Exception e) {
            }
        }
        return extraCount;
    }

    /**
     * Collects wx numbers from each matching rule that forwards to wx, in rule order, keeping
     * duplicates across rules.
     */
    private static List<String> findWxNumbers(Context context, MessageIn mi) {
        List<String> numbers = new ArrayList<>();
        if (ruleMatcher == null) {
            ruleMatcher = new RuleMatcher(context);
        }
        List<Rule> rules = ruleMatcher.findMatchingRules(mi);
        if (rules != null && rules.size() != 0) {
            for (Rule rule : rules) {
                if (rule.isFwdWx() && rule.getFwdWxNumbersJson() != null) {
                    List<String> tempWxNumbers = GsonJsonCodec.fromJsonStrings(rule.getFwdWxNumbersJson());
                    numbers.addAll(tempWxNumbers);
                }
            }
        }
        return numbers;
    }

    public static void setCheckTimeout(Context context, boolean on) {
        KeyValueStore.getInstance(context).putValue("DB_WX_CHECKTIMEOUT", String.valueOf(on));
    }

    /**
     * Only the exact string "true" turns the check on; unset means off.
     */
    private static boolean readTimeoutCheckFlag(Context context) {
        KeyValueStore kv = KeyValueStore.getInstance(context);
        String value = kv.getValue("DB_WX_CHECKTIMEOUT");
        return value != null && value.equals("true");
    }

    public static boolean isTimeoutCheckOn(Context context) {
        return readTimeoutCheckFlag(context);
    }

    /**
     * Blank means the default of 24 hours. A non-numeric value makes Integer.parseInt throw.
     */
    public static int getRetryLimit(Context context) {
        KeyValueStore kv = KeyValueStore.getInstance(context);
        String key = "DB_WX_DISCARD_RETRY_LIMIT";
        String value = kv.getValue(key);
        if (StringUtil.isBlank(value)) {
            // default retry hours
            return 24;
        } else {
            return Integer.parseInt(value);
        }
    }
}
