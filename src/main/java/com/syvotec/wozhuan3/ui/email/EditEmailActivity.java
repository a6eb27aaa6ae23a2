/*
 * Screen that edits how SMS are forwarded by email: either through the cloud or through a
 * user-supplied SMTP server. onCreate binds the views, loads stored switches and SMTP values from
 * KeyValueStore, and fills the preset spinner with one list for the English flavor and another for
 * the Chinese flavor. The save handler validates the fields and writes them back. The test-mail
 * handler sends through EmailSender on an IO thread and reports the result on the main thread via
 * showProgress, onSendSuccess or showSendFailed. The init order matters: listeners and the fwd
 * switches are set before loadSmtpSettings, which reads cloudFwdCheck and flips noAuthCheck.
 */
package com.syvotec.wozhuan3.ui.email;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.util.ConfirmDialog;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.domain.SendMailRequest;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.ui.misc.EditFwdDailyActivity;
import com.syvotec.wozhuan3.util.AnalyticsLogger;
import com.syvotec.wozhuan3.util.AppHelper;
import com.syvotec.wozhuan3.util.BackupSettingsHelper;
import com.syvotec.wozhuan3.util.EmailSender;
import com.syvotec.wozhuan3.util.EmptyChecker;
import com.syvotec.wozhuan3.util.MailSender;
import com.syvotec.wozhuan3.util.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class EditEmailActivity extends BaseSubActivity {

    /**
     * Created by showProgress when a test send subscribes and dismissed by onSendSuccess or
     * showSendFailed; it stays null until the first test send.
     */
    private ProgressDialog progressDialog;

    // 邮箱设置
    private CheckBox smtpSwitchCheck;
    LinearLayout userNameLayout;
    LinearLayout passwordLayout;
    EditText userNameEdit;
    EditText fromAddressEdit;
    EditText hostAddressEdit;
    EditText passwordEdit;
    EditText testAddressEdit;
    EditText portEdit;
    Spinner smtpServerSpinner;
    TextView testErrorView;
    TextView gmailGuideView;
    RelativeLayout smtpSettingsLayout;
    /**
     * When checked, the SMTP section is hidden and onSaveMailSettings stores only the two format
     * switches, skipping all SMTP validation.
     */
    private CheckBox cloudFwdCheck;
    private CheckBox noAuthCheck;
    private CheckBox sslCheck;
    private CheckBox showPasswordCheck;
    private CheckBox fwdByEmailWifiCheck;
    private CheckBox formatTextCheck;
    /**
     * Spinner labels, filled once by initChineseServerList or initGmailServerList. Each index must
     * match the position cases in applyServerPreset or applyGmailPreset.
     */
    private List<String> serverNames = new ArrayList<String>();

    /**
     * Positions follow initChineseServerList: 0 is custom and clears the fields, and 1 to 5 load
     * presets in list order. Any other position falls through the switch and changes nothing.
     */
    private void applyServerPreset(int position) {
        switch (position) {
            case 0:
                clearServerFields();
                break;
            case 1:
                applyPreset139();
                break;
            case 2:
                applyPresetSina();
                break;
            case 3:
                applyPresetAliyun();
                break;
            case 4:
                applyPresetQq();
                break;
            case 5:
                applyPreset163();
                break;
        }
    }

    private void sendTestMail(final String testMailTarget, final boolean noAuth, final String userName,
                             final String password, final String smtpServer, final String port, final boolean ssl, final String from) {
        final SendMailRequest sendMailRequest = new SendMailRequest();
        if (testMailTarget.indexOf(" ") != -1) {
            sendMailRequest.setTo(testMailTarget.substring(0, testMailTarget.indexOf(" ")));
        } else {
            sendMailRequest.setTo(testMailTarget);
        }
        sendMailRequest.setSubject("test mail from relayapp "
                + TimeUtils.formatDateTime(System.currentTimeMillis()));
        sendMailRequest.setBody("test mail body.");
        sendMailRequest.setSmsKey(String.valueOf(System.currentTimeMillis()));

        // The send runs on the IO scheduler, and results are observed on the main thread so the
        // callbacks can touch views.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> observableEmitter) throws Exception {
                // Any exception thrown here, such as a bad port number, is delivered to onError
                // instead of onNext.
                boolean result = sendMail(noAuth, userName, password, smtpServer, port, ssl, from, sendMailRequest);
                observableEmitter.onNext(result);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Called when subscribe() is invoked, so the progress dialog appears
                        // before the background send starts.
                        showProgress();
                    }

                    @Override
                    public void onNext(Boolean result) {
                        if (result) {
                            onSendSuccess();
                        } else {
                            // A false result from the sender has no message, so the failure text
                            // is formatted with an empty string.
                            showSendFailed("");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showSendFailed(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                }
        );
    }

    /**
     * The port text is parsed here. An empty or non-numeric port throws NumberFormatException,
     * which surfaces through onError with the exception's message.
     */
    private boolean sendMail(boolean noAuth, String userName, String password, String smtpServer, String port,
                             boolean ssl, String from, SendMailRequest sendMailRequest) {
        return EmailSender.sendMailDirect(this, smtpServer, Integer.parseInt(port), noAuth, userName, password,
                sendMailRequest, ssl, from);
    }

    /**
     * Positions follow initGmailServerList: 0 clears the fields, 1 fills the standard preset, and
     * 2 fills its fields only after the user confirms a dialog.
     */
    private void applyGmailPreset(int position) {
        switch (position) {
            case 0:
                clearServerFields();
                break;
            case 1:
                applyPresetGmail();
                break;
            case 2:
                showGmailRestrictedDialog();
                break;
        }
    }

    /**
     * The size check means a second call adds nothing, so the spinner never shows duplicate
     * entries.
     */
    private void initChineseServerList() {
        if (serverNames.size() == 0) {
            serverNames.add(getString(R.string.smtp_custom));
            serverNames.add(getString(R.string.smtp_139));
            serverNames.add(getString(R.string.smtp_sina));
            serverNames.add(getString(R.string.smtp_aliyun));
            serverNames.add(getString(R.string.smtp_qq));
            serverNames.add(getString(R.string.smtp_163));
        }
    }

    private void initGmailServerList() {
        if (serverNames.size() == 0) {
            serverNames.add(getString(R.string.smtp_custom));
            serverNames.add(getString(R.string.smtp_gmail));
            serverNames.add(getString(R.string.smtp_gmail_restricted));
        }
    }

    /**
     * A missing stored value, or any value other than "true" in any letter case, leaves the Wi-Fi
     * switch unchecked.
     */
    private void loadFwdSwitches() {
        String fwdByEmailWifi = KeyValueStore.getInstance(this).getValue("FWD_BY_EMAIL_WIFI");
        if ((fwdByEmailWifi != null && Boolean.parseBoolean(fwdByEmailWifi))) {
            fwdByEmailWifiCheck.setChecked(true);
        } else {
            fwdByEmailWifiCheck.setChecked(false);
        }

        if (EmailSender.isFwdByCloud(getBaseContext())) {
            cloudFwdCheck.setChecked(true);
        } else {
            cloudFwdCheck.setChecked(false);
        }
        // The visibility is set directly here because the listener below is only registered after
        // the initial setChecked calls, so it does not fire for them.
        smtpSettingsLayout.setVisibility(cloudFwdCheck.isChecked() ? View.GONE : View.VISIBLE);
        cloudFwdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                smtpSettingsLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);

            }
        });

        if (EmailSender.isFwdByText(getBaseContext())) {
            formatTextCheck.setChecked(true);
        } else {
            formatTextCheck.setChecked(false);
        }
    }

    /**
     * Registered before loadSmtpSettings restores noAuthCheck. When the stored value is true, the
     * change from unchecked fires this listener and hides the credential fields. With false there
     * is no change, so they keep their layout visibility.
     */
    private void setupNoAuthListener() {
        noAuthCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                int visible = isChecked ? View.GONE : View.VISIBLE;
                userNameLayout.setVisibility(visible);
                passwordLayout.setVisibility(visible);
                showPasswordCheck.setVisibility(visible);
            }
        });
    }

    /**
     * Reads the eight stored SMTP keys into the form. A blank port becomes "25", while a blank
     * test target or from address leaves those fields as they are.
     */
    private void loadSmtpSettings() {
        String smtpUserName = KeyValueStore.getInstance(this).getValue("EMAIL_SMTP_USER_NAME");
        String smtpHostAddress = KeyValueStore.getInstance(this).getValue("DB_SMTP_HOSTADDR");
        String smtpPassword = KeyValueStore.getInstance(this).getValue("EMAIL_SMTP_USER_PASSWD");
        String testMailTarget = KeyValueStore.getInstance(this).getValue("DB_SMTP_TEST_TARGET");
        String smtpPort = KeyValueStore.getInstance(this).getValue("DB_SMTP_HOSTADDR_PORT");
        String sslEnabled = KeyValueStore.getInstance(this).getValue("DB_SMTP_SSL");
        String noAuthEnabled = KeyValueStore.getInstance(this).getValue("DB_SMTP_NOAUTH");
        String fromAddress = KeyValueStore.getInstance(this).getValue("DB_SMTP_MAIL_FROM");

        hostAddressEdit.setText(smtpHostAddress);
        if (StringUtil.hasText(smtpUserName)) {
            // This runs after loadFwdSwitches. When a user name is stored, the SMTP section shows
            // unless cloud forwarding is chosen there.
            smtpSettingsLayout.setVisibility(cloudFwdCheck.isChecked() ? View.GONE : View.VISIBLE);
            userNameEdit.setText(smtpUserName);
        } else {
            userNameEdit.setText("");
        }
        passwordEdit.setText(smtpPassword);

        // This is a second path that can change the section's visibility; it shows the section
        // when checked and hides it when unchecked, independently of cloudFwdCheck.
        smtpSwitchCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                smtpSettingsLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Dropping the password variation shows the text in plain form; restoring it masks
                // the text again.
                passwordEdit.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });

        if (StringUtil.isNotBlank(testMailTarget)) {
            testAddressEdit.setText(testMailTarget);
        }
        if (StringUtil.isNotBlank(smtpPort)) {
            portEdit.setText(smtpPort);
        } else {
            portEdit.setText("25");
        }
        if (StringUtil.isNotBlank(sslEnabled) && Boolean.parseBoolean(sslEnabled)) {
            sslCheck.setChecked(true);
        } else {
            sslCheck.setChecked(false);
        }
        if (StringUtil.isNotBlank(noAuthEnabled) && Boolean.parseBoolean(noAuthEnabled)) {
            noAuthCheck.setChecked(true);
        } else {
            noAuthCheck.setChecked(false);
        }
        if (StringUtil.isNotBlank(fromAddress)) {
            fromAddressEdit.setText(fromAddress);
        }
    }

    /**
     * Only index 0 is selected at first. The resulting initial callback is ignored by the position
     * > 0 guard, so the stored values loaded later by loadSmtpSettings are not overwritten by a
     * preset.
     */
    private void setupServerSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                serverNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        smtpServerSpinner.setAdapter(adapter);
        smtpServerSpinner.setSelection(0);
        smtpServerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The preset table is chosen by flavor. If the app is neither the English nor the
                // Chinese pro flavor, selecting an entry changes nothing.
                if (position > 0) {
                    if (AppHelper.isProEnFamily(EditEmailActivity.this)) {
                        applyGmailPreset(position);
                    } else if (AppHelper.isProCn(EditEmailActivity.this)) {
                        applyServerPreset(position);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * The from field copies the user-name field's current text instead of a literal, so the two
     * always match after this preset.
     */
    private void applyPreset139() {
        hostAddressEdit.setText("smtp.139.com");
        portEdit.setText("25");
        sslCheck.setChecked(false);
        userNameEdit.setText("xxx@139.com");
        fromAddressEdit.setText(userNameEdit.getText());
    }

    private void applyPreset163() {
        hostAddressEdit.setText("smtp.163.com");
        portEdit.setText("25");
        sslCheck.setChecked(false);
        userNameEdit.setText("xxx@163.com");
        fromAddressEdit.setText("xxx@163.com");
    }

    private void applyPresetAliyun() {
        hostAddressEdit.setText("smtp.aliyun.com");
        portEdit.setText("25");
        sslCheck.setChecked(false);
        userNameEdit.setText("xxx@aliyun.com");
        fromAddressEdit.setText("xxx@aliyun.com");
    }

    /**
     * The fields are cleared but the port is reset to "25" rather than left empty, which keeps
     * sendMail's parseInt working.
     */
    private void clearServerFields() {
        hostAddressEdit.setText("");
        portEdit.setText("25");
        sslCheck.setChecked(false);
        userNameEdit.setText("");
        fromAddressEdit.setText("");
    }

    /**
     * This preset pairs port 587 with the SSL box checked; the other presets use 25 without SSL or
     * 465 with SSL.
     */
    private void applyPresetGmail() {
        hostAddressEdit.setText("smtp.gmail.com");
        portEdit.setText("587");
        sslCheck.setChecked(true);
        userNameEdit.setText("xxxxx@gmail.com");
        fromAddressEdit.setText("xxxxx@gmail.com");
    }

    /**
     * The relay host and fields are filled only when the dialog returns id 0; any other result
     * leaves the form unchanged. onSendTestMail later requires the test target to be a gmail.com
     * address when this relay host is set.
     */
    private void showGmailRestrictedDialog() {
        ConfirmDialog.show(this,
                R.string.confirm_autofwdlogs_title, R.string.confirm_gmail_smtp_restricted, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onResult(int id) {
                        if (id == 0) {
                            hostAddressEdit.setText("aspmx.l.google.com");
                            portEdit.setText("25");
                            sslCheck.setChecked(false);
                            userNameEdit.setText("xxx@gmail.com");
                            fromAddressEdit.setText("xxx@gmail.com");
                        }
                    }
                }
        );
    }

    private void applyPresetQq() {
        hostAddressEdit.setText("smtp.qq.com");
        portEdit.setText("465");
        sslCheck.setChecked(true);
        userNameEdit.setText("xxx@qq.com");
        fromAddressEdit.setText("xxx@qq.com");
    }

    private void applyPresetSina() {
        hostAddressEdit.setText("smtp.sina.com");
        portEdit.setText("25");
        sslCheck.setChecked(false);
        userNameEdit.setText("xxx@sina.com");
        fromAddressEdit.setText("xxx@sina.com");
    }

    /**
     * An exception from dismiss is swallowed so the error text and toast still appear. The Gmail
     * setup guide is shown only when the trimmed host equals the Gmail SMTP host.
     */
    public void showSendFailed(String errMsg) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
        if (testErrorView != null) {
            testErrorView.setText(String.format(getString(R.string.mail_sent_failed), errMsg));
            testErrorView.setVisibility(View.VISIBLE);
        }
        Toast.makeText(this, getString(R.string.failed), Toast.LENGTH_SHORT).show();
        if (hostAddressEdit.getText().toString().trim().equals("smtp.gmail.com")) {
            gmailGuideView.setText(Html.fromHtml(String.format(getString(R.string.confirm_gmail_first_setup))));
            gmailGuideView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Order matters below: the no-auth listener comes before the stored values, loadFwdSwitches
     * sets cloudFwdCheck before loadSmtpSettings reads it, and serverNames is filled before
     * setupServerSpinner binds it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_settings_email);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.nav_mail));
        fwdByEmailWifiCheck = findViewById(R.id.cbSMSFwdByEmailWifiSwitch);
        smtpSwitchCheck = findViewById(R.id.cbEMailSMTPSwitch);
        userNameEdit = findViewById(R.id.etMailUserName);
        fromAddressEdit = findViewById(R.id.etMailFrom);
        hostAddressEdit = findViewById(R.id.etMailSmtpHostAddr);
        passwordEdit = findViewById(R.id.etMailUserPasswd);
        testAddressEdit = findViewById(R.id.etTestMailAddress);
        portEdit = findViewById(R.id.etMailSmtpHostAddrPort);
        sslCheck = findViewById(R.id.cbMailSmtpSSL);
        smtpServerSpinner = findViewById(R.id.spinnerSMTPServers);
        testErrorView = findViewById(R.id.tvTestError);
        gmailGuideView = findViewById(R.id.tvGmailGuide);
        cloudFwdCheck = findViewById(R.id.cbFwdByCloud);
        noAuthCheck = findViewById(R.id.cbMailSmtpNoAuth);
        userNameLayout = findViewById(R.id.llMailUserName);
        passwordLayout = findViewById(R.id.llMailUserPasswd);
        showPasswordCheck = findViewById(R.id.cbShowMailPasswd);
        smtpSettingsLayout = findViewById(R.id.rlSMTPSettings);
        formatTextCheck = findViewById(R.id.cbEmailFormatUseText);

        setupNoAuthListener();
        loadFwdSwitches();
        if (AppHelper.isProEnFamily(this)) {
            initGmailServerList();
        } else {
            initChineseServerList();
        }
        setupServerSpinner();
        loadSmtpSettings();
    }

    /**
     * The help page depends on the flavor. If no app can open the link, startActivity throws and a
     * toast is shown instead.
     */
    public void onHelpMail(View view) {
        Uri uri = Uri.parse("http://www.relayapp.example?t=help_email");
        if (AppHelper.isProEnFamily(this)) {
            uri = Uri.parse("https://www.relayapp.example/en/?t=help_setup");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.openweb_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With cloud forwarding on, only the two switches are saved before closing. Otherwise a user
     * name is required unless no-auth is set. The from address falls back to the user name and
     * must contain "@". For example, user "me@x" with a blank from gives from "me@x". A host is
     * also required, while the port is not checked here.
     */
    public void onSaveMailSettings(View view) {
        KeyValueStore.getInstance(this).putValue("DB_EMAIL_FWDBYCLOUD_SWITCH", String.valueOf(cloudFwdCheck.isChecked()));
        KeyValueStore.getInstance(this).putValue("DB_EMAIL_FWDBYTEXT_SWITCH",
                String.valueOf(formatTextCheck.isChecked()));
        if (cloudFwdCheck.isChecked()) {
            BackupSettingsHelper.markLastChanged(this);
            Toast.makeText(this, R.string.saveEmailSettingsOk, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        boolean noAuth = noAuthCheck.isChecked();
        String userName = userNameEdit.getText().toString().trim();
        String fromAddress = fromAddressEdit.getText().toString().trim();
        if (!noAuth && StringUtil.isBlank(userName)) {
            Toast.makeText(this, R.string.bad_smtp_user_name, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!noAuth) {
            // This fallback happens only with auth. With no-auth, the from address is saved
            // exactly as typed, even when blank.
            String from = StringUtil.isBlank(fromAddress) ? userName : fromAddress;
            if (!from.contains("@")) {
                Toast.makeText(this, R.string.bad_smtp_from, Toast.LENGTH_SHORT).show();
                return;
            }
            fromAddress = from;
        }
        if (StringUtil.isBlank(hostAddressEdit.getText().toString().trim())) {
            Toast.makeText(this, R.string.bad_smtp_hostaddr, Toast.LENGTH_SHORT).show();
            return;
        }
        // Validation has passed, so every SMTP value is written at once. The password is stored
        // untrimmed, whereas the test send trims it.
        KeyValueStore.getInstance(this).putValue("FWD_BY_EMAIL_WIFI", String.valueOf(fwdByEmailWifiCheck.isChecked()));
        KeyValueStore.getInstance(this).putValue("EMAIL_SMTP_SWITCH", String.valueOf(smtpSwitchCheck.isChecked()));
        KeyValueStore.getInstance(this).putValue("EMAIL_SMTP_USER_NAME", String.valueOf(userName));
        KeyValueStore.getInstance(this).putValue("DB_SMTP_MAIL_FROM", String.valueOf(fromAddress));
        KeyValueStore.getInstance(this).putValue("EMAIL_SMTP_USER_PASSWD", String.valueOf(passwordEdit.getText()));
        KeyValueStore.getInstance(this).putValue("DB_SMTP_HOSTADDR", hostAddressEdit
                .getText().toString().trim());
        KeyValueStore.getInstance(this).putValue("DB_SMTP_HOSTADDR_PORT", portEdit
                .getText().toString().trim());
        KeyValueStore.getInstance(this).putValue("DB_SMTP_SSL", String.valueOf(sslCheck.isChecked()));
        KeyValueStore.getInstance(this).putValue("DB_SMTP_NOAUTH", String.valueOf(noAuthCheck.isChecked()));
        String testMailTarget = testAddressEdit.getText().toString().trim();
        // A blank test address leaves the previously stored target in place rather than erasing
        // it.
        if (StringUtil.isNotBlank(testMailTarget)) {
            KeyValueStore.getInstance(this).putValue("DB_SMTP_TEST_TARGET", String.valueOf(testMailTarget));
        }

        AnalyticsLogger.logEventWithTwoParams(this, "emailSaved", "isUseCloudEmailFwd",
                String.valueOf(cloudFwdCheck.isChecked()), "smtpServer", hostAddressEdit.getText().toString());
        // After the store is written, this records the change for backup and calls
        // MailSender.resetConfig, then closes the screen.
        BackupSettingsHelper.markLastChanged(this);
        MailSender.resetConfig();
        Toast.makeText(this, R.string.saveEmailSettingsOk, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Checks run in order: a valid test address, then a user name (required even with no-auth),
     * then a copy of the user name into a blank from field. Next comes a password unless no-auth
     * is set, then a host, then the gmail.com target rule for the relay host. The values are
     * captured before the confirm dialog, so edits made while it is open are not used.
     */
    public void onSendTestMail(View view) {
        EditText etTestMailAddress = findViewById(R.id.etTestMailAddress);
        final String address = etTestMailAddress.getText().toString().trim();
        if (StringUtil.isBlank(address) || !EmailSender.isValidEmail(address)) {
            Toast.makeText(this, R.string.bad_email_address, Toast.LENGTH_LONG).show();
            return;
        }
        if (StringUtil.isBlank(userNameEdit.getText().toString().trim())) {
            Toast.makeText(this, R.string.bad_smtp_user_name, Toast.LENGTH_LONG).show();
            return;
        }
        if (StringUtil.isBlank(fromAddressEdit.getText().toString())) {
            fromAddressEdit.setText(userNameEdit.getText().toString());
        }
        final String userName = userNameEdit.getText().toString().trim();
        final String smtpServer = hostAddressEdit.getText().toString().trim();
        final String port = portEdit.getText().toString().trim();
        final boolean ssl = sslCheck.isChecked();
        final boolean noAuth = noAuthCheck.isChecked();
        final String password = passwordEdit.getText().toString().trim();
        final String from = fromAddressEdit.getText().toString().trim();
        if (!noAuth && (EmptyChecker.isEmpty(userName) || EmptyChecker
                .isEmpty(password))) {
            Toast.makeText(this, R.string.not_valid_smtp_settings, Toast.LENGTH_LONG).show();
            return;
        }
        if (EmptyChecker.isEmpty(address) || EmptyChecker.isEmpty(smtpServer)) {
            Toast.makeText(this, R.string.not_valid_smtp_settings, Toast.LENGTH_LONG).show();
            return;
        }
        // The relay host is paired with a target check: the lower-cased address must end with
        // "gmail.com".
        if (smtpServer.equals("aspmx.l.google.com") && !address.toLowerCase().endsWith("gmail.com")) {
            Toast.makeText(this, R.string.not_valid_gmail_restricted_target, Toast.LENGTH_LONG).show();
            return;
        }

        ConfirmDialog.show(this,
                R.string.confirm_title, R.string.confirm_send_test_mail, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onResult(int id) {
                        if (id == 0) {
                            sendTestMail(address, noAuth, userName, password, smtpServer, port, ssl, from);
                        }
                    }
                });
    }

    /**
     * The dialog is indeterminate and not cancelable, so it stays up until onSendSuccess or
     * showSendFailed dismisses it.
     */
    public void showProgress() {
        progressDialog = ProgressDialog.show(this, getString(R.string.doing),
                getString(R.string.doing), true, false);
    }

    /**
     * Hides any error text and Gmail guide left by an earlier failed attempt; exceptions while
     * dismissing or hiding are ignored so the success toast still shows.
     */
    public void onSendSuccess() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (testErrorView != null) {
                testErrorView.setVisibility(View.GONE);
            }
            if (gmailGuideView != null) {
                gmailGuideView.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
        Toast.makeText(this, R.string.mail_sent_ok, Toast.LENGTH_LONG).show();
    }

    /**
     * Reveals the test-mail section and a hint, doing nothing if the layout lacks that view.
     */
    public void onStartSendTestMail(View view) {
        RelativeLayout llTestSMTP = findViewById(R.id.llTestSMTP);
        if (llTestSMTP != null) {
            llTestSMTP.setVisibility(View.VISIBLE);
            Toast.makeText(this, R.string.test_smtp_hint, Toast.LENGTH_LONG).show();
        }
    }

    public void onFwdDaily(View view) {
        startActivity(new Intent(this, EditFwdDailyActivity.class));
    }

    public void onTestGmail(View view) {
        ConfirmDialog.show(this,
                R.string.confirm_title, R.string.confirm_send_test_mail, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onResult(int index) {
                    }
                });
    }
}
