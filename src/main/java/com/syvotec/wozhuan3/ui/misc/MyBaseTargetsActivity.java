package com.syvotec.wozhuan3.ui.misc;

import android.content.Intent;
import android.view.View;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.util.ContactUtil;
import com.syvotec.wozhuan3.ui.rule.EditNumbersActivity;
import com.syvotec.wozhuan3.util.ForwardSettingsPanel;

/**
 * Base of the settings screens that hold the forward-targets panel (ForwardSettingsPanel, bound by
 * the subclass). A tap on the SMS target numbers opens the number list editor; the numbers it
 * returns go into the panel and onTargetsChanged() follows.
 */
public abstract class MyBaseTargetsActivity extends BaseSubActivity {
    private static final int REQUEST_SMS_TARGETS = 118;

    public void onChooseFwdTargets(View view) {
        Intent intent = new Intent(this, EditNumbersActivity.class);
        intent.putStringArrayListExtra("numberList", ForwardSettingsPanel.splitWords(ForwardSettingsPanel.smsTargetsView));
        startActivityForResult(intent, REQUEST_SMS_TARGETS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SMS_TARGETS && resultCode == RESULT_OK && data != null) {
            ForwardSettingsPanel.smsTargetsView.setText(ContactUtil.join("", data.getStringArrayListExtra("numbers"), " "));
            onTargetsChanged();
        }
    }

    /** The panel's targets were changed from a chooser. */
    protected void onTargetsChanged() {
    }
}
