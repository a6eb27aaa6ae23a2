package com.syvotec.wozhuan3;

import static com.syvotec.wozhuan3.CoreTestSupport.context;
import static com.syvotec.wozhuan3.CoreTestSupport.lastSent;
import static com.syvotec.wozhuan3.CoreTestSupport.receiveSms;
import static com.syvotec.wozhuan3.CoreTestSupport.saveRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.database.Cursor;
import android.net.Uri;

import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.domain.SMS;
import com.syvotec.wozhuan3.prefs.RuleStore;
import com.syvotec.wozhuan3.prefs.SmsDbHelper;
import com.syvotec.wozhuan3.util.NotificationHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephony;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * As the default SMS app, a delivered SMS is in its thread and the system inbox, notified, and forwarded by a matching
 * rule, whose delete and read marks reach that SMS's row in the system inbox.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsDeliverTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        CoreTestSupport.startFwdService();
        java.lang.reflect.Field manager = NotificationHelper.class.getDeclaredField("notificationManager");
        manager.setAccessible(true);
        manager.set(null, null);
        Robolectric.setupContentProvider(FakeSmsProvider.class, "sms");
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(context().getPackageName());
    }

    @Test
    public void deliveredSmsIsStoredNotifiedAndForwarded() {
        saveRule(AppUrls.RULE_TYPE_FROM_NUMBER, "10086", null, "13900000000");

        receiveSms("10086", "Your balance is 42");

        SmsDbHelper db = new SmsDbHelper(context());
        List<SMS> thread = db.getThreadMessages(db.threadIdForAddress("10086"));
        assertEquals("Your balance is 42", thread.get(0).get_msg_body());
        assertEquals(AppUrls.READ_STATE_UNREAD, thread.get(0).get_readState());
        try (Cursor inbox = context().getContentResolver().query(Uri.parse("content://sms/inbox"), null, null, null, null)) {
            assertTrue(inbox.moveToFirst());
            assertEquals("10086", inbox.getString(inbox.getColumnIndex("address")));
            assertEquals("Your balance is 42", inbox.getString(inbox.getColumnIndex("body")));
        }
        List<Notification> shown = shadowOf((NotificationManager) context().getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals("10086", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your balance is 42", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("13900000000", lastSent()[0]);
    }

    /** The inbox as "address:read" rows, oldest first. */
    private static List<String> inbox() {
        List<String> rows = new ArrayList<>();
        try (Cursor c = context().getContentResolver().query(Uri.parse("content://sms/inbox"), null, null, null, "_id")) {
            while (c.moveToNext()) {
                rows.add(c.getString(c.getColumnIndex("address")) + ":" + c.getInt(c.getColumnIndex("read")));
            }
        }
        return rows;
    }

    @Test
    public void deleteAndReadAfterForwardingReachOnlyTheDeliveredSms() throws Exception {
        for (String from : new String[]{"111", "222", "333"}) {
            FakeSmsProvider.receive(context(), from, "hello from " + from, System.currentTimeMillis() - 60000, 0, 1);
        }
        Rule rule = saveRule(3, null, null, "13900000000");
        rule.setDeleteOriginSMS(true);
        RuleStore.saveRules(context(), new ArrayList<>(Collections.singletonList(rule)));

        receiveSms("10086", "Your balance is 42");
        assertEquals("13900000000", lastSent()[0]);
        ServerTestSupport.await(() -> inbox().size() == 3);
        assertEquals(Arrays.asList("111:0", "222:0", "333:0"), inbox());

        rule.setDeleteOriginSMS(false);
        rule.setReadAfterFwd(true);
        RuleStore.saveRules(context(), new ArrayList<>(Collections.singletonList(rule)));
        receiveSms("10010", "Your bill is 7");
        assertEquals(Arrays.asList("111:0", "222:0", "333:0", "10010:1"), inbox());
    }
}
