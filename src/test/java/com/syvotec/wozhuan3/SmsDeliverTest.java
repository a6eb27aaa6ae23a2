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

import com.syvotec.wozhuan3.domain.SMS;
import com.syvotec.wozhuan3.prefs.SmsDbHelper;
import com.syvotec.wozhuan3.util.NotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephony;

import java.util.List;

/** As the default SMS app, a delivered SMS is in its thread and the system inbox, notified, and forwarded by a matching rule. */
@RunWith(RobolectricTestRunner.class)
public class SmsDeliverTest {

    @Test
    public void deliveredSmsIsStoredNotifiedAndForwarded() throws ReflectiveOperationException {
        CoreTestSupport.startFwdService();
        java.lang.reflect.Field manager = NotificationHelper.class.getDeclaredField("notificationManager");
        manager.setAccessible(true);
        manager.set(null, null);
        Robolectric.setupContentProvider(FakeSmsProvider.class, "sms");
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(context().getPackageName());
        saveRule(AppUrls.MODE_NONE, "10086", null, "13900000000");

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
}
