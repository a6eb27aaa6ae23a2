/*
 * Screen that shows the about text and version, with handlers for update checks, feedback, rating
 * and sharing, plus a set of diagnostic actions: test sends over two SIMs, inserting sample SMS
 * rows, reading the first MMS, forcing a crash, and clearing forwarding caches from the key-value
 * store. Several actions first show a ConfirmDialog and act only on button 0. switchDebug toggles
 * debug mode. Turning it on runs through the storage-permission request and enableDebug, which
 * creates the debug file and records it in DebugSettings. Turning it off clears the switch and
 * offers to upload the file's decoded content with FeedbackTask.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.mms.MmsHelper;
import com.brirodor.base.mms.MmsMessage;
import com.brirodor.base.util.ConfirmDialog;
import com.brirodor.base.util.PermissionHelper;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.domain.SMS;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.prefs.SmsDbHelper;
import com.syvotec.wozhuan3.task.FeedbackTask;
import com.syvotec.wozhuan3.ui.email.EditFwdEmailTargetsActivity;
import com.syvotec.wozhuan3.util.AppHelper;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.DebugSettings;
import com.syvotec.wozhuan3.util.FileIo;
import com.syvotec.wozhuan3.util.TimeUtils;
import com.syvotec.wozhuan3.util.UpdateChecker;

import java.io.File;
import java.util.Calendar;
import java.util.List;


public class AboutActivity extends BaseSubActivity {
    /**
     * Looked up in onCreate and relabelled by enableDebug and switchDebug, which call setText on
     * it without a null check.
     */
    TextView debugButton;
    /**
     * Static, so every instance of this screen in the process shares one checker.
     */
    private static UpdateChecker updateChecker = new UpdateChecker();

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    public void checkUpdate(View view) {
        // The update check runs only when the dialog reports button 0.
        ConfirmDialog.show(this, R.string.confirm_title,
                R.string.confirm_check_update,
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onResult(int buttonClicked) {
                        if (buttonClicked == 0) {
                            // Sets the shared static last-check time to 0 before the check, which
                            // is then called with true.
                            UpdateChecker.lastCheckTime = 0L;
                            updateChecker.checkUpdate(AboutActivity.this, true);
                            Toast.makeText(AboutActivity.this, R.string.checkingUpdate, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Builds one SMS_SENT broadcast carrying the number and message as extras, then sends one test
     * text through each of the first two active subscriptions.
     */
    public void doTestDualSim(View view) {
        String mobile="x";
        String msg="";
        Intent smsSentIntent = new Intent("com.wozhuan.SMS_SENT");
        smsSentIntent.putExtra("LAST_PART", "true");
        smsSentIntent.putExtra("message", msg);
        smsSentIntent.putExtra("toPhoneNumber", mobile);

        Context appContext = this.getApplicationContext();
        // The request code is the current time in milliseconds cast to int. FLAG_ONE_SHOT lets the
        // pending intent fire once, and both sends below share it.
        PendingIntent sentPI = PendingIntent.getBroadcast(appContext, (int) Calendar.getInstance().getTimeInMillis(), smsSentIntent, PendingIntent.FLAG_ONE_SHOT);

        // Per-subscription SmsManager needs API 22 or later. On older devices, or with fewer than
        // two active subscriptions, nothing is sent.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subscriptionManager = SubscriptionManager.from(appContext);
            if (subscriptionManager.getActiveSubscriptionInfoCount() > 1) {
                List<SubscriptionInfo> subInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                SubscriptionInfo si1 = subInfoList.get(0);
                SubscriptionInfo si2 = subInfoList.get(1);
                {
                    SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(si1.getSubscriptionId());
                    smsManager.sendTextMessage(mobile, null, "test simcard 1", sentPI, null);
                }
                {
                    SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(si2.getSubscriptionId());
                    smsManager.sendTextMessage(mobile, null, "test simcard 2", sentPI, null);
                }
            }
        }
    }

    public void doTestEmailTargets(View view) {
        startActivity(new Intent(AboutActivity.this, EditFwdEmailTargetsActivity.class));
    }

    public void doTestMMS(View view) {
        List<MmsMessage> mmsList = MmsHelper.getMmsList(this);
        // A null list is logged as a count of 0.
        Log.d("WoZhuan2", "got " + (mmsList == null ? 0 : mmsList.size()));

        // The first MMS is read; with none there is nothing to show.
        if (mmsList == null || mmsList.isEmpty()) return;
        MmsMessage mmsMessage = mmsList.get(0);
        Log.d("WoZhuan2", "mms content " + MmsHelper.getContent(this, mmsMessage));
        Log.d("WoZhuan2", "from " + MmsHelper.getSender(this, mmsMessage));
    }

    /**
     * Inserts ten sample received, read rows into the local SMS database. For example, i = 3 gives
     * id 1003 and address "100893". All ten rows share thread 1211 and the same long body.
     */
    public void doTestSms1(View view) {
        SmsDbHelper smsDbHelper = new SmsDbHelper(this);
        for (int i = 0; i < 10; i++) {
            // Each row has its own try, so a failed insert is logged and the loop goes on to the
            // next index.
            try {
                SMS template = new SMS();
                template.set_id(1000 + i);
                template.set_address("10089" + i);
                template.set_msg_body("到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf" +
                        "到撒狂烦,sdafasdf");
                template.set_readState(AppUrls.READ_STATE_READ);
                // Every row gets the current time, formatted through TimeUtils.
                template.set_datetime(TimeUtils.formatStandardDateTime(this, System.currentTimeMillis()));
                template.set_threadID(1211);
                template.set_type(AppUrls.TYPE_RECEIVED);
                smsDbHelper.insertSms(template);
                AppLogger.log("sms " + i + " added");
            } catch (Exception e) {
                AppLogger.logError("", e);
            }
        }
        AppLogger.log("all sms added");
    }

    public void forceCrash(View view) {
        // Crashlytics.crash() throws a runtime exception, which ends the app and produces a crash
        // report.
        Crashlytics.getInstance().crash();
    }

    public void guanzhuWX(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://mp.weixin.qq.com/s?__biz=BIZ_ID_PLACEHOLDER&mid=0&idx=1&sn=SN_PLACEHOLDER#rd"));
        startActivity(intent);
    }

    /**
     * Removes each listed key from the shared KeyValueStore. Keys not listed here, such as other
     * settings, stay untouched.
     */
    private void clearFwdCaches() {
        KeyValueStore.getInstance(this).removeValue("FWD_WEB_STATUS_MAP");
        KeyValueStore.getInstance(this).removeValue("MSG_PROCESS_STATE_MAP_BY_CONTENT");
        KeyValueStore.getInstance(this).removeValue("tag_and_message_map");
        KeyValueStore.getInstance(this).removeValue("last_incoming_message");
        KeyValueStore.getInstance(this).removeValue("EMAIL_TODO_REQS");
        KeyValueStore.getInstance(this).removeValue("EMAIL_FWD_STATE_MAP");
        KeyValueStore.getInstance(this).removeValue("TODO_EVENTS");
        KeyValueStore.getInstance(this).removeValue("MISSED_CALL_FWD_STATE");
        KeyValueStore.getInstance(this).removeValue("FWDING_STATE_MAP");
        KeyValueStore.getInstance(this).removeValue("FWD_WEB_STATE_LIST");
        KeyValueStore.getInstance(this).removeValue("FWD_BYNET_TODOTASKS");
        KeyValueStore.getInstance(this).removeValue("FWD_MSG_VIA_NETWORK_STATE_MAP");
        KeyValueStore.getInstance(this).removeValue("WSS_SUCC");
        KeyValueStore.getInstance(this).removeValue("FWD_BY_NET_ONLINE_MAP");
        KeyValueStore.getInstance(this).removeValue("WSS_ADDRESS_LIST");

        KeyValueStore.getInstance(this).removeValue("AUTO_RESP_STATE_MAP");
        KeyValueStore.getInstance(this).removeValue("MISSED_CALL_FWD_STATE_MAP2");

        KeyValueStore.getInstance(this).removeValue("MSG_PROCESSED_MAP");
        KeyValueStore.getInstance(this).removeValue("MSG_PROCESSING_MAP");
        KeyValueStore.getInstance(this).removeValue("MISSED_CALL_FWD_STATE_MAP2");
        KeyValueStore.getInstance(this).removeValue("MSG_PROCESS_STATE_MAP_BY_CONTENT");
        KeyValueStore.getInstance(this).removeValue("DB_TODAY_SMS_BUFFER_MAP");
        KeyValueStore.getInstance(this).removeValue("REMOTE_REPLY_STATE_MAP");

        KeyValueStore.getInstance(this).removeValue("LONG_SMS_REQ_LIST");
        KeyValueStore.getInstance(this).removeValue("FWD_WEB_STATE_LIST");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class starts with the content view
        // already in place.
        setContentView(R.layout.activity_about);
        super.onCreate(savedInstanceState);

        TextView contentTextView = findViewById(R.id.tvTitleAbountContent);
        // Every lookup except the WeChat row is null-checked, so a layout without one of these
        // views still opens.
        if (contentTextView != null) {
            contentTextView.setText(Html.fromHtml(getString(R.string.about_content)));
        }

        setTitle(getString(R.string.navAbout));
        TextView tv = findViewById(R.id.tvTitleAbountVersion);
        if (tv != null) {
            tv.setText(getString(R.string.titleCurrentVersion) + App.getVersionName(this));
        }

        debugButton = findViewById(R.id.btnDebug);

        if (debugButton != null) {
            // The button label shows the action a tap would take: debug_off while debug is on,
            // debug otherwise.
            if (DebugSettings.isDebugOn(this)) {
                debugButton.setText(R.string.debug_off);
            } else {
                debugButton.setText(R.string.debug);
            }
        }

        TextView wp = findViewById(R.id.ivWeiXinPublic);
        // The WeChat public-account row is hidden for any non-Chinese locale.
        if (!AppHelper.isChineseLocale(this)) {
            wp.setVisibility(View.GONE);
        }

        TextView btnSetAsSMSDefaultHandler = findViewById(R.id.btnSetAsSMSDefaultHandler);
        if (btnSetAsSMSDefaultHandler != null) {
            // The default-SMS-handler button is made visible only for these two editions.
            // Otherwise it keeps the visibility set in the layout.
            if (AppHelper.isProEnLimited(this) ||
                    AppHelper.isProEnUltimate(this)) {
                btnSetAsSMSDefaultHandler.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * The directory must exist before the debug file is created. If the file is missing
     * afterwards, or creation throws, a toast is shown and debug stays off.
     */
    private void enableDebug() {
        int msgResId;
        // A failed directory check only shows create_dir_failed; no file is created and the switch
        // stays off.
        if (!FileIo.ensureDirectory(this)) {
            msgResId = R.string.create_dir_failed;
        } else {
            try {
                File debugFile = FileIo.createDebugFile(this);
                boolean debugFileOk = false;
                // The path is saved to DebugSettings only when the file really exists after
                // creation.
                if (debugFile != null && debugFile.exists()) {
                    debugFileOk = true;
                    DebugSettings.setDebugFile(this, debugFile.getAbsolutePath());
                }
                if (!debugFileOk) {
                    Toast.makeText(AboutActivity.this, R.string.create_debugfile_failed, Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (Exception e) {
                AppLogger.logError("", e);
                Toast.makeText(AboutActivity.this, R.string.create_debugfile_failed, Toast.LENGTH_LONG).show();
                return;
            }
            // Reached only after the file path is saved, so the switch is turned on only with a
            // recorded debug file.
            debugButton.setText(R.string.debug_off);
            DebugSettings.setDebugSwitch(AboutActivity.this, true);
            msgResId = R.string.debug_on_ok;
        }
        Toast.makeText(AboutActivity.this, msgResId, Toast.LENGTH_LONG).show();
    }

    public void onClearFwdLogs(View v) {
        // The caches are cleared, and deleteOk is shown, only when the dialog reports button 0.
        ConfirmDialog.show(this, R.string.confirm_title,
                R.string.confirm_delete_fwdlogs,
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onResult(int buttonClicked) {
                        if (buttonClicked == 0) {
                            AboutActivity.this.clearFwdCaches();
                            Toast.makeText(AboutActivity.this, R.string.deleteOk, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    public void onClickFeedBack(View view) {
        Intent intent = new Intent(this, EditFeedbackActivity.class);
        startActivity(intent);
        // slide_in animates the feedback screen in while stay_x keeps this one still.
        overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
    }

    public void onClickRate(View view) {
        AppHelper.rateApp(this);
    }

    public void onGen(View view) {
        ConfirmDialog.show(this, getString(R.string.confirm_title),
                "aaa",
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onResult(int buttonClicked) {
                    }
                });
    }

    public void onSetAsDefaultSmsHandler(View view) {
        AppHelper.checkDefaultSms(this);
    }

    public void shareThisApp(View view) {
        // Offers the share text as a plain-text ACTION_SEND intent to any app that handles it.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareThisAppContent));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    public void switchDebug(View view) {
        // The current state decides the direction. Off goes to enabling (directly, or after the
        // permission request). On goes to the turn-off path below.
        boolean debugIsOn = DebugSettings.isDebugOn(this);

        if (!debugIsOn) {
            // Both storage permissions must already be held to skip the request. A missing one
            // triggers the request for both.
            if (!PermissionHelper.hasPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
                PermissionHelper.requestPermissions(this, new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                        // If any permission is denied, nothing happens and debug stays off.
                        if (multiplePermissionsReport.areAllPermissionsGranted()) {
                            enableDebug();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // Lets the permission request go ahead without showing a rationale first.
                        permissionToken.continuePermissionRequest();
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                return;
            } else {
                enableDebug();
                return;
            }
        }

        // Only the turning-off path gets here: enableDebug alone decides whether debug goes on.
        DebugSettings.setDebugSwitch(AboutActivity.this, !debugIsOn);
        int msgResId = 0;
        debugButton = findViewById(R.id.btnDebug);
        if (!debugIsOn) {
            debugButton.setText(R.string.debug_off);
            msgResId = R.string.debug_on_ok;
        } else {
            // Shows the debug file path and asks whether to upload its content. The switch was
            // already turned off above, whatever the answer.
            ConfirmDialog.show(this, getString(R.string.confirm_title),
                    String.format(getString(R.string.debug_file_prompt), DebugSettings.getDebugFile(this)),
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onResult(int buttonClicked) {
                            // Only the positive button (0) starts the upload.
                            if (buttonClicked != 0) return;
                            try {
                                // A null or empty result from decodeSafely shows empty_content and
                                // sends nothing.
                                String feedback = DebugSettings.decodeSafely(DebugSettings.getDebugFile(AboutActivity.this));
                                if ((feedback == null) || (feedback.length() == 0)) {
                                    Toast.makeText(AboutActivity.this, getString(R.string.empty_content),
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // Exceptions are dropped.
                                FeedbackTask.send(AboutActivity.this, feedback);
                            } catch (Exception e) {
                            }
                        }
                    });
            debugButton.setText(R.string.debug);
            msgResId = R.string.debug_off_ok;
        }
        // Shown right away, without waiting for the upload dialog's answer.
        Toast.makeText(AboutActivity.this, msgResId, Toast.LENGTH_LONG).show();
    }
}
