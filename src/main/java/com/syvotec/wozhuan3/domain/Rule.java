/*
 * Models one SMS forwarding rule: what to match (sender numbers, message content, rule type),
 * where to forward (SMS recipients, email, web, wx numbers, network targets, Telegram usernames)
 * and per-rule filters kept as JSON strings. Identity comes from getRuleMD5, which hashes a
 * type-specific subset of fields, and both equals and hashCode go through it. compareTo sorts
 * disabled rules first and otherwise newest createTime first. Display helpers turn numbers into
 * "name(number)" via ContactUtil and map type codes to string resources. A few setters stamp
 * updateTime, which getRuleTime combines with createTime.
 */
package com.syvotec.wozhuan3.domain;

import android.content.Context;

import com.brirodor.base.util.ContactUtil;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.util.Md5Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 转发规则
 */
public class Rule implements Comparable<Rule>, Serializable {
    /**
     * Leaves every field at its declared default: enabled, SMS forwarding on, both match types 0,
     * createTime set to now.
     */
    public Rule() {
    }

    /**
     * Assigns the field directly, so unlike setDescription it does not touch updateTime.
     */
    public Rule(String description) {
        this.description = description;
    }

    /**
     * 描述
     */
    private String description;

    /**
     * 发件人
     */
    private String from;

    /**
     * 发件人是否模糊匹配
     */
    private boolean fromNumberLike = false;

    /**
     * Read by getMatchTypeStr, which shows the number_match_type_* labels: 0 sub, 1 total, 2
     * prefix, 3 suffix; any other value shows the sub label.
     */
    private int fromNumberMatchType = 0;

    private int fromContentMatchType = 0;

    /**
     * 发件内容是否大小写不敏感
     */
    private boolean fromContentCaseInsensitive;

    /**
     * 发件人内容
     */
    private String fromContent;

    /**
     * 规则类型
     */
    private int type;

    /**
     * 收件人，多个收件人用空格分隔
     */
    private String to;

    /**
     * 收件邮箱地址
     */
    private String toEmailAddresses;

    /**
     * 转发到WEB
     */
    private boolean toWeb;

    private String groups;

    /**
     * 规则是否生效
     */
    private boolean enable = true;

    /**
     * 转发后删除原短信
     */
    private boolean deleteOriginSMS;

    /**
     * The JSON-string fields are stored and returned verbatim; nothing in this class parses them,
     * and only fwdWxNumbersJson and fwdByNetNumberJson take part in getRuleMD5 and
     * getToWithContacts.
     */
    private String replaceRuleJsonString;
    private String replaceRuleDynamicJsonString;
    private String excludeKeywords;

    private String excludeNumbers;
    private String timeRangeJsonString;

    private boolean customTemplate;
    private String customTemplateContent;

    /**
     * 是否转发到短信
     */
    private boolean toSms = true;

    /**
     * When true, getToWithContacts adds a line with the R.string.wx label and fwdWxNumbersJson in
     * parentheses.
     */
    private boolean fwdWx;

    private String fwdWxNumbersJson;

    /**
     * 指定转发卡
     */
    private String simCard;

    public boolean isFwdByNet() {
        return fwdByNet;
    }

    public void setFwdByNet(boolean fwdByNet) {
        this.fwdByNet = fwdByNet;
    }

    /**
     * fwdByNet, fwdByNetOld and notFwdByNet are separate flags with no coupling here; only
     * fwdByNet affects the display in getToWithContacts.
     */
    private boolean fwdByNet;

    public String getFwdByNetNumberJson() {
        return fwdByNetNumberJson;
    }

    public void setFwdByNetNumberJson(String fwdByNetNumberJson) {
        this.fwdByNetNumberJson = fwdByNetNumberJson;
    }

    private String fwdByNetNumberJson;

    private boolean onlyFwdContactGroups;

    /**
     * 只转发未读短信
     */
    private boolean onlyFwdUnRead;

    /**
     * 未读短信的时间限制
     */
    private int unReadTimeLimit;

    /**
     * 只转发联系人短信
     */
    private boolean onlyFwdContacts;

    private boolean checkUnFwdHistory;
    /**
     * Selection state flipped by toggleChecked; it is not part of getRuleMD5, so it does not
     * affect equality.
     */
    private boolean checked;
    private int manuFwdCount;

    private boolean fwdBySimCard;

    private boolean fwdContentSettings;
    private String fwdContentSettingsJson;

    /**
     * 转发后将短信标记为已读
     */
    private boolean readAfterFwd;

