package com.syvotec.wozhuan3.ui.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brirodor.wozhuans.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The custom template: it must hold {SMSContent}, key buttons insert the fields, the test fills it, saving returns it. */
@RunWith(RobolectricTestRunner.class)
public class EditCustomTemplateActivityTest {

    @Test
    public void insertsKeysRefusesATemplateWithoutTheMessageAndShowsTheFilledTest() {
        Intent intent = new Intent().putExtra("ruleCustomTemplateString", "{\"template\":\"From {phoneNumber}: \"}");
        EditCustomTemplateActivity editor = Robolectric.buildActivity(EditCustomTemplateActivity.class, intent).setup().get();
        EditText template = editor.findViewById(R.id.etCustomTemplate);
        assertEquals("From {phoneNumber}: ", template.getText().toString());

        editor.onSave(null);
        assertTrue(ShadowToast.showedToast(editor.getString(R.string.custom_template_key_error)));
        assertNull(shadowOf(editor).getResultIntent());

        template.setSelection(template.length());
        editor.onClickInputKeyContent(null);
        assertEquals("From {phoneNumber}: {SMSContent}", template.getText().toString());
        editor.onTestCustomTemplate(null);
        assertEquals("From 12345678: test content", ((TextView) editor.findViewById(R.id.tvTestResult)).getText().toString());

        editor.onSave(null);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("{\"template\":\"From {phoneNumber}: {SMSContent}\"}",
                shadowOf(editor).getResultIntent().getStringExtra("ruleCustomTemplateString"));
    }
}
