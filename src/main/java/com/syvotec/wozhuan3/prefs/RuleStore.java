/*
 * Stores lists of Rule objects as Gson JSON text under KeyValueStore keys, with "user.rules" as
 * the key for the user's own rules. Every read goes through loadRules, which parses the stored
 * text and sorts it. Every write goes through saveRulesToKey, which drops duplicates before
 * storing. Lookups by MD5 id and by address scan the sorted list and return the first match.
 */
package com.syvotec.wozhuan3.prefs;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.domain.Rule;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RuleStore {
    /**
     * Reassigned from the given context on each load and save, so it holds whichever KeyValueStore
     * instance was obtained last.
     */
    private static KeyValueStore prefStore;
    /**
     * Generic list type passed to Gson, so that a JSON array comes back as Rule objects rather
     * than untyped maps.
     */
    public static final Type RULE_LIST_TYPE = new TypeToken<ArrayList<Rule>>() {
    }.getType();
    private static final Gson gson = new Gson();

    public static int count(Context ctx) {
        List<Rule> rules = loadUserRules(ctx);
        if (rules == null) {
            return 0;
        } else {
            return rules.size();
        }
    }

    /**
     * Returns the first rule whose getRuleMD5 equals id, or null when the key holds no rules or
     * none of them matches.
     */
    public static Rule findRule(Context ctx, String id, String drivenKey) {
        List<Rule> rules = loadRules(ctx, drivenKey);
        if (rules != null && rules.size() > 0) {
            for (Rule rule : rules) {
                if (rule.getRuleMD5().equals(id)) {
                    return rule;
                }
            }
        }
        return null;

    }


    /**
     * Returns null, not an empty list, when the key is missing or holds only whitespace. For
     * example, an enabled rule always precedes a disabled one; of two enabled rules with
     * updateTime 200 and 100, the 200 one comes first.
     */
    public static List<Rule> loadRules(Context ctx, String drivenKey) {
        prefStore = KeyValueStore.getInstance(ctx);
        String jsonStr = prefStore.getValue(drivenKey);
        List<Rule> rules = null;
        if (jsonStr != null && jsonStr.trim().length() > 0) {
            rules = gson.fromJson(jsonStr, RULE_LIST_TYPE);
        }

        // 排序：按 enable 降序、updateTime 降序、createTime 降序
        if (rules != null && rules.size() > 0) {
            // An exception thrown while sorting is swallowed, and the list is returned in whatever
            // order it was left.
            try {
                Collections.sort(rules, new Comparator<Rule>() {
                    @Override
                    public int compare(Rule r1, Rule r2) {
                        // enable = true 排前面：比较时让 true 返回负数
                        int e1 = r1.isEnable() ? 1 : 0;
                        int e2 = r2.isEnable() ? 1 : 0;
                        if (e1 != e2) {
                            // An enabled r1 and a disabled r2 give 0 - 1 = -1, which places r1
                            // first.
                            return e2 - e1; // e2 - e1 => enabled first
                        }
                        // updateTime 降序
                        long u1 = r1.getUpdateTime();
                        long u2 = r2.getUpdateTime();
                        if (u1 != u2) {
                            // Returning 1 when r2 is newer puts r2 ahead, so the order is
                            // descending.
                            return (u2 > u1) ? 1 : -1;
                        }
                        // createTime 降序
                        long c1 = r1.getCreateTime();
                        long c2 = r2.getCreateTime();
                        return Long.compare(c2, c1);
                    }
                });
            } catch (Exception e) {
                // 排序失败时不影响返回（保守处理）
            }
        }

        return rules;
    }

    /**
     * Keeps the first of each group of rules that Rule.equals treats as equal, and keeps their
     * order.
     */
    private static List<Rule> dedupe(List<Rule> rules) {
        if (rules == null || rules.size() == 0) return rules;
        List<Rule> result = new ArrayList<Rule>();
        for (Rule rule : rules) {
            if (!result.contains(rule)) result.add(rule);
        }
        return result;
    }

    /**
     * Removes every user rule with this MD5, appends newRule and saves to "user.rules". When no
     * user rules are stored, loadUserRules returns null, so nothing is written and newRule is not
     * added.
     */
    public static void replaceRule(Context ctx, String rulemd5, Rule newRule) {
        List<Rule> rules = loadUserRules(ctx);
        if (rules != null) {
            Iterator<Rule> it = rules.iterator();
            while (it.hasNext()) {
                Rule rule = it.next();
                if (rule.getRuleMD5().equals(rulemd5)) {
                    it.remove();
                }
            }
            rules.add(newRule);
            saveRules(ctx, rules);
        }
    }

    /**
     * Returns false for a null rule or for one already present by Rule.equals. Otherwise it
     * appends the rule and saves under drivenKey, starting a new list when nothing was stored.
     */
    public static boolean addRule(Context ctx, Rule rule, String drivenKey) {
        if (rule == null) return false;
        List<Rule> rules = loadRules(ctx, drivenKey);
        if (rules == null) rules = new ArrayList<Rule>();
        if (!rules.contains(rule)) {
            rules.add(rule);
            return saveRulesToKey(ctx, rules, drivenKey);
        }
        return false;
    }

    public static boolean saveRules(Context ctx, List<Rule> rules) {
        return saveRulesToKey(ctx, rules, "user.rules");
    }

    /**
     * An empty list still serializes to a JSON array and is stored. Only a null list stores the
     * empty string, which loadRules reads back as null. Every path that completes returns true.
     */
    public static boolean saveRulesToKey(Context ctx, List<Rule> rules, String drivenKey) {
        if (rules != null) {
            rules = dedupe(rules);
            prefStore = KeyValueStore.getInstance(ctx);
            String json = gson.toJson(rules, RULE_LIST_TYPE);
            if (json != null && json.length() > 0) {
                prefStore.putValue(drivenKey, json);
                return true;
            }
        }
        prefStore.putValue(drivenKey, "");
        return true;
    }

    /**
     * Only type-3 rules with a non-blank getTo are checked. getTo holds one address or several
     * separated by single spaces, and phone must equal one piece exactly: with "111 222", phone
     * "222" matches.
     */
    public static Rule findRuleByAddress(Context ctx, String phone) {
        List<Rule> rules = loadUserRules(ctx);
        if (rules == null || rules.size() == 0) {
            return null;
        }
        for (Rule rule : rules) {
            if (StringUtil.isBlank(rule.getTo())) {
                continue;
            }
            // 类型 3：转发到联系人
            if (rule.getType() == 3) {
                if (rule.getTo().indexOf(" ") == -1) {
                    if (rule.getTo().equals(phone)) {
                        return rule;
                    }
                } else {
                    String addresses[] = rule.getTo().split(" ");
                    for (String address : addresses) {
                        if (address.equals(phone)) {
                            return rule;
                        }
                    }
                }
            }
        }
        return null;
    }


    public static List<Rule> loadUserRules(Context ctx) {
        return loadRules(ctx, "user.rules");
    }
}
