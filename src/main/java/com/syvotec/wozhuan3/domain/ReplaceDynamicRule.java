/*
 * Serializable pair of a match pattern and its replacement, parsed from JSON with a shared Gson
 * instance and rendered as "pattern-->replacement"; equality and hashing use both fields.
 */
package com.syvotec.wozhuan3.domain;

import android.content.Context;

import com.google.gson.Gson;

import java.io.Serializable;

public class ReplaceDynamicRule  implements Serializable {

    private String fromPattern;
    private String to;

    /**
     * Returns null when Gson yields no object, as it does for null or empty input; a null field
     * prints as "null". The context is not read.
     */
    public static String toDesc(Context context, String ruleString) {
        ReplaceDynamicRule rule = gson.fromJson(ruleString, ReplaceDynamicRule.class);
        if (rule != null) {
            return rule.getFromPattern() + "-->" + rule.getTo();
        }
        return null;
    }
    public static String toString(Context context, ReplaceDynamicRule rule) {
        return rule.getFromPattern() + "-->" + rule.getTo();
    }

    @Override
    public String toString() {
        return fromPattern + "-->" + to;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Exact class match, so a subclass instance is never equal; both fields of this object
        // must be non-null or equals and hashCode throw.
        if (obj == null || ReplaceDynamicRule.class != obj.getClass()) return false;
        ReplaceDynamicRule that = (ReplaceDynamicRule) obj;
        return fromPattern.equals(that.fromPattern) && to.equals(that.to);
    }

    @Override
    public int hashCode() {
        int result = fromPattern.hashCode();
        result = 31 * result + to.hashCode();
        return result;
    }

    public String getFromPattern() {
        return fromPattern;
    }

    public String getTo() {
        return to;
    }

    public void setFromPattern(String fromPattern) {
        this.fromPattern = fromPattern;
    }

    public void setTo(String to) {
        this.to = to;
    }

    private static Gson gson = new Gson();

}
