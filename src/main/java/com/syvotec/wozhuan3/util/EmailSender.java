package com.syvotec.wozhuan3.util;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.brirodor.base.util.ContactUtil;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.domain.ISMS;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.SMTPConfigInfo;
import com.syvotec.wozhuan3.domain.SendMailRequest;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.task.SendMailThread;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Forwarding by e-mail: the settings the e-mail screens store, the template, the per-request
 * sending and forwarded marks, and the entry points that build SendMailRequests and hand them to
 * MailSender (queued) or send them at once (the test mail).
 */
public class EmailSender {
    /** Request key → time the send started; see isSendingInProgress. */
    private static final String SENDING_MAP = "FWDING_STATE_MAP";
    /** Request key → key of the forwarded message. */
    private static final String FORWARDED_MAP = "EMAIL_FWD_STATE_MAP";
    /** A sending mark older than this no longer blocks a new try (JavaMail times out sooner). */
    private static final long SENDING_TIMEOUT_MS = 2 * 60 * 1000L;

    private static String getValue(Context ctx, String key) {
        return KeyValueStore.getInstance(ctx).getValue(key);
    }

    private static boolean isOn(Context ctx, String key) {
        return Boolean.parseBoolean(getValue(ctx, key));
    }

    public static boolean isFwdByEmailWifi(Context ctx) {
        return isOn(ctx, "FWD_BY_EMAIL_WIFI");
    }

    public static boolean isFwdByCloud(Context ctx) {
        return isOn(ctx, "DB_EMAIL_FWDBYCLOUD_SWITCH");
    }

    public static boolean isFwdByText(Context ctx) {
        return isOn(ctx, "DB_EMAIL_FWDBYTEXT_SWITCH");
    }

    /** [0] = user name, [1] = password, as the e-mail screen stores them. */
    public static String[] getSmtpCredentials(Context ctx) {
        return new String[]{getValue(ctx, "EMAIL_SMTP_USER_NAME"), getValue(ctx, "EMAIL_SMTP_USER_PASSWD")};
    }

    public static String getSmtpServer(Context ctx) {
        return getValue(ctx, "DB_SMTP_HOSTADDR");
    }

    public static boolean isSmtpSet(Context ctx) {
        return StringUtil.hasText(getSmtpServer(ctx));
    }

    /** True once a test mail went out (sendMailDirect). */
    public static boolean isSmtpTested(Context ctx) {
        return isOn(ctx, "DB_SMTP_TESTED");
    }

    public static boolean isSendViaSmtp(Context ctx) {
        return !isFwdByCloud(ctx) && isSmtpSet(ctx);
    }

    public static boolean isValidEmail(String address) {
        return address != null && StringUtil.isEmail(address.trim());
    }

    public static boolean isUsingDefaultTemplate(Context ctx) {
        String value = getValue(ctx, "DB_USE_DEFAULT_EMAIL_TEMPLATE");
        return value == null || Boolean.parseBoolean(value);
    }

    public static String getEmailTemplateContent(Context ctx) {
        return getValue(ctx, "DB_EMAIL_TEMPLATE_CONTENT");
    }

    public static String getEmailTemplateSubject(Context ctx) {
        return getValue(ctx, "DB_EMAIL_TEMPLATE_SUBJECT");
    }

    public static void saveEmailTemplate(Context ctx, boolean useDefault, String content, String subject) {
        KeyValueStore store = KeyValueStore.getInstance(ctx);
        store.putValue("DB_USE_DEFAULT_EMAIL_TEMPLATE", String.valueOf(useDefault));
        store.putValue("DB_EMAIL_TEMPLATE_CONTENT", content);
        store.putValue("DB_EMAIL_TEMPLATE_SUBJECT", subject);
    }

