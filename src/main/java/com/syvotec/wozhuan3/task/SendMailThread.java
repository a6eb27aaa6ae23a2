package com.syvotec.wozhuan3.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.domain.FwdLog;
import com.syvotec.wozhuan3.domain.SMTPConfigInfo;
import com.syvotec.wozhuan3.domain.SendMailRequest;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.EmailSender;
import com.syvotec.wozhuan3.util.MailSender;
import com.syvotec.wozhuan3.util.MailTextCallback;
import com.syvotec.wozhuan3.util.RemoteCallHelper;
import com.syvotec.wozhuan3.util.StatCollector;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one SendMailRequest over SMTP with the settings of MailSender.getSmtpConfig, or through the
 * app's server when the request is not to go by SMTP. A sent mail is marked forwarded, taken off
 * EMAIL_TODO_REQS, logged and counted; a failed one stays queued. Either way its sending mark is
 * cleared. The callback, if any, is called on the main thread.
 */
public class SendMailThread extends Thread {
    private final Context context;
    private final SendMailRequest request;
    private final MailTextCallback callback;

    public SendMailThread(Context context, SendMailRequest request) {
        this(context, request, null);
    }

    public SendMailThread(Context context, SendMailRequest request, MailTextCallback callback) {
        this.context = context;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        Exception error = null;
        try {
            if (request.isSendViaSMTP()) {
                send(MailSender.getSmtpConfig(context), request);
            } else {
                sendByCloud(context, request);
            }
            EmailSender.markEmailSent(context, request);
            StatCollector.recordEmailFwd(context, buildLog());
            AppLogger.logToFile(context, "email " + request.getKey() + " sent to " + request.getTo());
        } catch (Exception e) {
            AppLogger.logError("email to " + request.getTo() + " failed", e);
            error = e;
        } finally {
            EmailSender.clearSendingState(context, request.getKey());
        }
        if (callback != null) {
            final Exception result = error;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (result == null) {
                        callback.onSuccess(request.getTo());
                    } else {
                        callback.onError(result);
                    }
                }
            });
        }
    }

    private FwdLog buildLog() {
        FwdLog log = new FwdLog();
        log.setDatetime(System.currentTimeMillis());
        log.setFrom(request.getSmsFrom());
        log.setFwdTo(request.getTo());
        log.setContent(request.getRealBody() != null ? request.getRealBody() : request.getSubject());
        log.setSourceMessageType("sms");
        log.setDestMessageType("email");
        return log;
    }

    /** Hands the request to the app's server, which sends the mail; a reply without "ok" is a failure. */
    private static void sendByCloud(Context ctx, SendMailRequest request) throws Exception {
        String reply = new RemoteCallHelper().invokeServiceAsync(ctx, AppUrls.getSendEmailUrl(ctx), new Gson().toJson(request));
        if (reply == null || !reply.contains("ok")) {
            throw new MessagingException("server refused the mail: " + reply);
        }
    }

    /**
     * SSL on port 587 means STARTTLS, on any other port a TLS connection from the start. The body
     * is HTML, sent as plain text when the settings ask for text.
     */
    public static void send(final SMTPConfigInfo config, SendMailRequest request) throws MessagingException {
        String port = StringUtil.hasText(config.port) ? config.port.trim() : "25";
        Properties props = new Properties();
        props.put("mail.smtp.host", String.valueOf(config.host));
        props.put("mail.smtp.port", port);
        props.put("mail.smtp.auth", String.valueOf(!config.noAuth));
        props.put("mail.smtp.connectiontimeout", "30000");
        props.put("mail.smtp.timeout", "30000");
        props.put("mail.smtp.writetimeout", "30000");
        if (config.ssl && port.equals("587")) {
            props.put("mail.smtp.starttls.enable", "true");
            props.put("mail.smtp.starttls.required", "true");
        } else if (config.ssl) {
            props.put("mail.smtp.ssl.enable", "true");
        }
        Session session = Session.getInstance(props, config.noAuth ? null : new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(config.userName, config.userPass);
            }
        });
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(StringUtil.hasText(config.mailFrom) ? config.mailFrom : config.userName));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(request.getTo()));
        message.setSubject(request.getSubject(), "UTF-8");
        if (config.fwdByText) {
            message.setText(Html.fromHtml(request.getBody()).toString(), "UTF-8");
        } else {
            message.setContent(request.getBody(), "text/html;charset=UTF-8");
        }
        message.setSentDate(new Date());
        Transport.send(message);
    }
}
