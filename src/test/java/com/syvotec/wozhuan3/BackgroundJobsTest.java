package com.syvotec.wozhuan3;

import static com.syvotec.wozhuan3.CoreTestSupport.context;
import static com.syvotec.wozhuan3.CoreTestSupport.idle;
import static com.syvotec.wozhuan3.CoreTestSupport.lastSent;
import static com.syvotec.wozhuan3.CoreTestSupport.saveRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityEvent;

import com.syvotec.wozhuan3.domain.FwdNotifSettings;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;
import com.syvotec.wozhuan3.prefs.ForwardLogDao;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.util.LowBatteryConfig;
import com.syvotec.wozhuan3.util.MissedCallSettings;
import com.syvotec.wozhuan3.util.NotifSettingsStore;
import com.syvotec.wozhuan3.util.RetryScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Retry of unforwarded SMS, the low-battery notice, missed calls and app notifications. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    @After
    public void tearDown() {
        CoreTestSupport.resetStores();
    }

    @Before
    public void setUp() {
        CoreTestSupport.resetStores();
    }

    private static String[] waitForSms() throws InterruptedException {
        for (int i = 0; i < 300 && lastSent() == null; i++) {
            Thread.sleep(100);
        }
        return lastSent();
    }

    @Test
    public void retryJobForwardsUnforwardedSmsWithinTheCheckWindow() throws Exception {
        CoreTestSupport.installInbox();
        long now = System.currentTimeMillis();
        CoreTestSupport.InboxProvider.add("7", "10086", "missed while off", now - 5 * 60 * 1000);
        CoreTestSupport.InboxProvider.add("8", "10086", "too old", now - 3 * 60 * 60 * 1000);
        saveRule(AppUrls.RULE_TYPE_FROM_NUMBER, "10086", null, "13900000000");
        RetryScheduler.saveSettings(context(), true, "15", "30");
        JobInfo job = ((JobScheduler) context().getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(RetryScheduler.JOB_CUSTOM);
        assertEquals("custom", job.getExtras().getString("type"));

        Robolectric.buildService(LanrenRetryService.class).create().startCommand(0, 1);

        String[] sent = waitForSms();
        assertEquals("13900000000", sent[0]);
        assertTrue(sent[1].endsWith("missed while off"));
        Thread.sleep(300);
        assertEquals(1, ForwardLogDao.getInstance(context()).getAll().size());
    }

    @Test
    public void lowBatteryNoticeGoesToItsTargetsOncePerInterval() throws Exception {
        KeyValueStore kvs = KeyValueStore.getInstance(context());
        kvs.putValue("LOW_BATTERY_FWD_SWITCH", "true");
        kvs.putValue("DB_LOW_BATTERY_RATE", "20");
        LowBatteryConfig.updateTargets(context(), "13800000000", null);
        context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 20).putExtra(BatteryManager.EXTRA_SCALE, 100));

        Robolectric.buildService(BriroDorCoreService.class).create().startCommand(0, 1);
        String[] sent = waitForSms();
        assertEquals("13800000000", sent[0]);
        assertTrue(sent[1].contains("20%"));
        for (int i = 0; i < 300 && kvs.getValue("DB_LOW_BATTERY_NOTIFYTIME") == null; i++) {
            Thread.sleep(100);
        }

        CoreTestSupport.smsManager().clearLastSentMultipartTextMessageParams();
        Robolectric.buildService(BriroDorCoreService.class).create().startCommand(0, 2);
        Thread.sleep(1500);
        assertNull(lastSent());
    }

    @Test
    public void missedCallIsForwardedOnlyFromContactsWhenSoSet() throws Exception {
        shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        KeyValueStore.getInstance(context()).putValue("MISSED_CALL_FWD_SWITCH", "true");
        MissedCallSettings.updateFwdTargets(context(), "13700000000", null);
        Robolectric.buildService(WoZhuanService.class).create().startCommand(0, 1);
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "10010");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        String[] sent = waitForSms();
        assertEquals("13700000000", sent[0]);
        assertTrue(sent[1].contains("10010"));

        CoreTestSupport.smsManager().clearLastSentMultipartTextMessageParams();
        KeyValueStore.getInstance(context()).putValue("DB_MISSED_CALL_ONLY_IN_CONTACT", "true");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "10011");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        assertNull(lastSent());
    }

    @Test
    public void watchedAppNotificationIsForwardedToItsTargets() {
        CoreTestSupport.startFwdService();
        FwdNotifSettings settings = new FwdNotifSettings();
        settings.setSwitchOn(true);
        settings.setFwdWx(true);
        IncludeTargetsBean targets = new IncludeTargetsBean();
        targets.setFwdToSMS(true);
        targets.setFwdToSMSTargets("13600000000");
        settings.setTargets(targets);
        NotifSettingsStore.save(context(), settings);
        NotifFwdAccessibilityService service = Robolectric.setupService(NotifFwdAccessibilityService.class);

        service.onAccessibilityEvent(notification("com.other.app", "ignored"));
        idle();
        assertNull(lastSent());

        service.onAccessibilityEvent(notification("com.tencent.mm", "Alice: lunch?"));
        idle();
        String[] sent = lastSent();
        assertNotNull(sent);
        assertEquals("13600000000", sent[0]);
        assertEquals("Alice: lunch?", sent[1]);
    }

    private static AccessibilityEvent notification(String pkg, String text) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(pkg);
        event.getText().add(text);
        return event;
    }
}
