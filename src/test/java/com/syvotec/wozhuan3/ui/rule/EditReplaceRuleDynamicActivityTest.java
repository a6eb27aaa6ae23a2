package com.syvotec.wozhuan3.ui.rule;

import static org.junit.Assert.assertEquals;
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

/** The dynamic replace rule: loaded, its placeholder inserted, tested on a text, refused without the placeholder, returned. */
@RunWith(RobolectricTestRunner.class)
public class EditReplaceRuleDynamicActivityTest {

    @Test
    public void insertsThePlaceholderShowsTheReplacedTestTextAndReturnsTheRule() {
        Intent intent = new Intent().putExtra("replaceRuleDynamicJsonString", "{\"fromPattern\":\"pin (dynamic_content)\",\"to\":\"x\"}");
        EditReplaceRuleDynamicActivity editor = Robolectric.buildActivity(EditReplaceRuleDynamicActivity.class, intent).setup().get();
        EditText pattern = editor.findViewById(R.id.etReplacePattern);
        assertEquals("pin (dynamic_content)", pattern.getText().toString());

        pattern.setText("code is .");
        pattern.setSelection(8);
        editor.onSave(null);
        assertEquals(editor.getString(R.string.input_not_valid), ShadowToast.getTextOfLatestToast());
        editor.onClickInputDynamicKey(null);
        assertEquals("code is (dynamic_content).", pattern.getText().toString());
        ((EditText) editor.findViewById(R.id.etReplaceTarget)).setText("***");
        ((EditText) editor.findViewById(R.id.etTestReplaceDynamicContent)).setText("Your code is 1234.");
        editor.onTest(null);
        assertEquals("replace success:Your code is ***.", ((TextView) editor.findViewById(R.id.tvTestResult)).getText().toString());
        // the text around the dynamic part is matched as written, brackets included
        pattern.setText("code (pin) (dynamic_content).");
        ((EditText) editor.findViewById(R.id.etTestReplaceDynamicContent)).setText("Your code (pin) 1234.");
        editor.onTest(null);
        assertEquals("replace success:Your code (pin) ***.", ((TextView) editor.findViewById(R.id.tvTestResult)).getText().toString());
        pattern.setText("code is (dynamic_content).");

        editor.onSave(null);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("{\"fromPattern\":\"code is (dynamic_content).\",\"to\":\"***\"}",
                shadowOf(editor).getResultIntent().getStringExtra("replaceRuleDynamicJsonString"));
    }
}
