package com.syvotec.wozhuan3;

import android.content.Context;
import android.widget.EditText;


import com.brirodor.wozhuans.R;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.ui.misc.EditFwdDailyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyDigestTest {
    private GreenMail smtp;
    private Context context;

    @Before
    public void setUp() {
        CoreTestSupport.resetStores();
        smtp = MailTestSupport.startSmtp();
        context = CoreTestSupport.context();
        MailTestSupport.useSmtp(context, smtp);
        long now = System.currentTimeMillis();
        CoreTestSupport.installInbox();
        CoreTestSupport.InboxProvider.add("1", "10086", "yesterday's bill", now - 2 * 24 * 3600 * 1000L);
        CoreTestSupport.InboxProvider.add("2", "95555", "code 1234", now - 1000);
        CoreTestSupport.InboxProvider.add("3", "13800", "see you at 8", now);
    }

    @After
    public void tearDown() {
        smtp.stop();
    }

    @Test
    public void theDaysSmsArriveOnceAtTheDigestHour() throws Exception {
        KeyValueStore store = KeyValueStore.getInstance(context);
        store.putMapValue("DB_FWDDAILY_MAP", "DB_FWDDAILY_SWITCH", "true");
        store.putMapValue("DB_FWDDAILY_MAP", "DB_FWDDAILY_EMAIL", "boss@mail.test");
        store.putMapValue("DB_FWDDAILY_MAP", "DB_FWDDAILY_HOUR",
                String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));

        Robolectric.buildService(BriroDorCoreService.class).create().startCommand(0, 1);
        assertTrue(smtp.waitForIncomingEmail(60000, 1));
        String body = GreenMailUtil.getBody(smtp.getReceivedMessages()[0]);
        assertTrue(body, body.contains("code 1234") && body.contains("see you at 8"));
        assertFalse(body.contains("yesterday"));
        assertEquals("boss@mail.test", smtp.getReceivedMessages()[0].getAllRecipients()[0].toString());

        // the next run of the scheduled work the same day sends nothing
        Robolectric.buildService(BriroDorCoreService.class).create().startCommand(0, 2);
        Thread.sleep(1000);
        assertEquals(1, smtp.getReceivedMessages().length);
    }

    @Test
    public void sendNowTwiceInARowIsRefused() throws Exception {
        EditFwdDailyActivity screen = Robolectric.buildActivity(EditFwdDailyActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etFwddailyTargetEmail)).setText("boss@mail.test");
        screen.onFwdDailyNow(null);
        MailTestSupport.confirm();
        assertTrue(smtp.waitForIncomingEmail(60000, 1));
        MailTestSupport.await(() -> screen.getString(R.string.post_dailysms_ok).equals(ShadowToast.getTextOfLatestToast()));

        screen.onFwdDailyNow(null);
        assertEquals(String.format(screen.getString(R.string.oper_too_fast), "2"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, smtp.getReceivedMessages().length);
    }

    @Test
    public void sendAllNowNeedsALicence() {
        EditFwdDailyActivity screen = Robolectric.buildActivity(EditFwdDailyActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etFwddailyTargetEmail)).setText("boss@mail.test");
        screen.onFwdAllNow(null);
        assertEquals(screen.getString(R.string.confirm_activate), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(0, smtp.getReceivedMessages().length);
    }
}
