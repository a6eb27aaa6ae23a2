package com.syvotec.wozhuan3;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.util.MailSender;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * A GreenMail SMTP server on localhost with one account, and the app's SMTP settings pointed at it.
 */
final class MailTestSupport {
    public static final String USER = "me";
    public static final String PASSWORD = "secret";
    public static final String FROM = "me@mail.test";

    public static GreenMail startSmtp() {
        GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.setUser(FROM, USER, PASSWORD);
        smtp.start();
        return smtp;
    }

    /** The settings EditEmailActivity stores, pointing at the server. */
    public static void useSmtp(Context ctx, GreenMail smtp) {
        KeyValueStore store = KeyValueStore.getInstance(ctx);
        store.putValue("DB_EMAIL_FWDBYCLOUD_SWITCH", "false");
        store.putValue("DB_SMTP_HOSTADDR", "127.0.0.1");
        store.putValue("DB_SMTP_HOSTADDR_PORT", String.valueOf(smtp.getSmtp().getPort()));
        store.putValue("EMAIL_SMTP_USER_NAME", USER);
        store.putValue("EMAIL_SMTP_USER_PASSWD", PASSWORD);
        store.putValue("DB_SMTP_MAIL_FROM", FROM);
        MailSender.resetConfig();
    }

    /** Presses OK on the dialog on screen and runs what that posts. */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work from other threads lands there). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
