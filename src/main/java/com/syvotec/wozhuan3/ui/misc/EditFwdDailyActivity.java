/*
 * Runs the settings screen for emailing SMS to one address on a daily schedule, plus two buttons
 * that send at once: the daily batch, or all messages. The schedule lives in the KeyValueStore map
 * DB_FWDDAILY_MAP under the SWITCH, EMAIL and HOUR keys. onCreate loads these through initViews
 * and loadSettings, and onSave validates them, writes them back and closes the screen. The send
 * buttons check the license, the address and the sending frequency, then ask for confirmation.
 * They then build a SendMailRequest with FwdRequests and pass it to a SendMailThread, whose
 * callback dismisses the shared progress dialog, records the send time and shows a toast. A quota
 * banner appears when LicenseManager reports long unregistered use without a valid license.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.util.ConfirmDialog;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.domain.SendMailRequest;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.task.SendMailThread;
import com.syvotec.wozhuan3.util.AnalyticsLogger;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.FwdRequests;
import com.syvotec.wozhuan3.util.LicenseManager;
import com.syvotec.wozhuan3.util.MailTextCallback;
import com.syvotec.wozhuan3.ui.vip.EditVIPActivity;

public class EditFwdDailyActivity extends BaseSubActivity {
    private EditText targetEmailEdit;
    private EditText hourEdit;
    private CheckBox switchCheckBox;

    private LinearLayout targetEmailLayout;
    private LinearLayout hourLayout;

    private RelativeLayout remainsLayout;
    private TextView remainsText;
    private TextView activateButton;
    /**
     * Shared by both send paths: each send replaces it, and the callbacks dismiss whichever dialog
     * the field holds when they run.
     */
    private ProgressDialog progressDialog;

    private void sendAllSms(final String defEmail) {
        // A blank address returns silently; every caller has already shown a toast for that case.
        if (StringUtil.isBlank(defEmail)) {
            return;
        }

        SendMailRequest req = null;
        // A failure while building the request is logged and then handled like an empty result, so
        // the user sees the nothing-to-send toast either way.
        try {
            req = FwdRequests.buildAllSmsRequest(this);
        } catch (Exception ex) {
            AppLogger.logError("", ex);
        }
        if (req == null) {
            Toast.makeText(this, R.string.no_sms_to_fwall, Toast.LENGTH_LONG).show();
            return;
        }

        // The dialog is indeterminate and cancelable, so Back can dismiss it while the mail thread
        // keeps running.
        progressDialog = ProgressDialog.show(this, getString(R.string.doing), getString(R.string.doing), true, true);

        SendMailThread sendMailThread = new SendMailThread(this, req, new MailTextCallback() {

            @Override
            public void onSuccess(final String messageResult) {
                if (progressDialog != null)
                    progressDialog.dismiss();

                // Records the completion time in epoch milliseconds under
                // DB_FWDDAILY_LASTTIME_ALL, a key separate from the daily send's.
                String current = String.valueOf(System.currentTimeMillis());
                KeyValueStore.getInstance(EditFwdDailyActivity.this)
                        .putMapValue("DB_FWDDAILY_MAP", "DB_FWDDAILY_LASTTIME_ALL", current);
                // Toasts are posted through runOnUiThread so they show correctly even if the mail
                // thread calls this callback off the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EditFwdDailyActivity.this, getString(R.string.post_allsms_ok), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(final Exception ex) {
                // Here the dismiss is wrapped in a try, so an exception while dismissing does not
                // stop the error toast from showing.
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception innerEx) {
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EditFwdDailyActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResult(final String action) {
            }
        });
        // start returns at once; the result reaches the user only through the callback above.
        sendMailThread.start();
    }

    /**
     * Same structure as sendAllSms, but with the daily request, its own toasts, an analytics event
     * and the DB_FWDDAILY_LASTTIME key.
     */
    private void sendDailySms(final String defEmail) {
        if (StringUtil.isBlank(defEmail)) {
            return;
        }

        SendMailRequest req = null;
        try {
            req = FwdRequests.buildDailyRequest(this);
        } catch (Exception ex) {
            AppLogger.logError("", ex);
        }
        if (req == null) {
            Toast.makeText(this, R.string.no_sms_to_fwdaily, Toast.LENGTH_LONG).show();
            return;
        }

        progressDialog = ProgressDialog.show(this, getString(R.string.doing), getString(R.string.doing), true, true);

        SendMailThread sendMailThread = new SendMailThread(this, req, new MailTextCallback() {
            @Override
            public void onError(final Exception ex) {
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception innerEx) {
                    }
                }


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EditFwdDailyActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResult(final String action) {
            }

            @Override
            public void onSuccess(final String messageResult) {
                if (progressDialog != null)
                    progressDialog.dismiss();

                // Only the daily path logs an analytics event, and only after a successful send.
                AnalyticsLogger.logEvent(EditFwdDailyActivity.this, "emailDailyNowClicked");

                String current = String.valueOf(System.currentTimeMillis());
                KeyValueStore.getInstance(EditFwdDailyActivity.this)
                        .putMapValue("DB_FWDDAILY_MAP", "DB_FWDDAILY_LASTTIME", current);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EditFwdDailyActivity.this, getString(R.string.post_dailysms_ok), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        sendMailThread.start();
    }

    private String getTargetEmail() {
        // The text is trimmed before the checks, so surrounding spaces are dropped. Blank or
        // malformed text returns null, which every caller tests with isBlank.
        String targetEmail = targetEmailEdit.getText().toString().trim();
        if (StringUtil.isBlank(targetEmail) || !StringUtil.isEmail(targetEmail)) {
            return null;
        }
        return targetEmail;
    }

    private void initViews() {
        switchCheckBox = findViewById(R.id.cbFwddailySwitch);
        targetEmailEdit = findViewById(R.id.etFwddailyTargetEmail);
        hourEdit = findViewById(R.id.etFwddailyHour);
        targetEmailLayout = findViewById(R.id.llFwddailyTargetEmail);
        hourLayout = findViewById(R.id.llFwddailyHour);
        // The listener only shows or hides the email and hour rows; the switch value itself is
        // stored only by onSave.
        switchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                targetEmailLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                hourLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        // Runs after the listener is attached, so a stored true fires the listener and reveals the
        // rows.
        loadSettings();
    }

    private void loadSettings() {
        boolean configSwitch = false;
        String cSwitch = KeyValueStore.getInstance(EditFwdDailyActivity.this)
                .getMapValue("DB_FWDDAILY_MAP", "DB_FWDDAILY_SWITCH");
        // A missing entry, or any text other than true in some letter case, leaves the switch off.
        if (StringUtil.hasText(cSwitch) && Boolean.parseBoolean(cSwitch)) {
            switchCheckBox.setChecked(true);
            configSwitch = true;
        }

        // Visibility is set here explicitly because, when the switch stays off, setChecked is
        // never called and the listener never runs.
        targetEmailLayout.setVisibility(configSwitch ? View.VISIBLE : View.GONE);
        hourLayout.setVisibility(configSwitch ? View.VISIBLE : View.GONE);

        String targetEmail = KeyValueStore.getInstance(EditFwdDailyActivity.this)
                .getMapValue("DB_FWDDAILY_MAP", "DB_FWDDAILY_EMAIL");
        if (StringUtil.hasText(targetEmail)) {
            targetEmailEdit.setText(targetEmail);
        }

        // A negative hour leaves the field empty. onSave then refuses it with the not-a-number
        // toast until the user types an hour.
        int hour = FwdRequests.getDailyHour(this);
        if (hour >= 0) {
            hourEdit.setText(String.valueOf(hour));
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    public void showQuotaWarning() {
        // Both conditions must hold. Otherwise the banner views keep the visibility the layout
        // gives them and their fields stay null.
        boolean shouldShowQuotaWarning = LicenseManager.isLongUnregistered(EditFwdDailyActivity.this)
                && !LicenseManager.isLicenseValid(EditFwdDailyActivity.this);
        if (shouldShowQuotaWarning) {
            remainsLayout = findViewById(R.id.llFwdRemains3);
            remainsLayout.setVisibility(View.VISIBLE);
            remainsText = findViewById(R.id.tvSMSFwdRemains3);
            remainsText.setText(getString(R.string.exceed_fwd_count));

            activateButton = findViewById(R.id.btnActivateNow);
            activateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(EditFwdDailyActivity.this, EditVIPActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings_fwddaily);
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.nav_fwd_daily));
        initViews();
        showQuotaWarning();
    }

    public void onFwdAllNow(View view) {
        // Sending everything needs a valid license. Without one, a dialog offers the VIP screen,
        // and result 0 is taken as the positive choice, as in every dialog here.
        if (!LicenseManager.isLicenseValid(this)) {
            ConfirmDialog.show(this, R.string.confirm_title, R.string.confirm_activate, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onResult(int confirmResult) {
                    if (confirmResult == 0) {
                        Intent intent = new Intent(EditFwdDailyActivity.this, EditVIPActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
                    }
                }
            });
            return;
        }
        final String targetEmail = getTargetEmail();
        if (StringUtil.isBlank(targetEmail)) {
            Toast.makeText(this, R.string.bad_email_address, Toast.LENGTH_LONG).show();
            return;
        }
        // The message is filled with the fixed text 30, not with a value taken from the frequency
        // check.
        if (FwdRequests.isAllTooFrequent(this)) {
            Toast.makeText(this, String.format(getString(R.string.oper_too_fast), String.valueOf(30)), Toast.LENGTH_LONG).show();
            return;
        }

        ConfirmDialog.show(this, R.string.confirm_title, R.string.confirm_fwdall_now, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(int confirmResult) {
                if (confirmResult == 0) {
                    sendAllSms(targetEmail);
                }
            }
        });
    }

    public void onFwdDailyNow(View view) {
        final String defEmail = getTargetEmail();
        if (StringUtil.isBlank(defEmail)) {
            Toast.makeText(this, R.string.bad_email_address, Toast.LENGTH_LONG).show();
            return;
        }

        // Unlike sending all, the daily send works without a license unless LicenseManager also
        // reports long unregistered use, which is the same test as the banner.
        if (LicenseManager.isLongUnregistered(getBaseContext()) && !LicenseManager.isLicenseValid(getBaseContext())) {
            Toast.makeText(this, R.string.exceed_fwd_count, Toast.LENGTH_LONG).show();
            return;
        }

        // The address is saved before the frequency check and the confirmation, so even a refused
        // or cancelled attempt updates DB_FWDDAILY_EMAIL.
        KeyValueStore.getInstance(this).putMapValue("DB_FWDDAILY_MAP", "DB_FWDDAILY_EMAIL", defEmail);

        if (FwdRequests.isDailyTooFrequent(this)) {
            // Here the message is filled with 2 rather than the 30 used for sending all.
            Toast.makeText(this, String.format(getString(R.string.oper_too_fast), "2"), Toast.LENGTH_LONG).show();
            return;
        }

        ConfirmDialog.show(this, R.string.confirm_title, R.string.confirm_fwddaily_now, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(int confirmResult) {
                if (confirmResult == 0) {
                    sendDailySms(defEmail);
                }
            }
        });
    }

    public void onHelp(View view) {
        Uri uri = Uri.parse("https://www.forwarder.example?t=help_web");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The catch covers a device with no app that can open the link, where startActivity
        // throws.
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.openweb_failed, Toast.LENGTH_LONG).show();
        }
    }

    public void onSave(View view) {
        String targetEmail = getTargetEmail();
        if (StringUtil.isBlank(targetEmail)) {
            Toast.makeText(this, R.string.bad_email_address, Toast.LENGTH_LONG).show();
            return;
        }

        // The hour must pass three checks: digits only, fits in an int, then 0 to 23. For example,
        // 7 is stored as 7, while 24 passes the first two checks and is refused by the range
        // check.
        String hourString = hourEdit.getText().toString().trim();
        if (!StringUtil.isDigits(hourString)) {
            Toast.makeText(this, R.string.not_valid_number, Toast.LENGTH_LONG).show();
            return;
        }
        int hour;
        try {
            hour = Integer.parseInt(hourString);
        } catch (NumberFormatException e) {
            // more digits than an int holds
            Toast.makeText(this, R.string.not_valid_number, Toast.LENGTH_LONG).show();
            return;
        }
        if (hour < 0 || hour > 23) {
            Toast.makeText(this, R.string.not_valid_fwddaily_hourrange, Toast.LENGTH_LONG).show();
            return;
        }

        // All three values are written only after every check has passed, so a failed save leaves
        // the stored schedule unchanged. The switch is stored as true or false, which loadSettings
        // parses back.
        boolean checked = switchCheckBox.isChecked();
        KeyValueStore.getInstance(this)
                .putMapValue("DB_FWDDAILY_MAP", "DB_FWDDAILY_SWITCH", String.valueOf(checked));
        KeyValueStore.getInstance(this)
                .putMapValue("DB_FWDDAILY_MAP", "DB_FWDDAILY_EMAIL", targetEmail);
        KeyValueStore.getInstance(this)
                .putMapValue("DB_FWDDAILY_MAP", "DB_FWDDAILY_HOUR", String.valueOf(hour));

        Toast.makeText(this, R.string.save_ok, Toast.LENGTH_LONG).show();

        String param = String.valueOf(checked);
        AnalyticsLogger.logEventWithParam(EditFwdDailyActivity.this, "emailDailySaved", "switch", param);

        // The screen closes only on success; after any validation failure the user stays on it to
        // correct the input.
        this.finish();
    }
}
