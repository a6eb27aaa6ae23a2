/*
 * Shows a one-page quick setup form, turns it into a QuickSettings object, and walks the user
 * through saving and an optional test before leaving. onSaveQuickSettings validates the form and
 * hands the object to confirmSave. A confirmed save stores it, then either leaves or goes on to
 * confirmTest and testQuickSettings. Every exit path goes through finishOrNext, which uses the
 * startedFromInner flag set in initFromIntent to open the main screen or just close. Edition and
 * channel checks at creation hide rows the current build does not offer.
 */
package com.syvotec.wozhuan3.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.BaseActivity;
import com.brirodor.base.util.ConfirmDialog;
import com.brirodor.base.util.PermissionHelper;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.domain.QuickSettings;
import com.syvotec.wozhuan3.util.AnalyticsLogger;
import com.syvotec.wozhuan3.util.AppHelper;
import com.syvotec.wozhuan3.util.EmailSender;
import com.syvotec.wozhuan3.util.QuickSettingsStore;
import com.syvotec.wozhuan3.util.TestMessageSender;

import java.util.Date;

public class EditQuickSettingsActivity extends BaseActivity {
    /**
     * True when launched with the startFromInner extra; decides whether leaving returns to the
     * caller or opens the main screen.
     */
    private boolean startedFromInner;

    /**
     * Without the required permissions no test is offered and the flow leaves directly. OK (0)
     * runs the test, and any other choice leaves.
     */
    private void confirmTest(QuickSettings settings) {
        if (!AppHelper.hasRequiredPermissions(this)) {
            finishOrNext();
            return;
        }
        ConfirmDialog.show(EditQuickSettingsActivity.this, R.string.confirm_title, R.string.confirm_test_quicksettings, (w) -> {
            if (w == 0) {
                AnalyticsLogger.logEvent(EditQuickSettingsActivity.this, "qsTestConfirmed");
                testQuickSettings(settings);
            } else {
                finishOrNext();

            }
        });
    }

    /**
     * The message depends on which targets are filled: phone only, email only or both. A filled
     * phone with an empty email picks the phone template, and if both are empty the message stays
     * null. Nothing is stored unless OK (0) is chosen; after saving, the limited edition leaves at
     * once while the others are offered a test.
     */
    private void confirmSave(QuickSettings settings) {
        String confirmMessage = null;
        if (settings.getMasterPhone().length() > 0 && settings.getEmailNewTo().length() == 0) {
            confirmMessage = String.format(getString(R.string.confirm_qs_template_phone), settings.getMasterPhone());
        } else if (settings.getMasterPhone().length() == 0 && settings.getEmailNewTo().length() > 0) {
            confirmMessage = String.format(getString(R.string.confirm_qs_template_email), settings.getEmailNewTo());
        } else if (settings.getMasterPhone().length() > 0 && settings.getEmailNewTo().length() > 0) {
            confirmMessage = String.format(getString(R.string.confirm_qs_template_both), settings.getMasterPhone(), settings.getEmailNewTo());
        }
        ConfirmDialog.show(this, getString(R.string.confirm_title), confirmMessage, (w) -> {
            if (w == 0) {
                QuickSettingsStore.save(this, settings);
                Toast.makeText(this, R.string.save_ok, Toast.LENGTH_LONG).show();
                AnalyticsLogger.logEventWithParam(this,"qsSaved","qsEmail",settings.getEmailNewTo());
                if (AppHelper.isProEnLimited(this)) {
                    finishOrNext();
                } else {
                    confirmTest(settings);
                }
            }
        });

    }


    /**
     * The single exit point shared by the save, test and skip paths.
     */
    private void finishOrNext() {
        if (!startedFromInner) {
            AppHelper.openMain(this);
        } else {
            finish();
        }
    }

