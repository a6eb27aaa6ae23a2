package com.syvotec.wozhuan3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.brirodor.base.ui.ChooseContactsActivity;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.utm.ui.NewSMSActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Compose: the message goes to each recipient, typed or picked from the contacts. */
@RunWith(RobolectricTestRunner.class)
public class NewSMSActivityTest {

    /**
     * The device's SmsManager keeping every message sent, not only the last. SmsManager.getDefault()
     * is one instance for the whole run, so the test puts this shadow on it for its own duration.
     */
    public static class RecordingSmsManager extends ShadowSmsManager {
        final List<String> sent = new ArrayList<>();

        @Override
        protected void sendMultipartTextMessage(String to, String sc, ArrayList<String> parts,
                                                ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
            sent.add(to + ": " + String.join("", parts));
            super.sendMultipartTextMessage(to, sc, parts, sentIntents, deliveryIntents);
        }
    }

    @Test
    public void messageIsSentToEachTypedAndPickedRecipient() {
        Object deviceShadow = ReflectionHelpers.getField(SmsManager.getDefault(), "__robo_data__");
        RecordingSmsManager recorder = new RecordingSmsManager();
        ReflectionHelpers.setField(SmsManager.getDefault(), "__robo_data__", recorder);
        try {
            compose();
        } finally {
            ReflectionHelpers.setField(SmsManager.getDefault(), "__robo_data__", deviceShadow);
        }
        assertEquals(Arrays.asList("10086: see you", "95555: see you"), recorder.sent);
    }

    private void compose() {
        NewSMSActivity screen = Robolectric.buildActivity(NewSMSActivity.class).setup().get();
        EditText to = screen.findViewById(R.id.et_newsms_to);
        to.setText("10086");

        screen.onNewSMSChooseTo(null);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ChooseContactsActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selected", new ArrayList<>(Arrays.asList("95555"))));
        assertEquals("10086 95555", to.getText().toString());

        ((EditText) screen.findViewById(R.id.et_newsms_content)).setText("see you");
        screen.findViewById(R.id.tvBtnTitleSMSNew).performClick();

        assertEquals(screen.getString(R.string.sendSMSok), ShadowToast.getTextOfLatestToast());
    }
}
