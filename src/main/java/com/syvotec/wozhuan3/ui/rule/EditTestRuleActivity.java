/*
 * Lets the user type a sender number and a message text, then after confirmation broadcasts one or
 * more test messages through TestMessageSender. onCreate sets the layout, binds the two inputs and
 * sets the title. onDoTest validates the inputs, shows a confirmation dialog, and only on
 * confirmation builds and sends the messages.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.util.ConfirmDialog;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.util.AppHelper;
import com.syvotec.wozhuan3.util.TestMessageSender;

public class EditTestRuleActivity extends BaseSubActivity {

    EditText testFromNumber;
    EditText testFromContent;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected boolean shouldShowHomeAsUp() {
        return false;
    }


    @Override
    protected String[] getRequiredPermissions() {
        return AppHelper.getRequiredPermissions(this);
    }

    @Override
    public void onCreate(Bundle icicle) {
        setContentView(R.layout.activity_edit_test_rule);
        super.onCreate(icicle);
        // Must come after setContentView; otherwise findViewById finds neither input and both
        // fields stay null.
        bindViews();

        setTitle(getString(R.string.navTest));
    }

    private void bindViews() {
        testFromNumber = findViewById(R.id.etTestFromNumber);
        testFromContent = findViewById(R.id.etTestFromContent);
    }

    /**
     * Both inputs are trimmed first, so text made only of spaces counts as blank; onDoTest repeats
     * the same trimming for the values it sends.
     */
    private boolean validateTestInputs() {
        String fromNumber = testFromNumber.getText().toString().trim();
        String fromContent = testFromContent.getText().toString().trim();

        // 验证发信号码和内容是否为空
        return !StringUtil.isBlank(fromNumber) && !StringUtil.isBlank(fromContent);
    }

    // A number containing "3606" may end in "#N" to send the test message N times.
    private Object[] splitRepeatSuffix(String raw) {
        // Returns a pair of count and number. For example, "13606#3" gives count 3 and number
        // "13606". "13606#x" or "13606#" fails to parse and keeps the whole raw string with count
        // 1. A number without "3606" keeps any '#' unchanged.
        int repeatCount = 1;
        String normalized;
        try {
            if (raw.contains("3606") && raw.contains("#")) {
                String countPart = raw.substring(raw.indexOf("#") + 1);
                repeatCount = Integer.parseInt(countPart);
                normalized = raw.substring(0, raw.indexOf("#"));
            } else {
                normalized = raw;
            }
        } catch (Exception e) {
            normalized = raw;
        }
        return new Object[]{repeatCount, normalized};
    }

    public void onDoTest(View v) {
        if (!validateTestInputs()) {
            Toast.makeText(this, R.string.bad_test_params, Toast.LENGTH_LONG).show();
            return;
        }

        final String fromNumber = testFromNumber.getText().toString().trim();
        final String fromContent = testFromContent.getText().toString().trim();

        ConfirmDialog.show(this, R.string.confirm_title, R.string.confirm_test_rule,
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onResult(int which) {
                        // Only a result of 0 goes on to send; any other result from the dialog
                        // sends nothing.
                        if (which == 0) {
                            String body = EditTestRuleActivity.this.getString(R.string.testsms_body) + fromContent;
                            Object[] parsedNumber = splitRepeatSuffix(fromNumber);
                            String realNumber = String.valueOf(parsedNumber[1]);

                            // The count is read back from the boxed Integer. Each body gets the
                            // suffix "_i" starting at 0, so a count of 2 sends body_0 and body_1,
                            // and a count of 0 or below sends nothing.
                            for (int i = 0; i < Integer.parseInt(String.valueOf(parsedNumber[0])); ++i) {
                                TestMessageSender.broadcastTestMessage(EditTestRuleActivity.this, realNumber, body + "_" + i);
                                // The toast is shown once per sent message, not once per test run.
                                Toast.makeText(EditTestRuleActivity.this, R.string.test_ok, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
    }
}
