/*
 * Edits the email forwarding template: a "use default" checkbox, a body field and a subject field,
 * read from and saved through EmailSender. The custom fields are enabled only when LicenseManager
 * reports a valid license. Without one, unchecking the default box opens a dialog whose listener
 * checks the box again. Preview shows the subject followed by the body template filled with a
 * fixed sample message. Save validates the input, stores all three values, marks settings as
 * changed for backup, logs an analytics event and closes the screen.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.util.ConfirmDialog;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.domain.ISMS;
import com.syvotec.wozhuan3.util.AnalyticsLogger;
import com.syvotec.wozhuan3.util.AppHelper;
import com.syvotec.wozhuan3.util.BackupSettingsHelper;
import com.syvotec.wozhuan3.util.EmailSender;
import com.syvotec.wozhuan3.util.LicenseManager;
import com.syvotec.wozhuan3.ui.misc.EditHelpActivity;

public class EditEmailFwdTemplateActivity extends BaseSubActivity {

    CheckBox cbUseDefaultEmailTemplate;

    EditText etEmailFwdTemplateContent;

    TextView tvPreviewEmailTemplateContent;

    EditText etEmailFwdTemplateSubject;


    /**
     * The sample message supplies fixed sender, recipient and two-line body, with the current time
     * as both timestamp and message id.
     */
    private String getPreviewBody() {
        ISMS sms = new ISMS() {

            @Override
            public String getFromAddress() {
                return "12345678";
            }

            @Override
            public String getToAddress() {
                return "87654321";
            }

            @Override
            public long getOccurTime() {
                return System.currentTimeMillis();
            }

            @Override
            public String getBody() {
                return "This is a test email body.\n This is the second line of the body.";
            }

            @Override
            public String getMessageId() {
                return String.valueOf(System.currentTimeMillis());
            }

            @Override
            public int getType() {
                return 0;
            }

            @Override
            public int getThreadId() {
                return 0;
            }
        };
        // Only the body template is filled here; the subject is added by onPreview.
        return EmailSender.fillEmailTemplate(this, etEmailFwdTemplateContent.getText().toString().trim(), sms);
    }

    private void setupViews() {
        // The listener is registered before the saved state is applied below, so that setChecked
        // call runs it whenever the box's state changes.
        cbUseDefaultEmailTemplate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (LicenseManager.isLicenseValid(EditEmailFwdTemplateActivity.this)) {
                    //version is vip, allow modify template
                    etEmailFwdTemplateContent.setEnabled(!isChecked);
                    etEmailFwdTemplateSubject.setEnabled(!isChecked);
                } else {
                    if (!isChecked) {
                        ConfirmDialog.show(EditEmailFwdTemplateActivity.this, R.string.confirm_title, R.string.not_vip_yet,
                                new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onResult(int which) {
                                        // Checking the box again reruns this listener with
                                        // isChecked true, which does nothing in the unlicensed
                                        // branch, so the dialog does not reopen.
                                        cbUseDefaultEmailTemplate.setChecked(true);
                                    }
                                });
                    }
                }
            }
        });
        cbUseDefaultEmailTemplate.setChecked(EmailSender.isUsingDefaultTemplate(this));
        etEmailFwdTemplateContent.setText(EmailSender.getEmailTemplateContent(this));
        etEmailFwdTemplateSubject.setText(EmailSender.getEmailTemplateSubject(this));
        //If no subject has been saved, fill in a default one
        if (etEmailFwdTemplateSubject.getText().toString().trim().length() == 0) {
            etEmailFwdTemplateSubject.setText(R.string.default_customemailsubject);
        }
        // Outside the listener, this is the only place the fields are enabled, and only when a
        // custom template is in use and the license is valid.
        if (!cbUseDefaultEmailTemplate.isChecked() && LicenseManager.isLicenseValid(this)) {
            etEmailFwdTemplateContent.setEnabled(true);
            etEmailFwdTemplateSubject.setEnabled(true);
        }
    }

    /**
     * When the default box is checked, the result is always true whatever the fields hold.
     * Otherwise both the body and the subject must be non-blank, e.g. body "{SMSContent}" with an
     * empty subject fails.
     */
    private boolean isTemplateValid() {
        if (!cbUseDefaultEmailTemplate.isChecked()) {
            String template = etEmailFwdTemplateContent.getText().toString().trim();
            if (StringUtil.isBlank(template)) {
                return false;
            }
        }
        if (cbUseDefaultEmailTemplate.isChecked()) {
            return true;
        }
        String template = etEmailFwdTemplateSubject.getText().toString().trim();
        return !StringUtil.isBlank(template);
    }

    @Override
    protected String[] getRequiredPermissions() {
        return AppHelper.getRequiredPermissions(this);
    }

    @Override
    protected boolean shouldShowHomeAsUp() {
        return true;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_emailfwdtemplate);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        setupViews();
        setTitle(getString(R.string.nav_emailTemplate));
    }

    public void onHelpVariables(View view) {
        String helpTitle = getString(R.string.help_title_help_custom_emailtemplate);
        Intent intent = new Intent(getBaseContext(), EditHelpActivity.class);
        intent.putExtra("helpTitle", helpTitle);
        intent.putExtra("helpContentResId", R.string.help_content_custom_emailtemplate);
        startActivity(intent);
    }

    public void onPreview(View view) {
        tvPreviewEmailTemplateContent.setVisibility(View.VISIBLE);
        tvPreviewEmailTemplateContent.setText(Html.fromHtml(etEmailFwdTemplateSubject.getText().toString() + "\n" +
                getPreviewBody()
        ));
    }


    public void onSave(View view) {
        if (!isTemplateValid()) {
            Toast.makeText(this, R.string.input_not_valid, Toast.LENGTH_SHORT).show();
            return;
        }
        // Trimmed body and subject are stored even when the default template is selected, so
        // custom text survives switching back.
        EmailSender.saveEmailTemplate(this, cbUseDefaultEmailTemplate.isChecked(),
                etEmailFwdTemplateContent.getText().toString().trim(),
                etEmailFwdTemplateSubject.getText().toString().trim());
        Toast.makeText(this, R.string.save_ok, Toast.LENGTH_SHORT).show();
        BackupSettingsHelper.markLastChanged(this);
        // The analytics parameter is the untrimmed body text, unlike the stored value.
        AnalyticsLogger.logEventWithParam(this, "emailTemplatedSaved", "template",
                etEmailFwdTemplateContent.getText().toString());
        finish();
    }
}
