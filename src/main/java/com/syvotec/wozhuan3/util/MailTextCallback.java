package com.syvotec.wozhuan3.util;

/**
 * Result of sending one e-mail: the server's or SMTP's answer, or the error.
 */
public interface MailTextCallback {

    void onSuccess(String messageResult);

    void onError(Exception ex);

    void onResult(String action);
}
