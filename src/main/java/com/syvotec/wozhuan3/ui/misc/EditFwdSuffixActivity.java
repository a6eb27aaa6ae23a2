/*
 * Lets the user edit the signature text stored under FWD_SUFFIX_CONTENT. onCreate loads any saved
 * text into the edit field, and the save button stores the trimmed text and closes the screen.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.prefs.KeyValueStore;

public class EditFwdSuffixActivity extends BaseSubActivity {
    EditText etFwdSuffixContent;

    private void loadSuffixContent() {
        String content = KeyValueStore.getInstance(this).getValue("FWD_SUFFIX_CONTENT");
        // An empty or missing value leaves the field as the layout defines it.
        if (content != null && content.length() > 0) {
            etFwdSuffixContent.setText(content);
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fwdsuffix);
        super.onCreate(savedInstanceState);

        etFwdSuffixContent = findViewById(R.id.etFwdSuffixContent);
        loadSuffixContent();

        setTitle(getString(R.string.edit_fwdsuffix_title));
    }


    public void onSaveFwdSuffixContent(View view) {

        if (etFwdSuffixContent != null) {
            // Blank input returns without saving, toasting or closing, so the previous signature
            // stays and the user remains on this screen.
            if (etFwdSuffixContent.getText().toString().trim().length() == 0) {
                return;
            }
            if (etFwdSuffixContent.getText() != null && etFwdSuffixContent.getText().toString().trim().length() > 0) {
                // The text is stored trimmed, so leading and trailing spaces and line breaks are
                // dropped.
                String content = etFwdSuffixContent.getText().toString().trim();
                KeyValueStore.getInstance(EditFwdSuffixActivity.this)
                        .putValue("FWD_SUFFIX_CONTENT", content);
                Toast.makeText(getBaseContext(), getString(R.string.save_ok), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getBaseContext(), getString(R.string.save_failed), Toast.LENGTH_LONG).show();
            }
            finish();
        }
    }
}
