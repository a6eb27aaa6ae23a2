package com.syvotec.wozhuan3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.ui.misc.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephony;

/** The About screen's set-as-default prompt asks the system to make this app the default SMS app, once the user agrees. */
@RunWith(RobolectricTestRunner.class)
public class DefaultSmsAppTest {

    @Test
    public void confirmedPromptAsksTheSystemToChangeTheDefault() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(activity.getPackageName());
        activity.findViewById(R.id.btnSetAsSMSDefaultHandler).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.messaging");
        activity.findViewById(R.id.btnSetAsSMSDefaultHandler).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, asked.getAction());
        assertEquals(activity.getPackageName(), asked.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
    }
}
