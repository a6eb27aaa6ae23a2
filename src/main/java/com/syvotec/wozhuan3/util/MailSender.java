/*
 * Sends forwarded SMS as email. sendMailChecked drops requests that are in flight or already sent,
 * saves new ones to a JSON to-do list in KeyValueStore, and starts a SendMailThread when the
 * network allowed by the settings is up. When a send is not started, the sending mark kept through
 * EmailSender is cleared, so a later call can try again. getSmtpConfig builds the SMTP settings
 * once and keeps them in a static field until resetConfig clears it, so changed settings apply
 * only after a reset.
 */
package com.syvotec.wozhuan3.util;

import android.content.Context;

import com.syvotec.wozhuan3.domain.SMTPConfigInfo;
import com.syvotec.wozhuan3.domain.SendMailRequest;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.task.SendMailThread;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮件发送
 *
 */
public class MailSender {
    /**
     * Cached SMTP settings; volatile so that the unlocked null check in getSmtpConfig sees a fully
     * built object.
     */
    private static volatile SMTPConfigInfo smtpConfig;
    /**
     * Serializes sendMailChecked, so for each caller the in-progress check, the start mark and the
     * queue write run as one step.
     */
    private static Object requestLock = new Object();
    private static Object configLock = new Object();
    private static String getMailFrom(Context ctx) {
        return KeyValueStore.getInstance(ctx).getValue("DB_SMTP_MAIL_FROM");
    }
    /**
     * Waits for a build in progress, so the config read from the old settings is not published
     * after the reset.
     */
    public static void resetConfig() {
        synchronized (configLock) {
            smtpConfig = null;
        }
    }
    /**
     * With no network, the start mark is cleared at once. Otherwise the thread does the sending,
     * so this returns before the mail goes out.
     */
    private static void sendNow(Context ctx, SendMailRequest request) {
        if (!NetworkUtil.isNetworkAvailable(ctx)) {
            EmailSender.clearSendingState(ctx, request.getKey());
            return;
        }
        SendMailThread sendMailThread = new SendMailThread(ctx, request);
        sendMailThread.start();
        AppLogger.logInfo("Email key:" + request.getKey() + " to:" + request.getTo() + " really submited.");
    }

    public static void sendMail(Context ctx, SendMailRequest request, boolean isRetry){
        sendMailChecked(ctx, request, isRetry, false);
    }

    /**
     * 发送邮件
     * Queues the request unless it is a retry, then sends it: a forced send goes out on any network,
     * otherwise it goes out on Wi-Fi only when forwarding by Wi-Fi is set, else on any network.
     */
    public static void sendMailChecked(Context ctx, SendMailRequest request, boolean isRetry, boolean isForceSend){
        // A null or blank recipient drops the request before any state is touched.
        if(request.getTo()==null||request.getTo().trim().length()==0) return;
        synchronized (requestLock) {
            if (EmailSender.isSendingInProgress(ctx, request)) {
                AppLogger.logToFile(ctx, "sms " + request.getSmsId() + " is  sending to email.");
                return;
            }
            EmailSender.markSendingStarted(ctx, request.getKey());
            if (EmailSender.isEmailForwarded(ctx, request.getKey())) {
                AppLogger.logToFile(ctx, "sms email key:" + request.getKey() + " already sent to email.");
                return;
            }
            // Retries come from the stored to-do list, so only first attempts are queued.
            if (!isRetry) queueRequest(ctx, request);
            //sort of state machine
            if (isForceSend && NetworkUtil.isNetworkAvailable(ctx)) {
                sendNow(ctx, request);
                return;
            }
            if (EmailSender.isFwdByEmailWifi(ctx)) {
                if (NetworkUtil.isWifiOn(ctx))
                    sendNow(ctx, request);
                else EmailSender.clearSendingState(ctx, request.getKey());
            }
            if (!EmailSender.isFwdByEmailWifi(ctx)) {
                if (NetworkUtil.isNetworkAvailable(ctx))
                    sendNow(ctx, request);
                else EmailSender.clearSendingState(ctx, request.getKey());
            }
        }
    }

    /**
     * Built once under configLock from KeyValueStore values, and published only once filled in.
     * Later calls return the same object.
     */
    public static SMTPConfigInfo getSmtpConfig(Context ctx) {
        if (smtpConfig == null) {
            synchronized (configLock) {
            if (smtpConfig == null) {
                SMTPConfigInfo config = new SMTPConfigInfo();
                // Index 0 holds the user name and index 1 the password.
                String[] credentials = EmailSender.getSmtpCredentials(ctx);
                config.userName = credentials[0];
                config.userPass = credentials[1];
                config.noAuth = isNoAuth(ctx);
                config.ssl = isSsl(ctx);
                config.mailFrom = getMailFrom(ctx);
                config.host = KeyValueStore.getInstance(ctx).getValue("DB_SMTP_HOSTADDR");
                config.port = KeyValueStore.getInstance(ctx).getValue("DB_SMTP_HOSTADDR_PORT");
                config.fwdByText = EmailSender.isFwdByText(ctx);
                smtpConfig = config;
            }
            }
        }
        return smtpConfig;
    }

    /**
     * Reads the stored list, appends the request unless an equal one is already there, and writes
     * the whole list back; a null context skips all of this.
     */
    private static void queueRequest(Context ctx, SendMailRequest request) {
            if (ctx != null) {
                String todoReqs = KeyValueStore.getInstance(ctx).getValue("EMAIL_TODO_REQS");
                List<SendMailRequest> reqs = new ArrayList<>();
                if (todoReqs != null) {
                    List<SendMailRequest> savedReqs = GsonJsonCodec.fromJsonSendMailRequests(todoReqs);
                    if (savedReqs != null && savedReqs.size() > 0) {
                        reqs.addAll(savedReqs);
                    }
                }
                if (!reqs.contains(request)) {
                    reqs.add(request);
                }
                String todoReqsStr = GsonJsonCodec.toJsonSendMailRequests(reqs);
                KeyValueStore.getInstance(ctx).putValue("EMAIL_TODO_REQS", todoReqsStr);
            }
    }

    /**
     * A missing value means authentication is used; Boolean.valueOf accepts "true" in any case.
     */
    private static boolean isNoAuth(Context ctx) {
        String value = KeyValueStore.getInstance(ctx).getValue("DB_SMTP_NOAUTH");
        return value != null && Boolean.valueOf(value);
    }

    private static boolean isSsl(Context ctx) {
        String value = KeyValueStore.getInstance(ctx).getValue("DB_SMTP_SSL");
        return value != null && Boolean.valueOf(value);
    }


}
