package com.syvotec.wozhuan3.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.util.ConfirmDialog;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.ui.account.EditRegisterActivity;
import com.syvotec.wozhuan3.ui.email.EditEmailActivity;
import com.syvotec.wozhuan3.ui.wx.EditFwdWxActivity;
import com.syvotec.wozhuan3.util.AppHelper;
import com.syvotec.wozhuan3.util.DeviceInfo;

/**
 * Advanced forwarding settings screen: a list of rows, each opening a specific settings activity.
 * onCreate sets the layout and lets ButterKnife bind the row fields. applyVisibility then hides or
 * disables rows by distribution channel, edition and forwarding restriction. Web forwarding first
 * checks registration off the main thread, then on the main thread opens either the web settings
 * or a prompt that leads to registration. MMS settings open only while AppHelper.isDisabledFeature
 * returns false.
 */
public class AdvanceSettingsActivity extends BaseSubActivity {

    /**
     * Row fields filled by ButterKnife.bind in onCreate; the visibility helpers below need them
     * bound.
     */
    RelativeLayout rlHistory;
    RelativeLayout rlMissedCallFwd;
    RelativeLayout rlLowBatteryFwd;
    RelativeLayout rlFwdNotif;
    RelativeLayout rlSMSFwdMail;
    RelativeLayout rlMessageIn;
    RelativeLayout rlSMSFwdWx;
    RelativeLayout rlNotify;
    RelativeLayout rlFwdContent;
    RelativeLayout rlSMSFwdRetry;
    RelativeLayout rlMmsFwdSettings;
    RelativeLayout rlSMSFwdWeb;
    RelativeLayout rlSMSFwdByNet;

    /**
     * Restricted forwarding disables the missed-call and low-battery rows but leaves them visible
     * unless another check hides them.
     */
    private void disableRestrictedFwd() {
        if (App.isFwdRestricted(this)) {
            rlMissedCallFwd.setEnabled(false);
            rlLowBatteryFwd.setEnabled(false);
        }
    }

    private void hideUnavailableFwd() {
        // The web forwarding row is hidden outside the Pro En family; the missed-call row is
        // hidden for the Ultimate and Limited editions.
        if (!AppHelper.isProEnFamily(this)) {
            rlSMSFwdWeb.setVisibility(View.GONE);
        }

        if (AppHelper.isProEnUltimate(this) || AppHelper.isProEnLimited(this)) {
            rlMissedCallFwd.setVisibility(View.GONE);
        }
    }

    /**
     * The helpers only ever set GONE or disable, never restore, so a row hidden by any one check
     * stays hidden. For example, the simple channel hides six rows, including web, regardless of
     * edition.
     */
    private void applyVisibility() {
        hideRestrictedOptions();
        hideUnavailableFwd();
        disableRestrictedFwd();
    }

    /**
     * On the simple channel, the WeChat, missed-call, notification, mail, low-battery and web
     * forwarding rows are hidden.
     */
    private void hideRestrictedOptions() {
        if (AppHelper.isSimpleChannel(this)) {
            rlSMSFwdWx.setVisibility(View.GONE);
            rlMissedCallFwd.setVisibility(View.GONE);
            rlFwdNotif.setVisibility(View.GONE);
            rlSMSFwdMail.setVisibility(View.GONE);
            rlLowBatteryFwd.setVisibility(View.GONE);
            rlSMSFwdWeb.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    public void openWebFwd() {
        // The registration check runs on an io-scheduler thread, and its result is delivered to
        // onRegistrationChecked on the main thread, where dialogs and activity starts take place.
        io.reactivex.Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                e.onNext(DeviceInfo.isRegistered(AdvanceSettingsActivity.this));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean registered) {
                        onRegistrationChecked(registered);
                    }
                });
    }

    /**
     * Unregistered devices get a prompt whose confirm (button 0) opens registration; registered
     * devices go straight to the web forwarding settings.
     */
    public void onRegistrationChecked(Boolean registered) {
        if (!registered) {
            ConfirmDialog.show(this, R.string.confirm_title,
                    R.string.not_registered_desc,
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onResult(int buttonClicked) {
                            if (buttonClicked == 0) {
                                Intent i = new Intent(AdvanceSettingsActivity.this, EditRegisterActivity.class);
                                startActivity(i);
                            }
                        }
                    });
        } else {
            startActivity(new Intent(AdvanceSettingsActivity.this, EditWebActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onClickFwdWx() {
        startActivity(new Intent(AdvanceSettingsActivity.this, EditFwdWxActivity.class));
    }

    public void onClickFwdWeb() {
        openWebFwd();
    }

    public void onClickFwdContent() {
        startActivity(new Intent(AdvanceSettingsActivity.this, EditFwdContentActivity.class));
    }

    public void onClickFwdMail() {
        startActivity(new Intent(AdvanceSettingsActivity.this, EditEmailActivity.class));
    }

    public void onClickFwdRetry() {
        startActivity(new Intent(AdvanceSettingsActivity.this, EditRetryActivity.class));
    }

    public void onClickRlMmsFwdSettings() {
        // The MMS settings open unless isDisabledFeature returns true. Then only an
        // incompatibility notice is shown, and it does nothing on confirm.
        if (!AppHelper.isDisabledFeature(this)) {
            startActivity(new Intent(AdvanceSettingsActivity.this, EditMmsFwdSettingsActivity.class));
        } else {
            ConfirmDialog.show(this, R.string.confirm_title,
                    R.string.confirm_mms_not_compatible,
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onResult(int buttonClicked) {
                        }
                    });

        }
    }

    public void onClickRlFwdNotif() {
        startActivity(new Intent(AdvanceSettingsActivity.this, EditNotifFwdSettingsActivity.class));
        // slide_in animates the new screen in while stay_x keeps this one still; the missed-call
        // and low-battery rows use the same pair.
        overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
    }

    public void onClickRlHistory() {
        startActivity(new Intent(AdvanceSettingsActivity.this, EditHistoryActivity.class));
    }

    public void onClickRlMessageIn() {
        startActivity(new Intent(AdvanceSettingsActivity.this, EditMessageInActivity.class));
    }

    public void onClickRlMissedCallFwd() {
        startActivity(new Intent(AdvanceSettingsActivity.this, EditMissedCallFwdSettingsActivity2.class));
        overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
    }

    public void onClickRlNotify() {
        startActivity(new Intent(AdvanceSettingsActivity.this, EditNotifyActivity.class));
    }

    public void onClickLowBatteryFwd() {
        startActivity(new Intent(AdvanceSettingsActivity.this, EditLowBatteryFwdSettingsActivity.class));

        overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
    }

    public void onClickBackupRestore(View view) {
        startActivity(new Intent(AdvanceSettingsActivity.this, EditBackupRestoreSettingsActivity.class));
    }

    public void onClickRemoteCmd(View view) {
        startActivity(new Intent(AdvanceSettingsActivity.this, EditRemoteCmdActivity.class));
    }

    public void onClickRemoteControl(View view) {
        startActivity(new Intent(AdvanceSettingsActivity.this, EditRemoteControlActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings_advance);

        // Binds the row fields after the layout is set and before applyVisibility, which uses
        // them.
        ButterKnife.bind(this);

        super.onCreate(savedInstanceState);

        setTitle(this.getString(R.string.navSMSFwdAdvance));

        // Runs after super.onCreate, on every creation of the screen, so the rows always match the
        // current channel and edition.
        applyVisibility();
    }

}