    /**
     * Sends a simulated incoming message through TestMessageSender, using a fixed sender string
     * and a timestamped body, then leaves. If permissions are missing, a dialog explains that they
     * are needed, and the check is repeated when the dialog is answered, since the state may have
     * changed; only then is the message sent, and the toast reports which case occurred.
     */
    private void testQuickSettings(QuickSettings settings) {
        if (!AppHelper.hasRequiredPermissions(this)) {
            ConfirmDialog.show(this, R.string.confirm_title, R.string.permission_required_totest, (w) -> {
                String info;
                if (!AppHelper.hasRequiredPermissions(this)) {
                    info = this.getString(R.string.test_failed);
                } else {
                    info = String.format(this.getBaseContext().getString(R.string.template_test_sms), String.valueOf(new Date()));
                    TestMessageSender.broadcastTestMessage(this, "12345678", info);
                    info = this.getString(R.string.test_ok);
                }
                Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
                finishOrNext();
            });
            return;
        } else {

            String testSms = String.format(this.getBaseContext().getString(R.string.template_test_sms), String.valueOf(new Date()));
            TestMessageSender.broadcastTestMessage(this, "12345678", testSms);
            Toast.makeText(this, R.string.test_ok, Toast.LENGTH_SHORT).show();
            finishOrNext();

        }
    }



    @Override
    protected void onPermissionsGranted() {
        // App setup that depends on the permissions runs only after the base class has handled the
        // grant.
        super.onPermissionsGranted();
        App.initAfterPermissions(this);
    }

    @Override
    protected String[] getRequiredPermissions() {
        return AppHelper.getRequiredPermissions(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_quick_settings);
        initFromIntent();
        setTitle(getString(R.string.navQuickSettings));
    }

    /**
     * Hides the email, missed-call and low-battery rows together with their labels; used for the
     * simple channel.
     */
    private void hideQuickSettingsItems() {
        RelativeLayout rlMissCall, rlQSEmail;
        TextView tvQSLowBattery,tvQSMissCall,tvQSEmail;
        RelativeLayout rlQSLowBattery;
        rlMissCall = this.findViewById(R.id.rlQSMissCall);
        rlQSEmail = this.findViewById(R.id.rlQSEmail);
        tvQSLowBattery=this.findViewById(R.id.tvQSLowBattery);
        rlQSLowBattery= this.findViewById(R.id.rlQSLowBattery);
        tvQSMissCall=this.findViewById(R.id.tvQSMissCall);
        tvQSEmail=this.findViewById(R.id.tvQSEmail);

        rlQSEmail.setVisibility(View.GONE);
        rlMissCall.setVisibility(View.GONE);
        tvQSLowBattery.setVisibility(View.GONE);
        rlQSLowBattery.setVisibility(View.GONE);
        tvQSMissCall.setVisibility(View.GONE);
        tvQSEmail.setVisibility(View.GONE);
    }
    /**
     * Hides only the missed-call row and its label.
     */
    private void hideMissCallItem() {
        RelativeLayout rlMissCall;
        TextView tvQSMissCall;
        rlMissCall = this.findViewById(R.id.rlQSMissCall);
        tvQSMissCall=this.findViewById(R.id.tvQSMissCall);

        rlMissCall.setVisibility(View.GONE);
        tvQSMissCall.setVisibility(View.GONE);
    }
    /**
     * The extra is read only when the intent has extras; otherwise the flag stays false. Ultimate
     * and Limited editions hide the missed-call row, and the simple channel hides further rows on
     * top of that.
     */
    private void initFromIntent() {
        startedFromInner = false;
        if (this.getIntent().getExtras() != null) {
            startedFromInner = this.getIntent().getBooleanExtra("startFromInner", false);
        }
        if(AppHelper.isProEnUltimate(this)||AppHelper.isProEnLimited(this)){
            hideMissCallItem();
        }

        if(AppHelper.isSimpleChannel(this)){
            hideQuickSettingsItems();
        }


    }

