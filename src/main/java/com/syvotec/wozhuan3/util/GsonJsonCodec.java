/*
 * Converts the app's domain lists and simple maps to and from JSON strings using one shared Gson
 * instance. Each type has a to/from pair that passes a TypeToken-captured generic Type to Gson, so
 * lists come back as an ArrayList of the real element class instead of generic maps. Every method
 * returns null for null input, so callers can store and restore absent values without checks;
 * toJsonStrings also returns null for an empty list. Malformed JSON is not caught here, so Gson's
 * parse exception reaches the caller.
 */
package com.syvotec.wozhuan3.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirodor.base.domain.TimeRange;
import com.syvotec.wozhuan3.common.domain.SendNetRequest;
import com.syvotec.wozhuan3.common.domain.WzBotTasks;
import com.syvotec.wozhuan3.common.domain.wx.SendWxRequest;
import com.syvotec.wozhuan3.domain.EmailTarget;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.ReplaceRule;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.domain.SendMailRequest;
import com.syvotec.wozhuan3.domain.SendWebRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 集中管理 Gson 的序列化/反序列化逻辑。
 */
public class GsonJsonCodec {

    /**
     * Type tokens are built once. The anonymous TypeToken subclass keeps the generic argument
     * available at runtime, which a plain ArrayList.class could not.
     */
    private static final Type timeRangeListType = new TypeToken<ArrayList<TimeRange>>() {
    }.getType();
    private static final Type stringListMapType = new TypeToken<Map<String, List<String>>>() {
    }.getType();
    private static final Type booleanMapType = new TypeToken<Map<String, Boolean>>() {
    }.getType();
    /**
     * One Gson is shared by all methods; Gson instances are thread-safe, so concurrent callers can
     * use it.
     */
    private static final Gson gson = new Gson();

    private GsonJsonCodec() {
        // 工具类不需要实例化
    }

    private static final Type emailTargetListType = new TypeToken<ArrayList<EmailTarget>>() {
    }.getType();

    /**
     * Null targets give null rather than the text "null", and an empty list gives "[]".
     */
    public static String toJsonEmailTargets(List<EmailTarget> targets) {
        if (targets == null) {
            return null;
        }
        return gson.toJson(targets, emailTargetListType);
    }

