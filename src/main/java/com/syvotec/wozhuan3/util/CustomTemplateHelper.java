package com.syvotec.wozhuan3.util;

import android.content.Context;

import com.brirodor.base.util.ContactUtil;
import com.syvotec.wozhuan3.domain.CustomTemplateRule;
import com.syvotec.wozhuan3.domain.ISMS;

/**
 * Fills a rule's custom template: {contactName}, {phoneNumber}, {SMSContent} and {recvDateTime}
 * are replaced by the message's values.
 */
public class CustomTemplateHelper {

    public static String fillTemplate(Context context, ISMS sms, CustomTemplateRule rule) {
        return fill(context, sms.getBody(), sms.getFromAddress(), sms.getOccurTime(), rule);
    }

    static String fill(Context context, String body, String from, long time, CustomTemplateRule rule) {
        String name = from == null ? null : ContactUtil.getContactName(context, from);
        String result = rule.getTemplate();
        result = result.replace("{contactName}", name == null ? "" : name);
        result = result.replace("{phoneNumber}", from == null ? "" : from);
        result = result.replace("{recvDateTime}", TimeUtils.formatStandardDateTime(context, time));
        return result.replace("{SMSContent}", body == null ? "" : body);
    }
}