    /**
     * When fwdTelegram is true, getToWithContacts prints the usernames string verbatim inside
     * telegram(...).
     */
    private boolean fwdTelegram;
    private String fwdTelegramTargetUsernames;

    public boolean isFwdTelegram() {
        return fwdTelegram;
    }

    public void setFwdTelegram(boolean fwdTelegram) {
        this.fwdTelegram = fwdTelegram;
    }

    public String getFwdTelegramTargetUsernames() {
        return fwdTelegramTargetUsernames;
    }

    public void setFwdTelegramTargetUsernames(String fwdTelegramTargetUsernames) {
        this.fwdTelegramTargetUsernames = fwdTelegramTargetUsernames;
    }



    public boolean isFwdBySimCard() {
        return fwdBySimCard;
    }

    public void setFwdBySimCard(boolean fwdBySimCard) {
        this.fwdBySimCard = fwdBySimCard;
    }

    private boolean fwdByNetOld;

    public boolean isFwdByNetOld() {
        return fwdByNetOld;
    }

    public void setFwdByNetOld(boolean fwdByNetOld) {
        this.fwdByNetOld = fwdByNetOld;
    }

    private boolean notFwdByNet;

    public boolean isNotFwdByNet() {
        return notFwdByNet;
    }

    public void setNotFwdByNet(boolean notFwdByNet) {
        this.notFwdByNet = notFwdByNet;
    }

    private long updateTime;

    /**
     * Captured when the object is constructed; compareTo uses it to put newer rules first and
     * getRuleTime falls back to it when updateTime is older.
     */
    private long createTime = System.currentTimeMillis();

