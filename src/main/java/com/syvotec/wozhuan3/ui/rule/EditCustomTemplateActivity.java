/*
 * Edits a custom message template for a forwarding rule and returns it to the caller as
 * Gson-encoded CustomTemplateRule JSON under "ruleCustomTemplateString". An existing rule arrives
 * under the same key and is decoded into the text field when the screen is created. Four buttons
 * insert placeholders at the cursor. A template must be non-blank and contain "{SMSContent}", both
 * for testing and for saving. Testing fills the template with a fixed sample message through
 * CustomTemplateHelper and shows the output.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.domain.CustomTemplateRule;
import com.syvotec.wozhuan3.domain.ISMS;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.util.CustomTemplateHelper;
import com.syvotec.wozhuan3.ui.misc.EditHelpActivity;

public class EditCustomTemplateActivity extends BaseSubActivity {
    /**
     * One shared Gson instance both decodes the incoming rule and encodes the saved one, so both
     * sides use the same JSON shape.
     */
    private static Gson gson = new Gson();

    /**
     * Package-private so the generated ButterKnife binding can assign it; it is null until
     * ButterKnife.bind runs in onCreate.
     */
    EditText etCustomTemplate;

    TextView tvTestResult;

    private void testTemplate() {
        CustomTemplateRule rule = new CustomTemplateRule();
        rule.setTemplate(etCustomTemplate.getText().toString().trim());
        // The sample message has a fixed body and sender, the current time, and null message id
        // and recipient. The template is rendered against it only for display.
        String result = CustomTemplateHelper.fillTemplate(this, new ISMS() {
            @Override
            public String getBody() {
                return "test content";
            }

            @Override
            public String getFromAddress() {
                return "12345678";
            }

            @Override
            public String getMessageId() {
                return null;
            }

            @Override
            public long getOccurTime() {
                return System.currentTimeMillis();
            }

            @Override
            public int getType() {
                return 0;
            }

            @Override
            public int getThreadId() {
                return 0;
            }

            @Override
            public String getToAddress() {
                return null;
            }
        }, rule);
        tvTestResult.setText(result);
        Toast.makeText(this, R.string.test_custom_template_ok, Toast.LENGTH_SHORT).show();
    }

    private void restoreState() {
        loadRuleFromIntent();
    }

    private void loadRuleFromIntent() {
        // If the key is absent, getStringExtra yields null and Gson.fromJson returns null for a
        // null string, so the field is left empty.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().size() > 0) {
            String gsonString = getIntent().getStringExtra("ruleCustomTemplateString");
            CustomTemplateRule configJson = gson.fromJson(gsonString, CustomTemplateRule.class);
            if (configJson != null) {
                etCustomTemplate.setText(configJson.getTemplate());
            }
        }
    }

    /**
     * A blank template fails without a toast of its own, and the caller then shows
     * input_not_valid. A template such as "From {contactName}" lacks "{SMSContent}", so it shows
     * the key-error toast here and then the caller's toast as well.
     */
    private boolean isInputValid() {
        String template = etCustomTemplate.getText().toString().trim();
        if (StringUtil.isBlank(template)) {
            return false;
        }
        if (template.indexOf("{SMSContent}") == -1) {
            Toast.makeText(this, R.string.custom_template_key_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    public void onClickInputKeyContactName(View view) {
        // Selection ends are -1 when there is no cursor, so they are clamped to 0. min/max orders
        // them because a backward selection has start greater than end. An empty selection inserts
        // the text, e.g. "ab" with the cursor at 1 becomes "a{contactName}b".
        int start = Math.max(etCustomTemplate.getSelectionStart(), 0);
        int end = Math.max(etCustomTemplate.getSelectionEnd(), 0);
        etCustomTemplate.getText().replace(Math.min(start, end), Math.max(start, end),
                "{contactName}", 0, "{contactName}".length());
    }

    public void onClickInputKeyContent(View view) {
        // Same cursor handling as the contact-name button, inserting the content placeholder that
        // isInputValid requires.
        int start = Math.max(etCustomTemplate.getSelectionStart(), 0);
        int end = Math.max(etCustomTemplate.getSelectionEnd(), 0);
        etCustomTemplate.getText().replace(Math.min(start, end), Math.max(start, end),
                "{SMSContent}", 0, "{SMSContent}".length());
    }

    public void onClickInputKeyPhoneNumber(View view) {
        int start = Math.max(etCustomTemplate.getSelectionStart(), 0);
        int end = Math.max(etCustomTemplate.getSelectionEnd(), 0);
        etCustomTemplate.getText().replace(Math.min(start, end), Math.max(start, end),
                "{phoneNumber}", 0, "{phoneNumber}".length());
    }

    public void onClickInputKeyRecvDateTime(View view) {
        int start = Math.max(etCustomTemplate.getSelectionStart(), 0);
        int end = Math.max(etCustomTemplate.getSelectionEnd(), 0);
        etCustomTemplate.getText().replace(Math.min(start, end), Math.max(start, end),
                "{recvDateTime}", 0, "{recvDateTime}".length());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_rule_custom_template);
        // Binding must happen before restoreState, which writes into etCustomTemplate.
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_edit_rule_custom_template));
        restoreState();
    }

    public void onSave(View view) {
        if (!isInputValid()) {
            Toast.makeText(this, R.string.input_not_valid, Toast.LENGTH_SHORT).show();
            return;
        }
        // A fresh rule is built that carries only the trimmed template; no other fields of the
        // incoming rule are copied into the result.
        CustomTemplateRule rule = new CustomTemplateRule();
        rule.setTemplate(etCustomTemplate.getText().toString().trim());
        Intent data = new Intent();
        data.putExtra("ruleCustomTemplateString", gson.toJson(rule));
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    public void onShowHelp(View view) {
        String helpTitle = getString(R.string.help_title_customtemplate);
        // The help screen receives its title as text and its body as a string resource id.
        Intent intent = new Intent(getBaseContext(), EditHelpActivity.class);
        intent.putExtra("helpTitle", helpTitle);
        intent.putExtra("helpContentResId", R.string.help_content_customtemplate);
        startActivity(intent);
    }


    public void onTestCustomTemplate(View view) {
        if (!isInputValid()) {
            Toast.makeText(this, R.string.input_not_valid, Toast.LENGTH_LONG).show();
            return;
        }
        testTemplate();
    }

}
