package com.syvotec.wozhuan3.ui.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.domain.FwdNotifSettings;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.prefs.StoreTestSupport;
import com.syvotec.wozhuan3.ui.rule.EditNumbersActivity;
import com.syvotec.wozhuan3.util.LowBatteryConfig;
import com.syvotec.wozhuan3.util.MissedCallSettings;
import com.syvotec.wozhuan3.util.NotifSettingsStore;
import com.syvotec.wozhuan3.util.RetryScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Missed-call, notification, low-battery and retry settings: saved only when valid, targets through the panel. */
@RunWith(RobolectricTestRunner.class)
public class TargetsSettingsActivityTest {

    @After
    public void freshStores() {
        StoreTestSupport.resetStores();
    }

    private static void check(Activity a, int id) {
        ((CheckBox) a.findViewById(id)).setChecked(true);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Picks the SMS targets through the number list editor, as the panel's row does. */
    private static void chooseSmsTargets(MyBaseTargetsActivity a, String... numbers) {
        a.onChooseFwdTargets(null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(EditNumbersActivity.class.getName(), chooser.getComponent().getClassName());
        Intent result = new Intent().putStringArrayListExtra("numbers", new ArrayList<>(Arrays.asList(numbers)));
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, result);
    }

    @Test
    public void missedCallSettingsAreSavedWithValidTargetsOnly() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        EditMissedCallFwdSettingsActivity2 a = Robolectric.buildActivity(EditMissedCallFwdSettingsActivity2.class).setup().get();
        check(a, R.id.cbMissedCallFwd);
        check(a, R.id.cbMissedCallHangup);
        check(a, R.id.cbFwdBySMS);
        a.onSaveFwdMissedCallSettings(null);
        assertEquals(a.getString(R.string.invalid_targets), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNull(MissedCallSettings.getFwdTargets(a));

        chooseSmsTargets(a, "13700000000", "13700000001");
        a.onSaveFwdMissedCallSettings(null);
        assertTrue(a.isFinishing());
        assertTrue(MissedCallSettings.isFwdSwitchOn(a));
        assertTrue(MissedCallSettings.isHangupEnabled(a));
        assertFalse(MissedCallSettings.isOnlyInContact(a));
        IncludeTargetsBean targets = MissedCallSettings.getFwdTargets(a);
        assertTrue(targets.isFwdToSMS());
        assertEquals("13700000000 13700000001", targets.getFwdToSMSTargets());

        EditMissedCallFwdSettingsActivity2 again = Robolectric.buildActivity(EditMissedCallFwdSettingsActivity2.class).setup().get();
        assertEquals("13700000000 13700000001", ((TextView) again.findViewById(R.id.etFwdTo)).getText().toString());
    }

    @Test
    public void notificationForwardNeedsASourceAndTargets() {
        EditNotifFwdSettingsActivity a = Robolectric.buildActivity(EditNotifFwdSettingsActivity.class).setup().get();
        check(a, R.id.cbNotifSwitch);
        a.onSaveFwdNotifSettings(null);
        assertEquals(a.getString(R.string.invalid_notif_sources), ShadowToast.getTextOfLatestToast());

        check(a, R.id.cbNotifAll);
        assertFalse(a.findViewById(R.id.cbNotifWechat).isEnabled());
        check(a, R.id.cbFwdToEmailAddresses);
        a.onSaveFwdNotifSettings(null);
        assertEquals(a.getString(R.string.invalid_targets), ShadowToast.getTextOfLatestToast());
        assertNull(NotifSettingsStore.load(a));

        type(a, R.id.etTargetToEmailAddresses, " me@mail.example ");
        type(a, R.id.etNotifFwdFilterContent, "code ");
        a.onSaveFwdNotifSettings(null);
        assertTrue(a.isFinishing());
        FwdNotifSettings saved = NotifSettingsStore.load(a);
        assertTrue(saved.isSwitchOn() && saved.isFwdAll());
        assertEquals("code", saved.getFilterContent());
        assertEquals("me@mail.example", saved.getTargets().getFwdToEmailTargets());
    }

    @Test
    public void lowBatterySettingsAreSavedWithinTheirLimits() {
        EditLowBatteryFwdSettingsActivity a = Robolectric.buildActivity(EditLowBatteryFwdSettingsActivity.class).setup().get();
        check(a, R.id.cbLowBatteryFwd);
        type(a, R.id.etLowBatteryLevel, "150");
        type(a, R.id.etLowBatteryInterval, "30");
        chooseSmsTargets(a, "13800000000");
        a.onSaveLowBatterySettings(null);
        assertEquals(a.getString(R.string.invalid_low_battery_level), ShadowToast.getTextOfLatestToast());

        type(a, R.id.etLowBatteryLevel, "20");
        ((CheckBox) a.findViewById(R.id.cbFwdBySMS)).setChecked(false);
        a.onSaveLowBatterySettings(null);
        assertEquals(a.getString(R.string.invalid_targets), ShadowToast.getTextOfLatestToast());
        assertNull(LowBatteryConfig.getLowBatteryTargets(a));

        check(a, R.id.cbFwdBySMS);
        a.onSaveLowBatterySettings(null);
        assertTrue(a.isFinishing());
        KeyValueStore kvs = KeyValueStore.getInstance(a);
        assertEquals("true", kvs.getValue("LOW_BATTERY_FWD_SWITCH"));
        assertEquals("20", kvs.getValue("DB_LOW_BATTERY_RATE"));
        assertEquals("30", kvs.getValue("DB_LOW_BATTERY_INTERVAL"));
        assertEquals("13800000000", LowBatteryConfig.getLowBatteryTargets(a).getFwdToSMSTargets());
    }

    @Test
    public void retrySettingsAreSavedAndTheRetryJobScheduled() {
        EditRetryActivity a = Robolectric.buildActivity(EditRetryActivity.class).setup().get();
        check(a, R.id.cbRetrySwitch);
        type(a, R.id.etRetryInterval, "0");
        a.onSaveRetrySettings(null);
        assertEquals(a.getString(R.string.invalid_minutes), ShadowToast.getTextOfLatestToast());
        assertFalse(RetryScheduler.isSwitchOn(a));

        type(a, R.id.etRetryInterval, "20");
        type(a, R.id.etRetryCheckMinutes, "60");
        a.onSaveRetrySettings(null);
        assertTrue(a.isFinishing());
        assertEquals(60, RetryScheduler.getCheckMinutes(a));
        JobInfo job = ((JobScheduler) a.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(RetryScheduler.JOB_CUSTOM);
        assertEquals("custom", job.getExtras().getString("type"));
        assertEquals(20 * 60 * 1000L, job.getIntervalMillis());
    }
}