    /**
     * 根据规则的主要内容生成md5，用于判断规则是否重复
     */
    public String getRuleMD5(){
        // Fields are joined by plain string concatenation with no separator, so null becomes
        // "null" and booleans "true"/"false"; for example from "10086", to "138" and every other
        // part null or false gives "10086138nullfalsefalsenullnull" before hashing. Type 3 hashes
        // only "*" plus to and the wx and network targets, ignoring from, email and web.
        if (type == AppUrls.RULE_TYPE_FROM_NUMBER) {
            // 通过发件人转发
            return Md5Util.md5(from + to + toEmailAddresses + toWeb + fwdWx +fwdWxNumbersJson+fwdByNetNumberJson);
        } else if (type == AppUrls.RULE_TYPE_FROM_COMPOSITE) {
            // 发件人 + 内容
            return Md5Util.md5(from+ fromContent + to + toEmailAddresses + toWeb + fwdWx +fwdWxNumbersJson+fwdByNetNumberJson);
        }else if (type == AppUrls.RULE_TYPE_FROM_CONTENT) {
            // 通过内容转发
            return  Md5Util.md5(fromContent + to + toEmailAddresses + toWeb + fwdWx +fwdWxNumbersJson+fwdByNetNumberJson);
        }else if (type == 3){
            // 任意号码
            return Md5Util.md5("*"+ to + fwdWx +fwdWxNumbersJson+ fwdByNetNumberJson);
        }
        // Any other type code, including 4, falls through to the empty string, so all such rules
        // compare equal and share one hash code.
        return "";
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    /**
     * 转发后删除原始短信
     */
    public boolean isDeleteOriginSMS() {
        return deleteOriginSMS;
    }

    public void setDeleteOriginSMS(boolean deleteOriginSMS) {
        this.deleteOriginSMS = deleteOriginSMS;
    }

    public boolean isToWeb() {
        return toWeb;
    }

    public void setToWeb(boolean toWeb) {
        this.toWeb = toWeb;
    }

    public String getReplaceRuleJsonString() {
        return replaceRuleJsonString;
    }

    public void setReplaceRuleJsonString(String replaceRuleJsonString) {
        this.replaceRuleJsonString = replaceRuleJsonString;
    }


    public String getReplaceRuleDynamicJsonString() {
        return replaceRuleDynamicJsonString;
    }

    public void setReplaceRuleDynamicJsonString(String replaceRuleDynamicJsonString) {
        this.replaceRuleDynamicJsonString = replaceRuleDynamicJsonString;
    }

    public String getExcludeKeywords() {
        return excludeKeywords;
    }

    public void setExcludeKeywords(String excludeKeywords) {
        this.excludeKeywords = excludeKeywords;
    }

    public String getExcludeNumbers() {
        return excludeNumbers;
    }

    public void setExcludeNumbers(String excludeNumbers) {
        this.excludeNumbers = excludeNumbers;
    }



    public String getTimeRangeJsonString() {
        return timeRangeJsonString;
    }

    public void setTimeRangeJsonString(String timeRangeJsonString) {
        this.timeRangeJsonString = timeRangeJsonString;
    }

    public boolean isCustomTemplate() {
        return customTemplate;
    }

    public void setCustomTemplate(boolean customTemplate) {
        this.customTemplate = customTemplate;
    }

    public String getCustomTemplateContent() {
        return customTemplateContent;
    }

    public void setCustomTemplateContent(String customTemplateContent) {
        this.customTemplateContent = customTemplateContent;
    }




    public boolean isFwdWx() {
        return fwdWx;
    }

    public void setFwdWx(boolean fwdWx) {
        this.fwdWx = fwdWx;
    }

    /**
     * Returns the later of updateTime and createTime; e.g. created at 1000 and never touched by a
     * stamping setter, updateTime is 0 and the result is 1000; after setTo at 5000 it is 5000.
     */
    public long getRuleTime(){
        return getUpdateTime()>getCreateTime()?getUpdateTime():getCreateTime();
    }

    /**
     * Demo of the sort order: r2 is disabled and prints first; r1 and r3 follow newest createTime
     * first, and if both were created in the same millisecond the stable sort keeps r1 before r3.
     */
    public static void main(String[] args) {
        Rule r1 = new Rule("r1");
        Rule r2 = new Rule("r2");
        Rule r3 = new Rule("r3");
        r2.setEnable(false);

        List<Rule> rules = new ArrayList<Rule>();
        rules.add(r1);
        rules.add(r2);
        rules.add(r3);

        Collections.sort(rules);

        for (Rule rule : rules) {
            System.out.println(rule.getDescription());
        }

    }

    @Override
    public int compareTo(Rule o) {
        // Disabled rules sort before enabled ones. Within the same enabled state the arguments to
        // Long.compare are swapped to get descending order: this created at 2000 and o at 1000
        // gives compare(1000, 2000) = -1, so this comes first. Equal times return 0.
        if (!this.isEnable() && o.isEnable())
            return -1;
        if (!o.isEnable() && this.isEnable())
            return 1;
        // 新建的规则排在前面
        return Long.compare(o.getCreateTime(), this.createTime);
    }



    @Override
    public boolean equals(Object obj) {
        // Equality ignores description, enable, times and all filter flags; two Rule objects are
        // equal whenever their getRuleMD5 strings match, which keeps it consistent with hashCode.
        if (obj == null)
            return false;

        if (!(obj instanceof Rule))
            return false;
        return ((Rule) obj).getRuleMD5().equals(this.getRuleMD5());
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    /**
     * 发件人
     */
    public String getFrom() {
        return from;
    }

    public String getFromContent() {
        return fromContent;
    }

    public int getFromContentMatchType() {
        return fromContentMatchType;
    }

    public int getFromNumberMatchType() {
        return fromNumberMatchType;
    }

    public String getFromWithContacts(Context context) {
        // A null sender gives "". A single number with no space is returned as "name(number)" when
        // ContactUtil finds a non-blank name, else as is. Space-separated lists are handled token
        // by token and keep a trailing space: "10086 95588" with a name Home only for the first
        // gives "Home(10086) 95588 "; doubled spaces produce empty tokens that are looked up too.
        if (from == null)
            return "";
        String spParam = " ";
        if (from.indexOf(spParam) == -1) {
            String contact = ContactUtil.getContactName(context, from);
            if (contact == null || contact.trim().length() == 0) {
                return from;
            } else {
                return String.format("%s(%s)", contact, from);
            }
        }
        String[] fromArray = from.split(spParam);

        StringBuffer sb = new StringBuffer();
        for (String fromTemp : fromArray) {
            String contact = ContactUtil.getContactName(context, fromTemp);
            if (contact == null || contact.trim().length() == 0) {
                sb.append(fromTemp).append(spParam);
            } else {
                sb.append(String.format("%s(%s)", contact, fromTemp)).append(spParam);
            }
        }
        return sb.toString();
    }

    public String getMatchTypeStr(Context context) {
        String matchTypeStr = "";
        switch (fromNumberMatchType) {
            case 0:
                matchTypeStr = context.getString(R.string.number_match_type_sub);
                break;
            case 1:
                matchTypeStr = context.getString(R.string.number_match_type_total);
                break;
            case 2:
                matchTypeStr = context.getString(R.string.number_match_type_prefix);
                break;
            case 3:
                matchTypeStr = context.getString(R.string.number_match_type_suffix);
                break;
            // Out-of-range codes reuse the sub label rather than failing.
            default:
                matchTypeStr = context.getString(R.string.number_match_type_sub);
                break;
        }
        return matchTypeStr;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * 收件人
     */
    public String getTo() {
        return to;
    }

    public String getToEmailAddresses() {
        return toEmailAddresses;
    }

    public String getToWithContacts(Context context) {
        // Builds one multi-line summary of every destination. SMS recipients appear only when
        // toSms is true and StringUtil.hasText accepts to, formatted like getFromWithContacts but
        // without the null shortcut.
        StringBuffer sb = new StringBuffer();
        if (isToSms()) {
            if (StringUtil.hasText(to)) {
                String spParam = " ";
                if (to.indexOf(spParam) == -1) {
                    String contact = ContactUtil.getContactName(context, to);
                    if (contact == null || contact.trim().length() == 0) {
                        sb.append(to);
                    } else {
                        sb.append(String.format("%s(%s)", contact, to));
                    }

                } else {

                    String[] toArray = to.split(spParam);

                    for (String toTemp : toArray) {
                        String contact = ContactUtil.getContactName(context, toTemp);
                        if (contact == null || contact.trim().length() == 0) {
                            sb.append(toTemp).append(spParam);
                        } else {
                            sb.append(String.format("%s(%s)", contact, toTemp)).append(spParam);
                        }
                    }

                }
            }
        }

        if (sb.length() > 0)
            sb.append("\n");
        if (StringUtil.hasText(getToEmailAddresses())) {
            sb.append(getToEmailAddresses());
        }
        // Each newline check looks at the whole buffer, so this one fires even without email: SMS
        // "123" with toWeb and no email yields "123", a newline, a second newline from this check,
        // then "WEB".
        if (sb.length() > 0)
            sb.append("\n");
        if (isToWeb()) {
            sb.append("WEB");
        }
        // The remaining destinations each start with their own newline and print their JSON or
        // username string raw, so a null target shows as "(null)".
        if (fwdWx) {
            sb.append("\n").append(context.getString(R.string.wx)+"("+fwdWxNumbersJson+")");
        }
        if (fwdByNet) {
            sb.append("\n").append(context.getString(R.string.by_network)+"("+fwdByNetNumberJson+")");
        }
        if (fwdTelegram) {
            sb.append("\n").append("telegram("+fwdTelegramTargetUsernames+")");
        }
        return sb.toString();
    }

    public String getFwdWxNumbersJson() {
        return fwdWxNumbersJson;
    }

    public void setFwdWxNumbersJson(String fwdWxNumbersJson) {
        this.fwdWxNumbersJson = fwdWxNumbersJson;
    }

    /**
     * 规则类型
     */
    public int getType() {
        return type;
    }

    public String getRuleTypeString(Context context) {
        // Maps the four match types to their resource labels and returns "" for anything else;
        // unlike the static overload it has no label for type 4.
        String typeStr = "";
        if (type == AppUrls.RULE_TYPE_FROM_NUMBER) {
            typeStr = context.getString(R.string.rule_type_from_number);
        } else if (type == AppUrls.RULE_TYPE_FROM_COMPOSITE) {
            typeStr = context.getString(R.string.rule_type_from_composite);
        }else if (type == AppUrls.RULE_TYPE_FROM_CONTENT) {
            typeStr = context.getString(R.string.rule_type_from_content);
        }else if (type == 3){
            typeStr = context.getString(R.string.rule_type_from_any_number);
        }
        return typeStr;
    }

    public static String getRuleTypeString(Context context, int type) {
        // Same mapping for a bare type code, plus 4 for the quick-settings label, so callers can
        // label a type without a Rule instance.
        String typeStr = "";
        if (type == AppUrls.RULE_TYPE_FROM_NUMBER) {
            typeStr = context.getString(R.string.rule_type_from_number);
        } else if (type == AppUrls.RULE_TYPE_FROM_COMPOSITE) {
            typeStr = context.getString(R.string.rule_type_from_composite);
        }else if (type == AppUrls.RULE_TYPE_FROM_CONTENT) {
            typeStr = context.getString(R.string.rule_type_from_content);
        }else if (type == 3){
            typeStr = context.getString(R.string.rule_type_from_any_number);
        }else if (type == 4) {
            typeStr = context.getString(R.string.navQuickSettings);
        }
        return typeStr;
    }

    @Override
    public int hashCode() {
        return getRuleMD5().hashCode();
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isFromContentCaseInsensitive() {
        return fromContentCaseInsensitive;
    }

    public boolean isFromNumberLike() {
        return fromNumberLike;
    }

    public boolean isFwdContentSettings() {
        return fwdContentSettings;
    }

    public void setFwdContentSettings(boolean fwdContentSettings) {
        this.fwdContentSettings = fwdContentSettings;
    }

    public String getFwdContentSettingsJson() {
        return fwdContentSettingsJson;
    }

    public void setFwdContentSettingsJson(String fwdContentSettingsJson) {
        this.fwdContentSettingsJson = fwdContentSettingsJson;
    }

    public boolean isOnlyFwdContactGroups() {
        return onlyFwdContactGroups;
    }

    public boolean isOnlyFwdContacts() {
        return onlyFwdContacts;
    }

    public boolean isOnlyFwdUnRead() {
        return onlyFwdUnRead;
    }

    public boolean isReadAfterFwd() {
        return readAfterFwd;
    }

    public boolean isToSms() {
        return toSms;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * setDescription, setEnable, setFrom, setFromContent and setTo are the only setters that stamp
     * updateTime with the current clock; setType and setToEmailAddresses do not, even though those
     * fields feed getRuleMD5.
     */
    public void setDescription(String description) {
        this.description = description;
        setUpdateTime(System.currentTimeMillis());
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        setUpdateTime(System.currentTimeMillis());
    }

    public void setFrom(String from) {
        this.from = from;
        this.setUpdateTime(System.currentTimeMillis());

    }

    public void setFromContent(String fromContent) {
        this.fromContent = fromContent;
        this.setUpdateTime(System.currentTimeMillis());

    }

    public void setFromContentCaseInsensitive(boolean fromContentCaseInsensitive) {
        this.fromContentCaseInsensitive = fromContentCaseInsensitive;
    }

    public void setFromContentMatchType(int fromContentMatchType) {
        this.fromContentMatchType = fromContentMatchType;
    }

    public void setFromNumberLike(boolean fromNumberLike) {
        this.fromNumberLike = fromNumberLike;
    }

    public void setFromNumberMatchType(int fromNumberMatchType) {
        this.fromNumberMatchType = fromNumberMatchType;
    }


    public void setOnlyFwdContactGroups(boolean onlyFwdContactGroups) {
        this.onlyFwdContactGroups = onlyFwdContactGroups;
    }

    public void setOnlyFwdContacts(boolean onlyFwdContacts) {
        this.onlyFwdContacts = onlyFwdContacts;
    }

    public void setOnlyFwdUnRead(boolean onlyFwdShowUnRead) {
        this.onlyFwdUnRead = onlyFwdShowUnRead;
    }

    public void setReadAfterFwd(boolean readAfterFwd) {
        this.readAfterFwd = readAfterFwd;
    }

    public void setToSms(boolean toSms) {
        this.toSms = toSms;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 收件人
     */
    public void setTo(String to) {
        this.to = to;
        this.setUpdateTime(System.currentTimeMillis());
    }

    public void setToEmailAddresses(String toEmailAddresses) {
        this.toEmailAddresses = toEmailAddresses;
    }

    /**
     * Writes directly; getRuleTime still picks createTime if this is set earlier than it.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Shows only type, from, fromContent and to; %s prints null fields as "null".
        return String.format("Rule(type=%d,from=%s,fromContent=%s,to=%s)", type, from, fromContent, to);
    }

    public void toggleChecked() {
        // Flips selection through setChecked; it neither stamps updateTime nor affects equality.
        setChecked(!checked);
    }

    public boolean isCheckUnFwdHistory() {
        return checkUnFwdHistory;
    }

    public void setCheckUnFwdHistory(boolean checkUnFwdHistory) {
        this.checkUnFwdHistory = checkUnFwdHistory;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getManuFwdCount() {
        return manuFwdCount;
    }

    public void setManuFwdCount(int checkedCount) {
        this.manuFwdCount = checkedCount;
    }

    public int getUnReadTimeLimit() {
        return unReadTimeLimit;
    }

    public void setUnReadTimeLimit(int unReadTimeLimit) {
        this.unReadTimeLimit = unReadTimeLimit;
    }

    public String getSimCard() {
        return simCard;
    }

    public void setSimCard(String simCard) {
        this.simCard = simCard;
    }
}
