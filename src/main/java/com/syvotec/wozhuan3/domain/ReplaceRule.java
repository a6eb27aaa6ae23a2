package com.syvotec.wozhuan3.domain;

import android.content.Context;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.util.GsonJsonCodec;

import java.io.Serializable;
import java.util.List;

/**
 * Replaces the text "from" with "to" in a forwarded message.
 */
public class ReplaceRule implements Serializable {

    private String from;
    private String to;

    public static String toString(Context context, ReplaceRule rule) {
        return context.getString(R.string.replace_rule_desc, rule.getFrom(), rule.getTo() == null ? "" : rule.getTo());
    }

    /**
     * All rules of a JSON list, one per line; "" when there is none.
     */
    public static String toDesc(Context context, String json) {
        List<ReplaceRule> rules = GsonJsonCodec.fromJsonReplaceRules(json);
        StringBuilder sb = new StringBuilder();
        if (rules != null) {
            for (ReplaceRule rule : rules) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(toString(context, rule));
            }
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ReplaceRule that = (ReplaceRule) o;
        return String.valueOf(from).equals(String.valueOf(that.from)) && String.valueOf(to).equals(String.valueOf(that.to));
    }

    @Override
    public int hashCode() {
        return (from + "\n" + to).hashCode();
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
