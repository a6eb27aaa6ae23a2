package com.syvotec.wozhuan3.common.domain;

import java.io.Serializable;

/**
 * A message for the server's Telegram bot to pass to the usernames (space separated); kept in a
 * JSON list in GsonJsonCodec until the server has it.
 */
public class WzBotTasks implements Serializable {
    private String smsKey;
    private String smsFrom;
    private String usernames;
    private String text;
    private String ruleName;

    public String getSmsKey() {
        return smsKey;
    }

    public void setSmsKey(String smsKey) {
        this.smsKey = smsKey;
    }

    public String getSmsFrom() {
        return smsFrom;
    }

    public void setSmsFrom(String smsFrom) {
        this.smsFrom = smsFrom;
    }

    public String getUsernames() {
        return usernames;
    }

    public void setUsernames(String usernames) {
        this.usernames = usernames;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }
}