    /**
     * The Family edition opens a different help page from the default. If starting the view intent
     * throws, a toast reports the failure instead of crashing.
     */
    private void openHelp() {
        Uri uri = Uri.parse("http://www.vendor.example?t=help");
        if (AppHelper.isProEnFamily(this)) {
            uri = Uri.parse("https://www.vendor.example/en/?t=help_setup");
        }
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(it);
        } catch (Exception ex) {
            Toast.makeText(this, R.string.openweb_failed, Toast.LENGTH_LONG).show();
        }

    }

    public void onHelp(View view) {
        openHelp();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Reads every field, validates in three steps and passes a new QuickSettings to confirmSave;
     * nothing is stored here.
     */
    public void onSaveQuickSettings(View v) {
        EditText etLocalPhone, etMasterPhone, etNewEmailTo;
        CheckBox cbFwdOn, cbForwardDeleteAfterFwdOn, cbReadAfterFwdOn,
                cbForwardOnlyWorkdayOn, cbForwardNotLossOn,cbPopupNewOn,cbEmailWifiOn,cbFwdOnlyFwdContacts,cbFwdByNet;
        CheckBox cbLowBattery, cbMissedCall;

        etLocalPhone = this.findViewById(R.id.etQsLocalPhone);
        etMasterPhone = this.findViewById(R.id.etMasterPhone);
        cbFwdOn = this.findViewById(R.id.cbQSFwdOn);
        // Forwarding is forced on, so the targets check below always fails the save when both
        // phone and email are empty.
        cbFwdOn.setChecked(true);// always on
        cbForwardDeleteAfterFwdOn = this.findViewById(R.id.cbQSFwdDeleteOn);
        cbReadAfterFwdOn = this.findViewById(R.id.cbQSFwdReadOn);
        cbForwardOnlyWorkdayOn = this.findViewById(R.id.cbQSFwdOnWorkDayOn);
        cbLowBattery = this.findViewById(R.id.cbQSLowBattery);
        cbMissedCall = this.findViewById(R.id.cbQSMissCall);
        cbPopupNewOn=this.findViewById(R.id.cbQSPopup);
        etNewEmailTo = this.findViewById(R.id.etQSEmail);
        cbEmailWifiOn=this.findViewById(R.id.cbQSEmailWifi);

        cbFwdOnlyFwdContacts=this.findViewById(R.id.cbQSFwdOnlyFwdContactsOn);
        cbFwdByNet=findViewById(R.id.cbQSFwdByNetOn);
        cbForwardNotLossOn = this.findViewById(R.id.cbQSFwdNotLossOn);

        // An email is checked only when something was typed; validation uses the trimmed text,
        // while the untrimmed text is what gets stored.
        if (etNewEmailTo.getText().length() > 0 && !EmailSender.isValidEmail(etNewEmailTo.getText().toString().trim())) {
            Toast.makeText(this, R.string.bad_email_address, Toast.LENGTH_LONG).show();
            return;
        }
        if ((cbFwdOn.isChecked() || cbForwardDeleteAfterFwdOn.isChecked() || cbReadAfterFwdOn.isChecked()
                || cbForwardOnlyWorkdayOn.isChecked() || cbLowBattery.isChecked() || cbMissedCall.isChecked())
                && (etMasterPhone.getText().length() == 0 && etNewEmailTo.getText().length() == 0)) {
            Toast.makeText(this, R.string.bad_qs_targets, Toast.LENGTH_LONG).show();
            return;
        }
        // Missed-call forwarding cannot be saved without the phone state permission.
        if (cbMissedCall.isChecked() && !PermissionHelper.hasPermission(this, new String[]{"android.permission.READ_PHONE_STATE"})) {
            Toast.makeText(this, R.string.phonestate_permission_not_granted, Toast.LENGTH_LONG).show();
            return;
        }
        QuickSettings qs = new QuickSettings();
        qs.setFwdOn(cbFwdOn.isChecked());
        qs.setDeleteAfterFwdOn(cbForwardDeleteAfterFwdOn.isChecked());
        qs.setReadAfterFwdOn(cbReadAfterFwdOn.isChecked());
        qs.setOnlyWorkdayFwdOn(cbForwardOnlyWorkdayOn.isChecked());
        qs.setLowBatteryFwdOn(cbLowBattery.isChecked());
        qs.setMissedCallFwdOn(cbMissedCall.isChecked());
        qs.setEmailNewTo(etNewEmailTo.getText().toString());
        qs.setMasterPhone(etMasterPhone.getText().toString());
        qs.setPopupNewOn(cbPopupNewOn.isChecked());
        qs.setWifiSendEmailOn(cbEmailWifiOn.isChecked());
        qs.setOnlyFwdContacts(cbFwdOnlyFwdContacts.isChecked());
        qs.setFwdByNetOn(cbFwdByNet.isChecked());
        qs.setFwdNotLossOn(cbForwardNotLossOn.isChecked());
        // The local phone is the only value trimmed before storing.
        qs.setLocalPhone(etLocalPhone.getText().toString().trim());

        this.confirmSave(qs);
    }


    /**
     * Leaves without saving anything.
     */
    public void onSkipQuickSettings(View view) {
        this.finishOrNext();
    }

}
