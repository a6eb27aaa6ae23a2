package com.syvotec.wozhuan3.ui.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.util.EmailSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The e-mail template: the preview fills the template, a custom one stays locked without a licence, the choice is saved. */
@RunWith(RobolectricTestRunner.class)
public class EditEmailFwdTemplateActivityTest {

    @Test
    public void previewsLocksTheCustomTemplateWithoutALicenceAndSaves() {
        EditEmailFwdTemplateActivity screen = Robolectric.buildActivity(EditEmailFwdTemplateActivity.class).setup().get();
        CheckBox useDefault = screen.findViewById(R.id.cbUseDefaultEmailTemplate);
        EditText content = screen.findViewById(R.id.etEmailFwdTemplateContent);
        assertFalse(content.isEnabled());

        content.setText("From {senderAddress}: {content}");
        screen.onPreview(null);
        assertTrue(((TextView) screen.findViewById(R.id.tvPreviewEmailTemplateContent)).getText().toString()
                .contains("From 12345678: This is a test email body."));

        useDefault.setChecked(false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(useDefault.isChecked());
        assertFalse(content.isEnabled());

        screen.onSave(null);
        assertTrue(screen.isFinishing());
        assertTrue(EmailSender.isUsingDefaultTemplate(screen));
        assertEquals("From {senderAddress}: {content}", EmailSender.getEmailTemplateContent(screen));
    }
}
