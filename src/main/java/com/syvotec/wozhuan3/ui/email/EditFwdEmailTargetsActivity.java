/*
 * Lets the user build, verify and save the list of addresses that forwarded mail goes to. onCreate
 * binds the views, attaches an EmailTargetAdapter and fills it from the key-value store under
 * DB_EMAIL_TARGETS. The add button validates input into the adapter, row buttons confirm deletion
 * or verification, and the save button writes the adapter's list back. The adapter's list is the
 * one working copy, shared by the display, the quota check and storage. Verification posts a
 * request on an IO thread and reports back on the UI thread, with a progress dialog shown in
 * between.
 */
package com.syvotec.wozhuan3.ui.email;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.util.ConfirmDialog;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.common.util.CollectionUtil;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.domain.EmailTarget;
import com.syvotec.wozhuan3.domain.SendMailRequest;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.util.AppHelper;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.BackupSettingsHelper;
import com.syvotec.wozhuan3.util.EmailSender;
import com.syvotec.wozhuan3.util.GsonJsonCodec;
import com.syvotec.wozhuan3.util.LicenseManager;
import com.syvotec.wozhuan3.util.NetworkUtil;
import com.syvotec.wozhuan3.util.ProUpgradeHelper;
import com.syvotec.wozhuan3.util.RemoteCallHelper;
import com.syvotec.wozhuan3.util.TimeUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class EditFwdEmailTargetsActivity extends BaseSubActivity {
    /**
     * Shared by every instance; serializes the SendMailRequest body for the verify call.
     */
    private static Gson gson = new Gson();
    /**
     * Static, so all instances post through one helper.
     */
    private static RemoteCallHelper httpClient = new RemoteCallHelper();
    ListView lvEmailAddressList;
    EditText etInputNewEmailaddressList;
    TextView tvAutoEmptyEmailList;
    /**
     * Replaced by each showProgress call and closed by dismissProgress; null until the first
     * verification starts.
     */
    ProgressDialog progressDialog;

    /**
     * Created in onCreate before loadTargets, so every click handler can assume it exists.
     */
    EmailTargetAdapter adapter;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Indeterminate and cancelable, so back hides the dialog; nothing here stops the background
     * request when that happens.
     */
    public void showProgress() {
        progressDialog = ProgressDialog
                .show(this, getString(R.string.doing),
                        getString(R.string.doing_email_verify), true, true);
    }

    /**
     * Adds the typed address at the top of the list and clears the field; blank or invalid input
     * only shows a toast and leaves the field as typed.
     */
    public void onClickInputNewEmailAddress() {
        int cnt = adapter.getCount();
        String val = etInputNewEmailaddressList.getText().toString();
        if (val == null || val.trim().length() == 0) {
            Toast.makeText(this.getBaseContext(), R.string.no_email_to_insert, Toast.LENGTH_LONG).show();
        } else {
            // Validation sees the untrimmed text; trimming happens only after it passes.
            if (!EmailSender.isValidEmail(val)) {
                Toast.makeText(this.getBaseContext(), R.string.no_email_to_insert, Toast.LENGTH_LONG).show();
                return;
            }
            val = val.trim();
            // Duplicates are dropped inside addTarget, but the field is cleared either way.
            adapter.addTarget(EmailTarget.newTarget(val));
            etInputNewEmailaddressList.setText("");
        }
    }

    public void onClickSave() {
        // An empty list needs explicit confirmation, because saving it makes storeTargets delete
        // the stored key.
        if (adapter.getCount() == 0) {
            ConfirmDialog.show(this, R.string.confirm_title, R.string.confirm_save_empty_emailtargets, (w) -> {
                        if (w == 1) {// cancel
                            return;
                        } else {
                            save();
                        }
                    }
            );

        } else {
            save();
        }
    }

    /**
     * The dialog text is the prompt followed by the address; only OK (0) removes the target, and
     * any other choice leaves the list unchanged.
     */
    private void confirmDelete(EmailTarget target) {
        ConfirmDialog.show(this, null, getString(R.string.confirm_delete_email) + ":" + target.getEmail(),
                (w) -> {
                            if (w == 0) {// ok
                                adapter.removeTarget(target);
                                Toast.makeText(this.getBaseContext(), R.string.deleteOk,Toast.LENGTH_LONG).show();
                            }
                        }
                );

    }

private void onVerifyResult(Boolean verifyResult) {
    // A reply without "ok", or a request that failed, sent no mail.
    if (!verifyResult) {
        onVerifyError(getString(R.string.error));
        return;
    }
    dismissProgress();
}
private void onVerifyError(String errMsg) {
    dismissProgress();
    Toast.makeText(this,String.format(getString(R.string.verify_email_failed),errMsg),Toast.LENGTH_LONG).show();
}

/**
 * Only OK (0) starts verification; the network check runs after the user confirms.
 */
private void confirmVerify(EmailTarget target) {
    ConfirmDialog.show(this, R.string.confirm_title, R.string.confirm_verify_Email, (w)->{
        if (w==0) {// ok
            verifyEmail(target);
        }
    });
}
    /**
     * Runs on the IO thread from verifyEmail and blocks until the service replies. One clock
     * reading serves as message id, key, request id and received time, so a reading of 5000 gives
     * smsId, smsKey and reqId "5000" and smsRecvDate 5000.
     */
    private Boolean sendVerificationEmail(EmailTarget target) {

        SendMailRequest req = new SendMailRequest();
        req.setDeviceId(App.getDeviceId(this));
        req.setSmsId(String.valueOf(System.currentTimeMillis()));
        req.setSmsKey(req.getSmsId());
        req.setReqId(req.getSmsId());
        req.setSubject(getString(R.string.verify_email_template));
        req.setDate(TimeUtils.formatStandardDateTime(this,Long.parseLong(req.getSmsId())));
        req.setSmsRecvDate(Long.parseLong(req.getSmsId()));
        req.setBody("ddd");
        req.setRealBody(req.getBody());
        req.setSmsFrom("");
        req.setTo(target.getEmail());
        req.setSendViaSMTP(false);

        try {
            String fwdRequest = httpClient.invokeServiceAsync(this, AppUrls.getEmailVerifyUrl(),
                    gson.toJson(req));
            // Success requires a non-empty reply whose trimmed text contains "ok" somewhere; null,
            // empty or any other reply counts as failure.
            if (fwdRequest == null || fwdRequest.length() == 0 || !fwdRequest.trim().contains("ok")) {
                return false;
            }
            return true;
        } catch (Exception e) {
            AppLogger.logError("", e);
            return false;
        }
    }

    /**
     * Stops with a toast when no network is reported; otherwise it runs the request off the UI
     * thread and delivers the single Boolean result back on it.
     */
    private void verifyEmail(EmailTarget target) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.need_network, Toast.LENGTH_LONG).show();
            return;
        }
        // The source emits exactly one value, the outcome of sendVerificationEmail.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                e.onNext(sendVerificationEmail(target));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Runs on the subscribing thread, here the UI thread, before the request starts.
                showProgress();
            }

            @Override
            public void onNext(Boolean result) {
                onVerifyResult(result);
            }

            @Override
            public void onError(Throwable e) {
                // Reached only for throwables that sendVerificationEmail does not catch; the
                // message, which may be null, is formatted into the failure text.
                onVerifyError(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * Over-quota lists are never stored. Builds that fail both the Family and Enterprise checks
     * get an upgrade dialog, and the others get a toast. Otherwise the list is stored, the backup
     * change time is marked, and the activity returns RESULT_OK to its caller and closes.
     */
    private void save() {
        if (exceedsTargetLimit()) {
            if(!AppHelper.isProEnFamily(this) && !AppHelper.isEnterpriseChannel(this)) {
                ProUpgradeHelper.showUpgradeDialog(this);
            }else {
                Toast.makeText(this, R.string.exceed_free_target_count, Toast.LENGTH_LONG).show();
            }
        } else {
            if (storeTargets()) {
                BackupSettingsHelper.markLastChanged(this);
                Toast.makeText(this, R.string.save_ok, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                this.setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * True when the list is longer than the license's send quota; with quota 1, two addresses give
     * true and one gives false.
     */
    private boolean exceedsTargetLimit() {
        return adapter.getTargets() != null
                && adapter.getTargets().size() > LicenseManager.getSendQuota(this);
    }

    /**
     * A stored list longer than the quota is ignored entirely, so with quota 3 and four saved
     * addresses the screen starts empty. Entries go through setTargets, which adds to whatever the
     * adapter already holds.
     */
    private void loadTargets() {
        String emailTargets = KeyValueStore.getInstance(this).getValue("DB_EMAIL_TARGETS");
        if (StringUtil.hasText(emailTargets)) {
            List<EmailTarget> ets = GsonJsonCodec.fromJsonEmailTargets(emailTargets);
            if (ets != null && ets.size() <= LicenseManager.getSendQuota(this)) {
                adapter.setTargets(ets);
            }
        }
    }

    /**
     * Always returns true. An empty or null list removes the key instead of storing an empty
     * array, and loadTargets then treats it as having no targets.
     */
    private boolean storeTargets() {
        List<EmailTarget> targets = adapter.getTargets();
        if (CollectionUtil.isNotEmpty(targets)) {
            String outTxt = GsonJsonCodec.toJsonEmailTargets(targets);
            KeyValueStore.getInstance(this).putValue("DB_EMAIL_TARGETS", outTxt);
        } else {
            KeyValueStore.getInstance(this).removeValue("DB_EMAIL_TARGETS");
        }
        return true;
    }
    /**
     * Exceptions from dismiss are swallowed, so a dialog whose window is already gone cannot crash
     * the result callback.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {
                // ignore errors here
            }
        }
    }

    /**
     * Holds the working list that the ListView shows and that save, the quota check and storage
     * read directly. Every mutator calls notifyDataSetChanged so the list view redraws.
     */
    private class EmailTargetAdapter extends BaseAdapter {

        private List<EmailTarget> targets = new ArrayList<>();

        public List<EmailTarget> getTargets() {
            return targets;
        }

        /**
         * Membership is tested through EmailTarget.equals via indexOf; a new target goes to index
         * 0, so the latest addition shows first.
         */
        public void addTarget(EmailTarget target) {
            if (targets.indexOf(target) == -1) {
                targets.add(0, target);
            }
            notifyDataSetChanged();
        }

        /**
         * Each new entry is inserted at index 0, which reverses the order: loading [a, b, c] into
         * an empty adapter yields [c, b, a]. Entries already present are skipped.
         */
        public void addTargets(List<EmailTarget> targets) {
            if (targets != null && targets.size() > 0) {
                for (EmailTarget target: targets) {
                    if (this.targets.indexOf(target) == -1) {
                        this.targets.add(0, target);
                    }
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Removes the first element equal to the given one; nothing changes if none matches.
         */
        public void removeTarget(EmailTarget phone) {
            targets.remove(phone);
            notifyDataSetChanged();
        }

        /**
         * Adds to the current contents rather than replacing them; null or empty input leaves the
         * adapter untouched.
         */
        public void setTargets(List<EmailTarget> targets) {
            if (targets != null && targets.size() > 0) {
                addTargets(targets);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return targets == null ? 0 : targets.size();
        }

        @Override
        public Object getItem(int position) {
            return targets == null ? null : targets.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they shift whenever a target is added at the top or
            // removed.
            return position;
        }

        /**
         * Inflates a new row on every call instead of reusing convertView. Verified targets hide
         * the verify button and show the verified label, and each row's buttons capture that row's
         * target for the delete and verify dialogs.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.email_target_list_item, null);
            EmailTarget target = (EmailTarget) getItem(position);

            if (target != null) {
                TextView tvEmailAddress = convertView.findViewById(R.id.tvEmailAddress);
                TextView btnDeleteEmailAddress = convertView.findViewById(R.id.btnDeleteEmailAddress);
                TextView btnVerifyEmailAddress= convertView.findViewById(R.id.btnVerifyEmailAddress);
                TextView tvEmailStatus=convertView.findViewById(R.id.tvEmailStatus);

                if (tvEmailAddress != null) {
                    tvEmailAddress.setText(target.getEmail());
                }
                if (target.isVerified()) {
                    btnVerifyEmailAddress.setVisibility(View.GONE);
                    tvEmailStatus.setText(R.string.email_verified);
                }else {
                    btnVerifyEmailAddress.setVisibility(View.VISIBLE);
                    tvEmailStatus.setText(R.string.email_unverified);
                }
                if (btnDeleteEmailAddress != null) {
                    btnDeleteEmailAddress.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                          confirmDelete(target);
                        }
                    });
                }
                if (btnVerifyEmailAddress != null) {
                    btnVerifyEmailAddress.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmVerify(target);
                        }
                    });
                }
            }
            return convertView;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_email_target_emails);
        super.onCreate(savedInstanceState);
        // Binding must follow setContentView so ButterKnife finds the views; the adapter is
        // attached before loadTargets fills it.
        ButterKnife.bind(this);
        setTitle(getString(R.string.title_edit_Email_addressList));
        adapter = new EmailTargetAdapter();
        this.lvEmailAddressList.setEmptyView(tvAutoEmptyEmailList);
        this.lvEmailAddressList.setAdapter(adapter);
        // load saved email targets
        loadTargets();
    }
}