    /**
     * Replaces {senderContactName}, {senderAddress}, {recvDate}, {recvTime} and {content}. The
     * template is HTML, so the message text is escaped and its line breaks become {@code <br>}.
     */
    public static String fillEmailTemplate(Context ctx, String template, ISMS sms) {
        if (template == null) return "";
        Date date = new Date(sms.getOccurTime());
        String name = ContactUtil.getContactName(ctx, sms.getFromAddress());
        String content = TextUtils.htmlEncode(String.valueOf(sms.getBody())).replace("\n", "<br>");
        return template.replace("{senderContactName}", name == null ? "" : name)
                .replace("{senderAddress}", String.valueOf(sms.getFromAddress()))
                .replace("{recvDate}", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date))
                .replace("{recvTime}", new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(date))
                .replace("{content}", content);
    }

    /**
     * Subject and body of the mail for one message: the built-in template, or the user's when the
     * default is switched off.
     */
    private static SendMailRequest buildSmsRequest(Context ctx, MessageIn mi, String to) {
        boolean custom = !isUsingDefaultTemplate(ctx) && StringUtil.hasText(getEmailTemplateContent(ctx));
        String subject = custom ? getEmailTemplateSubject(ctx) : null;
        if (StringUtil.isBlank(subject)) subject = ctx.getString(R.string.default_email_subject);
        String body = custom ? getEmailTemplateContent(ctx) : ctx.getString(R.string.default_email_template);
        SendMailRequest request = new SendMailRequest();
        request.setTo(to);
        request.setSubject(Html.fromHtml(fillEmailTemplate(ctx, subject, mi)).toString().trim());
        request.setBody(fillEmailTemplate(ctx, body, mi));
        request.setRealBody(mi.getBody());
        request.setSmsKey(mi.getKey());
        request.setSmsId(mi.getMessageId());
        request.setReqId(String.valueOf(System.currentTimeMillis()));
        request.setSmsFrom(mi.getFromAddress());
        request.setSmsRecvDate(mi.getRecvDate());
        request.setDate(TimeUtils.formatDateTime(mi.getRecvDate()));
        request.setSendViaSMTP(isSendViaSmtp(ctx));
        return request;
    }

    /**
     * Forwards the message to each address of the space-separated list. Each mail is queued in
     * EMAIL_TODO_REQS and goes out when the network (Wi-Fi only, if so set) allows it.
     */
    public static void sendSmsEmail(Context ctx, MessageIn mi, String targets) {
        sendSmsEmail(ctx, mi, targets, false);
    }

    /** Like sendSmsEmail, but goes out on any network, Wi-Fi only or not. */
    public static void sendSmsEmailForced(Context ctx, MessageIn mi, String targets) {
        sendSmsEmail(ctx, mi, targets, true);
    }

    private static void sendSmsEmail(Context ctx, MessageIn mi, String targets, boolean force) {
        if (targets == null) return;
        for (String to : targets.trim().split("\\s+")) {
            if (isValidEmail(to)) {
                MailSender.sendMailChecked(ctx, buildSmsRequest(ctx, mi, to), false, force);
            }
        }
    }

    /**
     * Sends at once with the given settings, on the calling thread. Returns true when the server
     * took the mail; a refusal is thrown with the server's message.
     */
    public static boolean sendMailDirect(Context ctx, String host, int port, boolean noAuth, String user, String pass,
                                         SendMailRequest request, boolean ssl, String from) {
        SMTPConfigInfo config = new SMTPConfigInfo();
        config.host = host;
        config.port = String.valueOf(port);
        config.noAuth = noAuth;
        config.userName = user;
        config.userPass = pass;
        config.ssl = ssl;
        config.mailFrom = from;
        config.fwdByText = isFwdByText(ctx);
        try {
            SendMailThread.send(config, request);
        } catch (Exception e) {
            AppLogger.logError("test mail failed", e);
            throw new RuntimeException(e.getMessage(), e);
        }
        KeyValueStore.getInstance(ctx).putValue("DB_SMTP_TESTED", "true");
        return true;
    }

    /**
     * A request counts as being sent from markSendingStarted until clearSendingState, or until
     * the mark is older than SENDING_TIMEOUT_MS (a send that was never started or never ended).
     */
    public static boolean isSendingInProgress(Context ctx, SendMailRequest request) {
        String started = KeyValueStore.getInstance(ctx).getMapValue(SENDING_MAP, request.getKey());
        try {
            return started != null && System.currentTimeMillis() - Long.parseLong(started) < SENDING_TIMEOUT_MS;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static void markSendingStarted(Context ctx, String key) {
        KeyValueStore.getInstance(ctx).putMapValue(SENDING_MAP, key, String.valueOf(System.currentTimeMillis()));
    }

    public static void clearSendingState(Context ctx, String key) {
        KeyValueStore.getInstance(ctx).removeMapEntry(SENDING_MAP, key);
    }

    public static boolean isEmailForwarded(Context ctx, String key) {
        return KeyValueStore.getInstance(ctx).getMapValue(FORWARDED_MAP, key) != null;
    }

    /** Marks a sent request forwarded and takes it off EMAIL_TODO_REQS. */
    public static synchronized void markEmailSent(Context ctx, SendMailRequest request) {
        KeyValueStore store = KeyValueStore.getInstance(ctx);
        store.putMapValue(FORWARDED_MAP, request.getKey(), String.valueOf(request.getSmsKey()));
        List<SendMailRequest> todo = GsonJsonCodec.fromJsonSendMailRequests(store.getValue("EMAIL_TODO_REQS"));
        if (todo != null && todo.remove(request)) {
            store.putValue("EMAIL_TODO_REQS", GsonJsonCodec.toJsonSendMailRequests(todo));
        }
    }

    /** Whether the message went out by e-mail to any address (shown in the message list). */
    public static Boolean isAlreadyForwarded(Context ctx, MessageIn mi) {
        Map<String, String> map = KeyValueStore.getInstance(ctx).getMap(FORWARDED_MAP);
        return map != null && map.containsValue(mi.getKey());
    }

    /**
     * Clears the message's forwarded marks, as the other channels do before a manual forward
     * again (MessageProcessState.resetForwardState), so its mails can be sent once more.
     */
    public static void clearEmailForwarded(Context ctx, MessageIn mi) {
        Map<String, String> map = KeyValueStore.getInstance(ctx).getMap(FORWARDED_MAP);
        if (map == null) return;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue().equals(mi.getKey())) {
                KeyValueStore.getInstance(ctx).removeMapEntry(FORWARDED_MAP, entry.getKey());
            }
        }
    }

    /** Tries the queued mails again (on network return); those already sent are dropped. */
    public static void resendTodoRequests(Context ctx) {
        List<SendMailRequest> todo = GsonJsonCodec.fromJsonSendMailRequests(getValue(ctx, "EMAIL_TODO_REQS"));
        if (todo == null) return;
        for (SendMailRequest request : new ArrayList<>(todo)) {
            if (isEmailForwarded(ctx, request.getKey())) {
                markEmailSent(ctx, request);
            } else {
                MailSender.sendMail(ctx, request, true);
            }
        }
    }
}
