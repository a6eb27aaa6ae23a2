package com.syvotec.wozhuan3.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.BriroDorFwdService;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.prefs.RuleStore;
import com.syvotec.wozhuan3.util.AppHelper;
import com.syvotec.wozhuan3.util.EmailSender;
import com.syvotec.wozhuan3.util.MissedCallSettings;
import com.syvotec.wozhuan3.util.NetPushForwarder;
import com.syvotec.wozhuan3.util.RetryScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import android.telephony.SmsManager;

import java.util.Arrays;
import java.util.List;

/** First start: the launcher opens the quick settings, whose save forwards every SMS to the phone and e-mail given. */
@RunWith(RobolectricTestRunner.class)
public class EditQuickSettingsActivityTest {
    private Application app;

    @Before
    public void freshApp() {
        MainTestSupport.resetStores();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppHelper.getRequiredPermissions(app));
    }

    private EditQuickSettingsActivity firstStart() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(EditQuickSettingsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(EditQuickSettingsActivity.class, next).setup().get();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void savedQuickSettingsForwardTheTestMessageThenOpenTheMainScreen() {
        Robolectric.buildService(BriroDorFwdService.class).create();
        EditQuickSettingsActivity qs = firstStart();
        ((EditText) qs.findViewById(R.id.etMasterPhone)).setText("13800000001");
        ((EditText) qs.findViewById(R.id.etQSEmail)).setText("me@example.com");
        ((CheckBox) qs.findViewById(R.id.cbQSEmailWifi)).setChecked(true);
        for (int box : new int[]{R.id.cbQSFwdByNetOn, R.id.cbQSFwdDeleteOn, R.id.cbQSFwdReadOn, R.id.cbQSMissCall,
                R.id.cbQSLowBattery, R.id.cbQSPopup, R.id.cbQSFwdNotLossOn}) {
            ((CheckBox) qs.findViewById(box)).setChecked(true);
        }
        qs.onSaveQuickSettings(null);
        confirm();
        List<Rule> rules = RuleStore.loadUserRules(app);
        assertEquals(1, rules.size());
        assertEquals("13800000001", rules.get(0).getTo());
        assertEquals("me@example.com", rules.get(0).getToEmailAddresses());
        assertEquals(Arrays.asList("13800000001"), NetPushForwarder.parseNumbers(rules.get(0).getFwdByNetNumberJson()));
        assertTrue(rules.get(0).isFwdByNet() && EmailSender.isFwdByEmailWifi(app));
        assertTrue(rules.get(0).isDeleteOriginSMS() && rules.get(0).isReadAfterFwd());
        KeyValueStore kvs = KeyValueStore.getInstance(app);
        assertTrue(MissedCallSettings.isFwdSwitchOn(app) && RetryScheduler.isSwitchOn(app));
        assertEquals("true|true", kvs.getValue("LOW_BATTERY_FWD_SWITCH") + "|" + kvs.getValue("db_popup_switch"));

        confirm();
        ShadowLooper.idleMainLooper();
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertNotNull("the test message is forwarded by SMS", sent);
        assertEquals("13800000001", sent.getDestinationAddress());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badEmailOrNoTargetIsRefused() {
        EditQuickSettingsActivity qs = firstStart();
        ((EditText) qs.findViewById(R.id.etQSEmail)).setText("not-an-address");
        qs.onSaveQuickSettings(null);
        assertEquals(app.getString(R.string.bad_email_address), ShadowToast.getTextOfLatestToast());
        ((EditText) qs.findViewById(R.id.etQSEmail)).setText("");
        qs.onSaveQuickSettings(null);
        assertEquals(app.getString(R.string.bad_qs_targets), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(RuleStore.loadUserRules(app) == null || RuleStore.loadUserRules(app).isEmpty());
    }
}
