package com.syvotec.wozhuan3;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brirodor.wozhuans.R;
import com.icegreen.greenmail.util.GreenMail;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.ui.email.EditEmailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditEmailActivityTest {
    private GreenMail smtp;

    @Before
    public void setUp() {
        CoreTestSupport.resetStores();
        smtp = MailTestSupport.startSmtp();
    }

    @After
    public void tearDown() {
        smtp.stop();
    }

    private static void type(EditEmailActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private EditEmailActivity openFilled(String password) {
        EditEmailActivity screen = Robolectric.buildActivity(EditEmailActivity.class).setup().get();
        ((CheckBox) screen.findViewById(R.id.cbFwdByCloud)).setChecked(false);
        type(screen, R.id.etMailSmtpHostAddr, "127.0.0.1");
        type(screen, R.id.etMailSmtpHostAddrPort, String.valueOf(smtp.getSmtp().getPort()));
        type(screen, R.id.etMailUserName, MailTestSupport.USER);
        type(screen, R.id.etMailUserPasswd, password);
        type(screen, R.id.etMailFrom, MailTestSupport.FROM);
        return screen;
    }

    private static void sendTestMail(EditEmailActivity screen) {
        screen.onStartSendTestMail(null);
        type(screen, R.id.etTestMailAddress, "friend@mail.test");
        screen.onSendTestMail(null);
        MailTestSupport.confirm();
    }

    @Test
    public void savedSettingsSendTheTestMail() throws Exception {
        EditEmailActivity screen = openFilled(MailTestSupport.PASSWORD);
        screen.onSaveMailSettings(null);
        assertTrue(screen.isFinishing());
        KeyValueStore store = KeyValueStore.getInstance(screen);
        assertEquals("false", store.getValue("DB_EMAIL_FWDBYCLOUD_SWITCH"));
        assertEquals("127.0.0.1", store.getValue("DB_SMTP_HOSTADDR"));
        assertEquals(MailTestSupport.PASSWORD, store.getValue("EMAIL_SMTP_USER_PASSWD"));

        EditEmailActivity reopened = Robolectric.buildActivity(EditEmailActivity.class).setup().get();
        assertEquals(String.valueOf(smtp.getSmtp().getPort()),
                ((EditText) reopened.findViewById(R.id.etMailSmtpHostAddrPort)).getText().toString());
        sendTestMail(reopened);
        assertTrue(smtp.waitForIncomingEmail(60000, 1));
        MimeMessage mail = smtp.getReceivedMessages()[0];
        assertEquals("friend@mail.test", mail.getAllRecipients()[0].toString());
        assertTrue(mail.getSubject().startsWith("test mail from relayapp"));
        MailTestSupport.await(() -> reopened.getString(R.string.mail_sent_ok).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        EditEmailActivity screen = openFilled("wrong");
        sendTestMail(screen);
        TextView error = screen.findViewById(R.id.tvTestError);
        MailTestSupport.await(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(error.getText().toString(), error.getText().toString().contains("535"));
        assertEquals(0, smtp.getReceivedMessages().length);
    }
}
