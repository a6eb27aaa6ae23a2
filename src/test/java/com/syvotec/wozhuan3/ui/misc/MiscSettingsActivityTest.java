package com.syvotec.wozhuan3.ui.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.LanrenGoingService;
import com.syvotec.wozhuan3.domain.IncludeTargetsBean;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.MsgFwdRequest;
import com.syvotec.wozhuan3.domain.RuleDisplayTest;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.prefs.MessageProcessState;
import com.syvotec.wozhuan3.prefs.StoreTestSupport;
import com.syvotec.wozhuan3.util.AppHelper;
import com.syvotec.wozhuan3.util.SmsForwarder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

/** Forwarded-content, signature, MMS and notification settings: saved where the forward and the services read them. */
@RunWith(RobolectricTestRunner.class)
public class MiscSettingsActivityTest {

    @After
    public void freshStores() {
        StoreTestSupport.resetStores();
        RxJavaPlugins.reset();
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
        // a long text goes as SMS of 70 characters each
        MsgFwdRequest longSms = new MsgFwdRequest();
        longSms.setContent(new String(new char[70]).replace('\0', 'a') + "the rest");
        longSms.setTarget(new IncludeTargetsBean());
        longSms.getTarget().setFwdToSMSTargets("13900000000");
        SmsForwarder.forwardRequest(content, longSms);
        assertEquals(Collections.singletonList("the rest"), shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts());

        // the sender's name beside the number, and the owner's number
        Robolectric.setupContentProvider(RuleDisplayTest.OneContact.class, ContactsContract.AUTHORITY);
        KeyValueStore.getInstance(content).putValue("user.mobile", "13911112222");
        ((Spinner) content.findViewById(R.id.spinnerContainSourceNumber)).setSelection(1);
        ((Spinner) content.findViewById(R.id.spinnerContainSourceName)).setSelection(1);
        ((CheckBox) content.findViewById(R.id.cbFwdIncludeOwner)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Carrier(10086): hello\n13911112222\n-- my phone", SmsForwarder.buildFwdText(content, "hello", "10086"));

        // judged by content, the same text from the same sender is not forwarded again
        MessageProcessState state = MessageProcessState.getInstance(content);
        state.markProcessed(content, sms("1", 1000000L));
        assertFalse(state.isProcessed(sms("2", 2000000L)));
        ((CheckBox) content.findViewById(R.id.cbJudgeFwdStateByContent)).setChecked(true);
        assertTrue(state.isProcessed(sms("2", 2000000L)));
    }

    private static MessageIn sms(String id, long recvDate) {
        MessageIn mi = new MessageIn();
        mi.setMessageId(id);
        mi.setFromAddress("10086");
        mi.setBody("hello");
        mi.setRecvDate(recvDate);
        return mi;
    }

    @Test
    public void mmsSwitchAndNotificationSettingsAreSaved() {
        EditMmsFwdSettingsActivity mms = Robolectric.buildActivity(EditMmsFwdSettingsActivity.class).setup().get();
        ((CheckBox) mms.findViewById(R.id.cbMmsFwdSwitch)).setChecked(true);
        assertTrue(AppHelper.isMmsForwardOn(mms));

        // forwarding is on and the ongoing service shows its notification
        KeyValueStore kvs = KeyValueStore.getInstance(mms);
        kvs.putValue("autoswitch", "true");
        kvs.putValue("FWDSMS_ONGOING_STATE", "true");
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        LanrenGoingService service = Robolectric.buildService(LanrenGoingService.class).create().startCommand(0, 1).get();

        EditNotifyActivity notify = Robolectric.buildActivity(EditNotifyActivity.class).setup().get();
        CheckBox vibrate = notify.findViewById(R.id.cbVibrate);
        boolean vibrateWas = vibrate.isChecked();
        vibrate.performClick();
        CheckBox state = notify.findViewById(R.id.cbSMSFwdState);
        boolean stateWas = state.isChecked();
        state.performClick();
        CheckBox ongoingBox = notify.findViewById(R.id.cbSMSFwdOngoingState);
        ongoingBox.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("false", kvs.getValue("FWDSMS_ONGOING_STATE"));
        assertTrue(shadowOf(service).isForegroundStopped());
        ongoingBox.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(service).isForegroundStopped());
        ((Spinner) notify.findViewById(R.id.spinnerNotifyMethod)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(String.valueOf(!vibrateWas), kvs.getValue("notify_vibrate"));
        assertEquals(String.valueOf(!stateWas), kvs.getValue("NOTIFY_FWDSMS_STATE"));
        assertEquals("true", kvs.getValue("FWDSMS_ONGOING_STATE"));
        assertEquals("none", kvs.getValue("notify_method"));
    }
}