    /**
     * Null json gives null; otherwise the JSON array is rebuilt as an ArrayList of EmailTarget.
     */
    public static List<EmailTarget> fromJsonEmailTargets(String json) {
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, emailTargetListType);
    }

    private static Type sendMailRequestListType = new TypeToken<ArrayList<SendMailRequest>>() {
    }.getType();

    public static String toJsonSendMailRequests(List<SendMailRequest> sendMailRequests) {
        if (sendMailRequests == null) {
            return null;
        }
        return gson.toJson(sendMailRequests, sendMailRequestListType);
    }

    /**
     * Gson matches JSON object fields to SendMailRequest fields by name. Unknown JSON fields are
     * ignored, and missing ones keep the value the object was created with.
     */
    public static List<SendMailRequest> fromJsonSendMailRequests(String json) {
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, sendMailRequestListType);
    }

    private static Type messageInListType = new TypeToken<ArrayList<MessageIn>>() {
    }.getType();

    public static String toJsonMessagesIn(List<MessageIn> messageIns) {
        if (messageIns == null) {
            return null;
        }
        return gson.toJson(messageIns, messageInListType);
    }

    /**
     * The same null-in, null-out rule applies, and a JSON null literal also yields null.
     */
    public static List<MessageIn> fromJsonMessagesIn(String json) {
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, messageInListType);
    }

    private static Type sendNetRequestListType = new TypeToken<ArrayList<SendNetRequest>>() {
    }.getType();

    public static String toJsonSendNetRequests(List<SendNetRequest> netRequests) {
        if (netRequests == null) {
            return null;
        }
        return gson.toJson(netRequests, sendNetRequestListType);
    }

    /**
     * Reads back the array written by toJsonSendNetRequests, element type included.
     */
    public static List<SendNetRequest> fromJsonSendNetRequests(String json) {
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, sendNetRequestListType);
    }

    /**
     * Map keys become JSON object names, so {a=[x, y]} is written as {"a":["x","y"]}.
     */
    public static String toJsonStringListMap(Map<String, List<String>> map) {
        if (map == null) {
            return null;
        }
        return gson.toJson(map, stringListMapType);
    }

    /**
     * Reads back the shape written by toJsonStringListMap, where each value is a JSON array of
     * strings.
     */
    public static Map<String, List<String>> fromJsonStringListMap(String json) {
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, stringListMapType);
    }

    public static String toJsonBooleanMap(Map<String, Boolean> map) {
        if (map == null) {
            return null;
        }
        return gson.toJson(map, booleanMapType);
    }

    /**
     * For example, {"wifi":true} yields a map with wifi=true.
     */
    public static Map<String, Boolean> fromJsonBooleanMap(String json) {
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, booleanMapType);
    }

    private static Type replaceRuleListType = new TypeToken<ArrayList<ReplaceRule>>() {
    }.getType();

    public static String toJsonReplaceRules(List<ReplaceRule> rules) {
        if (rules == null) {
            return null;
        }
        return gson.toJson(rules, replaceRuleListType);
    }

    /**
     * Rebuilds ReplaceRule objects field by field, using the same list token as
     * toJsonReplaceRules.
     */
    public static List<ReplaceRule> fromJsonReplaceRules(String json) {
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, replaceRuleListType);
    }

    private static Type ruleListType = new TypeToken<ArrayList<Rule>>() {
    }.getType();

    public static String toJsonRules(List<Rule> rules) {
        if (rules == null) {
            return null;
        }
        return gson.toJson(rules, ruleListType);
    }

    /**
     * Rule lists use their own token so that elements come back as Rule and not as generic maps.
     */
    public static List<Rule> fromJsonRules(String json) {
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, ruleListType);
    }

    private static final Type stringMapType = new TypeToken<Map<String, String>>() {
    }.getType();

    /**
     * This is a flat string map, so {k=v} round-trips as {"k":"v"}.
     */
    public static String toJsonStringMap(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        return gson.toJson(map, stringMapType);
    }

    public static Map<String, String> fromJsonStringMap(String json) {
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, stringMapType);
    }

    private static Type stringListType = new TypeToken<ArrayList<String>>() {
    }.getType();

    /**
     * Both null and empty lists give null, so an empty list does not round-trip:
     * fromJsonStrings(toJsonStrings(new ArrayList<>())) returns null rather than an empty list.
     */
    public static String toJsonStrings(List<String> strings) {
        if (strings == null || strings.size() == 0) {
            return null;
        }
        return gson.toJson(strings, stringListType);
    }

    /**
     * Returns null only for null input; "[]" still yields an empty list.
     */
    public static List<String> fromJsonStrings(String json) {
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, stringListType);
    }

    private static Type sendWebRequestListType = new TypeToken<ArrayList<SendWebRequest>>() {
    }.getType();

    public static String toJsonSendWebRequests(List<SendWebRequest> webRequests) {
        if (webRequests == null) {
            return null;
        }
        return gson.toJson(webRequests, sendWebRequestListType);
    }

    public static List<SendWebRequest> fromJsonSendWebRequests(String json) {
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, sendWebRequestListType);
    }

    private static Type wzBotTasksListType = new TypeToken<ArrayList<WzBotTasks>>() {
    }.getType();

    public static String toJsonWzBotTasks(List<WzBotTasks> tasks) {
        if (tasks == null) {
            return null;
        }
        return gson.toJson(tasks, wzBotTasksListType);
    }

    /**
     * Reads back WzBotTasks lists written by toJsonWzBotTasks.
     */
    public static List<WzBotTasks> fromJsonWzBotTasks(String json) {
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, wzBotTasksListType);
    }

    private static Type sendWxRequestListType = new TypeToken<ArrayList<SendWxRequest>>() {
    }.getType();

    public static String toJsonSendWxRequests(List<SendWxRequest> wxRequests) {
        if (wxRequests == null) {
            return null;
        }
        return gson.toJson(wxRequests, sendWxRequestListType);
    }

    /**
     * Reads back SendWxRequest lists written by toJsonSendWxRequests.
     */
    public static List<SendWxRequest> fromJsonSendWxRequests(String json) {
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, sendWxRequestListType);
    }

    /**
     * 针对 TimeRange 列表的 JSON 工具。
     */
    public static String toJsonTimeRanges(List<TimeRange> timeRanges) {
        if (timeRanges == null) {
            return null;
        }
        return gson.toJson(timeRanges, timeRangeListType);
    }

    /**
     * Reads back TimeRange lists written by toJsonTimeRanges, using the token declared at the top
     * of the class.
     */
    public static List<TimeRange> fromJsonTimeRanges(String json) {
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, timeRangeListType);
    }
}
