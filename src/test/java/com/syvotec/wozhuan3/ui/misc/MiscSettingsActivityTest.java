package com.syvotec.wozhuan3.ui.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.prefs.StoreTestSupport;
import com.syvotec.wozhuan3.util.AppHelper;
import com.syvotec.wozhuan3.util.SmsForwarder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Forwarded-content, signature, MMS and notification settings: saved where the forward and the services read them. */
@RunWith(RobolectricTestRunner.class)
public class MiscSettingsActivityTest {

    @After
    public void freshStores() {
        StoreTestSupport.resetStores();
    }

    @Test
    public void forwardedContentAndSignatureAreUsedByTheNextForward() {
        EditFwdContentActivity content = Robolectric.buildActivity(EditFwdContentActivity.class).setup().get();
        ((CheckBox) content.findViewById(R.id.cbFwdSuffix)).setChecked(true);
        Intent next = shadowOf(content).getNextStartedActivity();
        assertEquals(EditFwdSuffixActivity.class.getName(), next.getComponent().getClassName());

        EditFwdSuffixActivity suffix = Robolectric.buildActivity(EditFwdSuffixActivity.class, next).setup().get();
        ((EditText) suffix.findViewById(R.id.etFwdSuffixContent)).setText("  -- my phone ");
        suffix.onSaveFwdSuffixContent(null);
        assertTrue(suffix.isFinishing());

        ((Spinner) content.findViewById(R.id.spinnerContainSourceNumber)).setSelection(0);
        ((CheckBox) content.findViewById(R.id.cbSplitLongSMS)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();

        String text = SmsForwarder.buildFwdText(content, "hello", "5551234");
        assertTrue(text, text.contains("hello") && text.contains("-- my phone"));
        assertFalse(text, text.contains("5551234"));
        assertEquals("true", KeyValueStore.getInstance(content).getValue("split_long_sms"));
    }

    @Test
    public void mmsSwitchAndNotificationSettingsAreSaved() {
        EditMmsFwdSettingsActivity mms = Robolectric.buildActivity(EditMmsFwdSettingsActivity.class).setup().get();
        ((CheckBox) mms.findViewById(R.id.cbMmsFwdSwitch)).setChecked(true);
        assertTrue(AppHelper.isMmsForwardOn(mms));

        List<Boolean> ongoing = new ArrayList<>();
        String action = "com.syvotec.wozhuan3.FWD_ONGOING_STATE_CHANGED";
        LocalBroadcastManager.getInstance(mms).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ongoing.add(intent.getBooleanExtra(action, true));
            }
        }, new IntentFilter(action));

        EditNotifyActivity notify = Robolectric.buildActivity(EditNotifyActivity.class).setup().get();
        CheckBox vibrate = notify.findViewById(R.id.cbVibrate);
        boolean vibrateWas = vibrate.isChecked();
        vibrate.performClick();
        CheckBox state = notify.findViewById(R.id.cbSMSFwdState);
        boolean stateWas = state.isChecked();
        state.performClick();
        CheckBox ongoingBox = notify.findViewById(R.id.cbSMSFwdOngoingState);
        boolean ongoingWas = ongoingBox.isChecked();
        ongoingBox.performClick();
        ongoingBox.performClick();
        ((Spinner) notify.findViewById(R.id.spinnerNotifyMethod)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        KeyValueStore kvs = KeyValueStore.getInstance(notify);
        assertEquals(String.valueOf(!vibrateWas), kvs.getValue("notify_vibrate"));
        assertEquals(String.valueOf(!stateWas), kvs.getValue("NOTIFY_FWDSMS_STATE"));
        assertEquals(String.valueOf(ongoingWas), kvs.getValue("FWDSMS_ONGOING_STATE"));
        assertEquals("none", kvs.getValue("notify_method"));
        assertEquals(2, ongoing.size());
        assertEquals(!ongoingWas, ongoing.get(0));
        assertEquals(ongoingWas, ongoing.get(1));
    }
}
