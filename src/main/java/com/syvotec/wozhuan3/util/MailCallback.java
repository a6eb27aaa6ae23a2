package com.syvotec.wozhuan3.util;

/**
 * Result of a request to the app's server: the reply text, or the error.
 */
public interface MailCallback {

    void onSuccess(String result);

    void onError(Exception e);
}
