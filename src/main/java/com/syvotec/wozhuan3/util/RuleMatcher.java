package com.syvotec.wozhuan3.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.brirodor.base.util.ContactUtil;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.prefs.RuleStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Finds the enabled user rules a message matches: by sender (number match types 0 sub, 1 total,
 * 2 prefix, 3 suffix), by content (keywords, 0 any / 1 all), by both, or any number (type 3);
 * then the rule's exclude numbers and keywords, contacts / contact groups and time ranges.
 */
public class RuleMatcher {
    private final Context context;

    public RuleMatcher(Context context) {
        this.context = context;
    }

    public List<Rule> findMatchingRules(MessageIn mi) {
        List<Rule> matched = new ArrayList<>();
        List<Rule> rules = RuleStore.loadUserRules(context);
        if (rules == null) return matched;
        for (Rule rule : rules) {
            if (rule.isEnable() && matches(rule, mi)) {
                matched.add(rule);
            }
        }
        return matched;
    }

    public boolean matches(Rule rule, MessageIn mi) {
        String from = mi.getFromAddress() == null ? "" : mi.getFromAddress();
        String body = mi.getBody() == null ? "" : mi.getBody();
        boolean typeMatch;
        if (rule.getType() == AppUrls.RULE_TYPE_FROM_NUMBER) {
            typeMatch = matchNumber(rule, from);
        } else if (rule.getType() == AppUrls.RULE_TYPE_FROM_CONTENT) {
            typeMatch = matchContent(rule, body);
        } else if (rule.getType() == AppUrls.RULE_TYPE_FROM_COMPOSITE) {
            typeMatch = matchNumber(rule, from) && matchContent(rule, body);
        } else {
            typeMatch = rule.getType() == 3;
        }
        if (!typeMatch) return false;
        for (String ex : SmsForwarder.splitTargets(rule.getExcludeNumbers())) {
            if (normalize(from).contains(normalize(ex))) return false;
        }
        if (StringUtil.hasText(rule.getExcludeKeywords())) {
            for (String kw : rule.getExcludeKeywords().trim().split("\\s+")) {
                if (body.contains(kw)) return false;
            }
        }
        if (rule.isOnlyFwdContacts() && !StringUtil.hasText(ContactUtil.getContactName(context, from))) {
            return false;
        }
        if (rule.isOnlyFwdContactGroups() && !isInGroups(from, rule.getGroups())) {
            return false;
        }
        return TimeUtils.isInRule(context, mi.getRecvDate(), rule);
    }

    private static String normalize(String number) {
        return number == null ? "" : number.replaceAll("[\\s\\-()]", "");
    }

    private boolean matchNumber(Rule rule, String from) {
        String sender = normalize(from);
        for (String n : SmsForwarder.splitTargets(rule.getFrom())) {
            String num = normalize(n);
            switch (rule.getFromNumberMatchType()) {
                case 1:
                    if (sender.equals(num)) return true;
                    break;
                case 2:
                    if (sender.startsWith(num)) return true;
                    break;
                case 3:
                    if (sender.endsWith(num)) return true;
                    break;
                default:
                    if (sender.contains(num)) return true;
            }
        }
        return false;
    }

    private boolean matchContent(Rule rule, String body) {
        if (!StringUtil.hasText(rule.getFromContent())) return false;
        boolean ignoreCase = rule.isFromContentCaseInsensitive();
        String text = ignoreCase ? body.toLowerCase(Locale.ROOT) : body;
        boolean all = rule.getFromContentMatchType() == 1;
        for (String kw : rule.getFromContent().trim().split("\\s+")) {
            boolean found = text.contains(ignoreCase ? kw.toLowerCase(Locale.ROOT) : kw);
            if (found && !all) return true;
            if (!found && all) return false;
        }
        return all;
    }

    /** Whether the sender is a contact in one of the group ids (space or comma separated). */
    private boolean isInGroups(String from, String groupIds) {
        Set<String> groups = new HashSet<>(SmsForwarder.splitTargets(groupIds));
        if (groups.isEmpty() || !StringUtil.hasText(from)) return false;
        Set<String> contactIds = new HashSet<>();
        Uri lookup = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(from));
        try (Cursor c = context.getContentResolver().query(lookup, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null)) {
            while (c != null && c.moveToNext()) contactIds.add(c.getString(0));
        } catch (Exception e) {
            AppLogger.logError("contact lookup failed", e);
        }
        for (String contactId : contactIds) {
            try (Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID},
                    ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
                    new String[]{contactId, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE}, null)) {
                while (c != null && c.moveToNext()) {
                    if (groups.contains(c.getString(0))) return true;
                }
            } catch (Exception e) {
                AppLogger.logError("group lookup failed", e);
            }
        }
        return false;
    }
}
