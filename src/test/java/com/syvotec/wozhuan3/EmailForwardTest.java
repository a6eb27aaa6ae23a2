package com.syvotec.wozhuan3;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.prefs.RuleStore;
import com.syvotec.wozhuan3.util.EmailSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import javax.mail.internet.MimeMessage;

import static com.syvotec.wozhuan3.CoreTestSupport.context;
import static com.syvotec.wozhuan3.CoreTestSupport.receiveSms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An SMS matching a rule with an e-mail target arrives as an e-mail at that address. */
@RunWith(RobolectricTestRunner.class)
public class EmailForwardTest {
    private GreenMail smtp;

    @Before
    public void setUp() {
        CoreTestSupport.startFwdService();
        smtp = MailTestSupport.startSmtp();
        MailTestSupport.useSmtp(context(), smtp);
        CoreTestSupport.saveRule(AppUrls.RULE_TYPE_FROM_NUMBER, "10086", null, "");
        List<Rule> rules = RuleStore.loadUserRules(context());
        rules.get(0).setToEmailAddresses("boss@mail.test");
        RuleStore.saveRules(context(), rules);
    }

    @After
    public void tearDown() {
        smtp.stop();
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void networkReturns() {
        network(ConnectivityManager.TYPE_WIFI);
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        CoreTestSupport.idle();
    }

    private static String queued() {
        return KeyValueStore.getInstance(context()).getValue("EMAIL_TODO_REQS");
    }

    @Test
    public void smsArrivesByMailWithTheDefaultTemplate() throws Exception {
        receiveSms("10086", "Your balance is 42");
        assertTrue(smtp.waitForIncomingEmail(60000, 1));
        MimeMessage mail = smtp.getReceivedMessages()[0];
        assertEquals("boss@mail.test", mail.getAllRecipients()[0].toString());
        assertEquals("SMS from 10086", mail.getSubject());
        String body = GreenMailUtil.getBody(mail);
        assertTrue(body, body.contains("<b>Sent from:</b>10086") && body.contains("Your balance is 42"));
        MailTestSupport.await(() -> "[]".equals(queued()));
    }

    @Test
    public void smsArrivesByMailWithTheCustomTemplate() throws Exception {
        EmailSender.saveEmailTemplate(context(), false, "<p>{senderAddress} wrote: {content}</p>", "Text from {senderAddress}");
        receiveSms("10086", "Your balance is 42");
        assertTrue(smtp.waitForIncomingEmail(60000, 1));
        MimeMessage mail = smtp.getReceivedMessages()[0];
        assertEquals("Text from 10086", mail.getSubject());
        assertEquals("<p>10086 wrote: Your balance is 42</p>", GreenMailUtil.getBody(mail).trim());
    }

    @Test
    public void mailWithoutNetworkStaysQueuedAndGoesOutWhenTheNetworkReturns() throws Exception {
        network(-1);
        receiveSms("10086", "Your balance is 42");
        assertFalse(smtp.waitForIncomingEmail(500, 1));
        assertTrue(queued().contains("boss@mail.test"));

        networkReturns();
        assertTrue(smtp.waitForIncomingEmail(60000, 1));
        MailTestSupport.await(() -> "[]".equals(queued()));
    }

    @Test
    public void wifiOnlySendsNothingOnMobileData() throws Exception {
        KeyValueStore.getInstance(context()).putValue("FWD_BY_EMAIL_WIFI", "true");
        network(ConnectivityManager.TYPE_MOBILE);
        receiveSms("10086", "Your balance is 42");
        assertFalse(smtp.waitForIncomingEmail(1000, 1));
        assertTrue(queued().contains("boss@mail.test"));

        networkReturns();
        assertTrue(smtp.waitForIncomingEmail(60000, 1));
    }
}
