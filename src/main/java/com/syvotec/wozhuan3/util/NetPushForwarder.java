/*
 * Forwards a received message to a net-push target and keeps the bookkeeping for it in
 * KeyValueStore. forward builds a SendNetRequest, then under a static lock checks and sets a
 * per-request sending flag. Unless the call is an update, it adds the request to a stored to-do
 * list. It skips requests already marked as sent and hands the rest to sendRequest, which may
 * start CheckFwdmsgByNetworkService to watch for a timeout and, when online, starts a
 * NetPushThread. The other methods read and write the settings, number lists and the sending, sent
 * and to-do records these steps share.
 */
package com.syvotec.wozhuan3.util;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.brirodor.base.util.ContactUtil;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.CheckFwdmsgByNetworkService;
import com.syvotec.wozhuan3.common.domain.SendNetRequest;
import com.syvotec.wozhuan3.common.util.CollectionUtil;
import com.syvotec.wozhuan3.common.util.Hasher;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.prefs.RuleStore;
import com.syvotec.wozhuan3.task.NetPushThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NetPushForwarder {
    public static final String DB_FWD_NET_SENDING_STATEMAP = "DB_FWD_NET_SENDING_STATEMAP";
    public static final String DB_FWD_NET_NUMBERS = "DB_NET_NUMBERS";
    public static final String DB_FWD_BYNETPUSH_TODOTASKS = "DB_FWD_BYNETPUSH_TODOTASKS";

    /**
     * Returns null, not an empty list, for null or empty input.
     */
    public static List<String> parseNumbers(String numbersJson) {
        if (StringUtil.isEmpty(numbersJson)) {
            return null;
        }
        return GsonJsonCodec.fromJsonStrings(numbersJson);
    }

    private static Gson gson = new Gson();
    public static final String DB_FWD_BYNET_SENT_MAP = "DB_FWD_BYNET_SENT_MAP";
    public static final String DB_FWD_NETPUSH_CHECKTIMEOUT = "DB_FWD_NETPUSH_CHECKTIMEOUT";
    public static final String DB_NETPUSH_DISCARD_RETRY = "DB_NETPUSH_DISCARD_RETRY";
    public static final String DB_NETPUSH_FWDOLD_MAP = "DB_NETPUSH_FWDOLD_MAP";
    public static final String DB_NETPUSH_DISCARD_RETRY_LIMIT = "DB_NETPUSH_DISCARD_RETRY_LIMIT";
    /**
     * Defaults to 24 when unset. saveConfig stores the limit as decimal text; any other stored
     * text makes parseInt throw NumberFormatException.
     */
    public static int getDiscardRetryLimit(Context context) {
        String value = KeyValueStore.getInstance(context).getValue(DB_NETPUSH_DISCARD_RETRY_LIMIT);
        if (StringUtil.isEmpty(value)) {
            return 24;
        }
        return Integer.parseInt(value);
    }

    /**
     * realBody keeps the raw message, while body carries the forward text with the received time
     * appended.
     */
    private static SendNetRequest buildRequest(Context context, MessageIn mi, String targetNumber, Rule rule) {
        SendNetRequest request = new SendNetRequest();
        String dateStr = TimeUtils.formatStandardDateTime(context, mi.getRecvDate());
        // For example, forward text T and formatted date D give the body "T---D".
        request.setBody(SmsForwarder.buildFwdText(context, mi.getBody(), mi.getFromAddress()) + separator + dateStr);
        request.setRealBody(mi.getBody());
        request.setSmsKey(mi.getKey());
        request.setDeviceId(App.getDeviceId(context));
        request.setSmsFrom(mi.getFromAddress());
        request.setSmsFromName(ContactUtil.getContactName(context, mi.getFromAddress()));
        request.setTargetNumber(targetNumber);
        request.setSmsRecvTime(mi.getRecvDate());
        Map<String, String> props = request.getOtherProps();
        request.setOtherProps(addProps(context, props, rule));
        return request;
    }

    /**
     * A null map is replaced by a new one. userName is always written, overwriting any earlier
     * value, and ruleName only when a rule is given.
     */
    private static Map<String, String> addProps(Context context, Map<String, String> props, Rule rule) {
        if (props == null) {
            props = new HashMap<>();
        }
        props.put("userName", DeviceInfo.getWebUserName(context));
        if (rule != null) {
            props.put("ruleName", rule.getDescription());
        }
        return props;
    }

    /**
     * Only the exact lowercase text "true" counts, so unlike Boolean.parseBoolean a stored "TRUE"
     * reads as false; isCheckTimeout, isFwdOld and isSending follow the same rule.
     */
    public static boolean isDiscardRetry(Context context) {
        String value = KeyValueStore.getInstance(context).getValue(DB_NETPUSH_DISCARD_RETRY);
        return (value != null && value.equals("true"));
    }

    public static boolean isCheckTimeout(Context context) {
        String value = KeyValueStore.getInstance(context).getValue(DB_FWD_NETPUSH_CHECKTIMEOUT);
        return (value != null && value.equals("true"));
    }

    /**
     * A "true" entry under this request's key makes sendRequest skip scheduling the timeout check.
     */
    private static boolean isFwdOld(Context context, SendNetRequest request) {
        String value = KeyValueStore.getInstance(context).getMapValue(DB_NETPUSH_FWDOLD_MAP, request.getKey());
        return (value != null && value.equals("true"));
    }

    /**
     * Errors are swallowed. If removal fails, the flag stays set and later forward calls for the
     * same key return early.
     */
    public static void clearSending(Context context, SendNetRequest request) {
        try {
            String key = request.getKey();
            KeyValueStore.getInstance(context).removeMapEntry(DB_FWD_NET_SENDING_STATEMAP, key);
        } catch (Exception e) {
        }
    }

    /**
     * Reports false when there is no entry or when the lookup throws.
     */
    private static boolean isSending(Context context, SendNetRequest request) {
        boolean sending = false;
        try {
            String key = request.getKey();
            String value = KeyValueStore.getInstance(context).getMapValue(DB_FWD_NET_SENDING_STATEMAP, key);
            if (value != null && value.equals("true")) {
                sending = true;
            }
        } catch (Exception e) {
        }
        return sending;
    }

    /**
     * Each setting is stored as text. The limit is written with String.valueOf, which
     * getDiscardRetryLimit parses back.
     */
    public static void saveConfig(final Context context, boolean switchEnabled, boolean checkTimeout,
                                  boolean discardRetry, int discardRetryLimit) {
        KeyValueStore.getInstance(context).putValue("FWD_BY_NET_SWITCH", String.valueOf(switchEnabled));
        KeyValueStore.getInstance(context).putValue(NetPushForwarder.DB_FWD_NETPUSH_CHECKTIMEOUT, String.valueOf(checkTimeout));

        KeyValueStore.getInstance(context).putValue(NetPushForwarder.DB_NETPUSH_DISCARD_RETRY, String.valueOf(discardRetry));
        KeyValueStore.getInstance(context).putValue(NetPushForwarder.DB_NETPUSH_DISCARD_RETRY_LIMIT, String.valueOf(discardRetryLimit));
    }

    /**
     * Always paired with clearSending in forward's finally block, so the flag lives only while
     * forward holds the lock.
     */
    private static void markSending(Context context, SendNetRequest request) {
        try {
            String key = request.getKey();
            KeyValueStore.getInstance(context).putMapValue(DB_FWD_NET_SENDING_STATEMAP, key, "true");
        } catch (Exception e) {
        }
    }

    /**
     * The whole request travels to the service as Gson JSON under "netpushRequestJson", along with
     * the message key, the target and the type "netpush".
     */
    private static void scheduleCheck(Context context, SendNetRequest request) {
        Intent intent = new Intent(context, CheckFwdmsgByNetworkService.class);
        intent.putExtra("msgKey", request.getSmsKey());
        intent.putExtra("toAddress", request.getTargetNumber());
        String json = gson.toJson(request);
        intent.putExtra("netpushRequestJson", json);
        intent.putExtra("type", "netpush");
        context.startService(intent);
    }

    /**
     * The key is the hash of the message key joined directly to the target number. For example,
     * "abc" and "t1" are stored under hash("abct1") with the value "true".
     */
    public static void markSent(Context context, SendNetRequest request) {
        try {
            String key = request.getSmsKey() + request.getTargetNumber();
            key = Hasher.getInstance().hash(key);
            KeyValueStore.getInstance(context).putMapValue(DB_FWD_BYNET_SENT_MAP, key, String.valueOf(true));
        } catch (Exception e) {
            AppLogger.logError("", e);
        }
    }

    /**
     * Builds the same hashed key as markSent, so it finds what markSent wrote. It returns false
     * when nothing is stored or the lookup throws.
     */
    public static boolean isSentToNumber(Context context, String smsKey, String targetAddress) {
        boolean isFwded = false;
        try {
            String key = "";
            key += smsKey + targetAddress;
            key = Hasher.getInstance().hash(key);
            String value = KeyValueStore.getInstance(context).getMapValue(DB_FWD_BYNET_SENT_MAP, key);
            if (value != null) {
                isFwded = Boolean.parseBoolean(value);
            }
        } catch (Exception e) {
        }
        return isFwded;
    }

    /**
     * Reads the same map that markSent writes, but under request.getKey() as is, not passed
     * through Hasher.
     */
    public static boolean isSentByNet(Context context, SendNetRequest request) {
        boolean isFwded = false;
        try {
            String key = request.getKey();
            String value = KeyValueStore.getInstance(context).getMapValue("DB_FWD_BYNET_SENT_MAP", key);
            if (value != null) {
                isFwded = Boolean.parseBoolean(value);
            }
        } catch (Exception e) {
        }
        return isFwded;
    }

    public static boolean isEnabled(Context context) {
        // net push forwarding is always on
        return true;
    }

    /**
     * Writes the stored switch; isEnabled does not read it.
     */
    public static void enableSwitch(Context context) {
        KeyValueStore.getInstance(context).putValue("FWD_BY_NET_SWITCH", String.valueOf(true));
    }

    /**
     * Matching relies on SendNetRequest.equals, and List.remove drops only the first equal entry.
     */
    public static void removeTodo(Context context, SendNetRequest request) {
        try {
            String data = KeyValueStore.getInstance(context).getValue(NetPushForwarder.DB_FWD_BYNETPUSH_TODOTASKS);
            List<SendNetRequest> dataList = new ArrayList<>();
            boolean changed = false;
            if (data != null) {
                dataList = GsonJsonCodec.fromJsonSendNetRequests(data);
                if (dataList != null && dataList.size() > 0) {
                    changed = dataList.remove(request);
                }
            }
            // The stored list is rewritten only when an entry was actually removed; any error
            // leaves it unchanged.
            if (changed) {
                String todoJson = GsonJsonCodec.toJsonSendNetRequests(dataList);
                KeyValueStore.getInstance(context).putValue(NetPushForwarder.DB_FWD_BYNETPUSH_TODOTASKS, todoJson);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called from forward while it holds the lock, which keeps the read-modify-write of the list
     * from interleaving within the process.
     */
    private static void enqueueTodo(Context context, SendNetRequest request) {
        String data = KeyValueStore.getInstance(context).getValue(NetPushForwarder.DB_FWD_BYNETPUSH_TODOTASKS);
        List<SendNetRequest> dataList = new ArrayList<>();
        if (StringUtil.isNotEmpty(data)) {
            dataList = GsonJsonCodec.fromJsonSendNetRequests(data);
        }
        // contains uses SendNetRequest.equals, so an equal request is not added twice, but the
        // list is rewritten on every call.
        if (!dataList.contains(request)) {
            dataList.add(request);
        }
        KeyValueStore.getInstance(context).putValue(NetPushForwarder.DB_FWD_BYNETPUSH_TODOTASKS, GsonJsonCodec.toJsonSendNetRequests(dataList));
    }

    /**
     * Returns null when no numbers are stored.
     */
    public static List<String> loadNumbers(Context context) {
        List<String> list = null;
        String json = KeyValueStore.getInstance(context).getValue(DB_FWD_NET_NUMBERS);
        if (StringUtil.isNotEmpty(json)) {
            list = GsonJsonCodec.fromJsonStrings(json);
        }
        return list;
    }

    /**
     * The timeout check is scheduled before the network test, so it starts even when the device is
     * offline. The method returns as soon as the thread starts, not when sending ends.
     */
    private static void sendRequest(final Context context, final SendNetRequest request) {
        if (isCheckTimeout(context) && !isFwdOld(context, request)) {
            AppLogger.logInfo("check timeout for netpush request:" + request.getSmsKey());
            scheduleCheck(context, request);
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            AppLogger.logToFile(context, "not online now,fwd netpush mi" + request.getSmsKey() + " abort");
            return;
        }
        new NetPushThread(context, request).start();
    }

    /**
     * Counts the distinct targets in the given JSON list together with those of every enabled
     * net-push rule. For example, ["a","b"] plus a rule listing ["b","c"] gives {a,b,c}: three
     * targets, allowed when the licensed maximum is 3 or more.
     */
    public static boolean isWithinLimit(Context context, String smsToNumbers) {
        List<String> smsToNumberList = new ArrayList<>();
        if (StringUtil.isNotEmpty(smsToNumbers)) {
            smsToNumberList = GsonJsonCodec.fromJsonStrings(smsToNumbers);
        }
        List<Rule> dataList = RuleStore.loadUserRules(context);
        Set<String> set = new HashSet<>();
        set.addAll(smsToNumberList);
        if (CollectionUtil.isNotEmpty(dataList)) {
            for (Rule rule : dataList) {
                if (rule.isEnable() && rule.isFwdByNet()) {
                    List<String> phoneList = GsonJsonCodec.fromJsonStrings(rule.getFwdByNetNumberJson());
                    if (CollectionUtil.isNotEmpty(phoneList)) {
                        set.addAll(phoneList);
                    }
                }
            }
        }
        return set.size() <= LicenseManager.getMaxNetPushTargets(context);
    }

    /**
     * Static, so every forward call in the process shares it, which makes checking and setting the
     * sending flag one step.
     */
    private static Object lock = new Object();
    private static String separator = "---";

    /**
     * isUpdate true skips the to-do enqueue, for a request that is already on the list.
     */
    public static void forward(final Context context, final MessageIn mi, final String netpushNumber,
                               boolean isUpdate, Rule rule) {

        if (mi == null || StringUtil.isEmpty(netpushNumber)) {
            return;
        }
        if (!NetPushForwarder.isEnabled(context)) {
            return;
        }
        List<String> numberList = new ArrayList<>();
        numberList.add(netpushNumber);
        if (CollectionUtil.isEmpty(numberList)) {
            AppLogger.logInfo("warning:no targets to send netpush request:" + netpushNumber);
            return;
        }
        for (String device : numberList) {
            SendNetRequest request = buildRequest(context, mi, device, rule);
            synchronized (lock) {
                // This return leaves the whole call, not only this target.
                if (isSending(context, request)) {
                    AppLogger.logToFile(context, "sms is sending to netpush:" + request.getKey());
                    return;
                }
                if (!isUpdate) {
                    enqueueTodo(context, request);
                }
                markSending(context, request);
                try {
                    // An already-sent request still stays on the to-do list it was just added to;
                    // continue still runs the finally block.
                    if (isSentByNet(context, request)) {
                        AppLogger.logToFile(context, "mi " + mi.getKey() + " to " + device + " netpush already fwded");
                        continue;
                    }
                    AppLogger.logInfo("start real fwd sms to netpush:" + request.getTargetNumber());
                    NetPushForwarder.sendRequest(context, request);
                } finally {
                    // The flag is cleared as soon as sendRequest returns, right after the thread
                    // starts. It therefore guards only this synchronous window, not the network
                    // send.
                    NetPushForwarder.clearSending(context, request);
                }
            }
        }
    }
}
