package com.syvotec.wozhuan3;

import android.content.Context;

import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.prefs.KeyValueStore;

/**
 * Rule types, message constants and the address of the app's server.
 */
public final class AppUrls {
    /**
     * Rule types: by sender, by content, by sender and content (3 is "any number").
     */
    public static final int RULE_TYPE_FROM_NUMBER = 0;
    public static final int RULE_TYPE_FROM_CONTENT = 1;
    public static final int RULE_TYPE_FROM_COMPOSITE = 2;

    public static final int READ_STATE_UNREAD = 0;
    public static final int READ_STATE_READ = 1;

    public static final int TYPE_RECEIVED = 1;

    public static final String CONTAIN_SOURCE_NAME = "contain_source_name";
    public static final String NOT_CONTAIN_SOURCE_NAME = "not_contain_source_name";
    public static final String CONTAIN_SOURCE_NUMBER = "contain_source_number";
    public static final String NOT_CONTAIN_SOURCE_NUMBER = "not_contain_source_number";
    public static final String PREF_DB_FWD_INFO_CONTAIN_SOURCE_NUMBER_DEFAULT = CONTAIN_SOURCE_NUMBER;
    public static final String PREF_DB_FWD_INFO_CONTAIN_SOURCE_NAME_DEFAULT = CONTAIN_SOURCE_NAME;

    /**
     * Used while the setting DB_SMS_SERVICE_URL is unset.
     */
    public static final String DEFAULT_SMS_SERVICE_URL = "http://127.0.0.1:8765";

    private AppUrls() {
    }

    /**
     * The server's base URL, from the setting DB_SMS_SERVICE_URL.
     */
    public static String getSmsServiceUrl(Context context) {
        KeyValueStore store = KeyValueStore.getInstance(context);
        String url = store == null ? null : store.getValue("DB_SMS_SERVICE_URL");
        return StringUtil.hasText(url) ? url.trim() : DEFAULT_SMS_SERVICE_URL;
    }

    /**
     * Where a SendMailRequest goes to have the server mail a verification message; on the same
     * server as getSmsServiceUrl, with the settings of the store already opened.
     */
    public static String getEmailVerifyUrl() {
        return getSmsServiceUrl(null) + "/verifyEmail";
    }

    /**
     * Where a SendMailRequest not sent by SMTP goes to have the server send the mail (the e-mail
     * screen's cloud switch).
     */
    public static String getSendEmailUrl(Context context) {
        return getSmsServiceUrl(context) + "/sendEmail";
    }
}
