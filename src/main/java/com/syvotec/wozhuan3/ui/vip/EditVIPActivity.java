/*
 * Activates a VIP code typed by the user against a remote service and stores the license that
 * comes back. Each submit handler checks the code's shape and the network, then builds a
 * VipRequest holding the Base64 code, the device id and the current time. It runs the blocking
 * call on an io thread and handles the reply on the main thread. Replies reach showBindConfirm
 * through handleActivationResponse (decryption) or handleVipResponse (JSON unwrapping), and
 * confirming there leads to activateVip. progressDialog is shared: showProgressDialog sets it when
 * a request is subscribed, and the reply and error paths dismiss it.
 */
package com.syvotec.wozhuan3.ui.vip;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.util.ConfirmDialog;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.common.domain.Reg3Req;
import com.syvotec.wozhuan3.common.domain.VipRequest;
import com.syvotec.wozhuan3.common.domain.VipResponse;
import com.syvotec.wozhuan3.common.domain.VipResponseWrapper;
import com.syvotec.wozhuan3.domain.RegResponse;
import com.syvotec.wozhuan3.common.util.CipherHelper;
import com.syvotec.wozhuan3.common.util.EncryptedValue;
import com.syvotec.wozhuan3.common.util.EnvelopeCodec;
import com.syvotec.wozhuan3.security.crypto.ParamCipher;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.util.AppHelper;
import com.syvotec.wozhuan3.util.AnalyticsLogger;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.Base64Codec;
import com.syvotec.wozhuan3.util.Base64Util;
import com.syvotec.wozhuan3.util.LicenseManager;
import com.syvotec.wozhuan3.util.NetworkUtil;
import com.syvotec.wozhuan3.util.RegisterManager;
import com.syvotec.wozhuan3.util.RemoteCallHelper;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class EditVIPActivity extends BaseSubActivity {

    /**
     * Static client shared by fetchVipResponse and fetchRegVipP2Response across every instance of
     * this activity.
     */
    private static RemoteCallHelper httpClient = new RemoteCallHelper();
    /**
     * Shared Gson for building requests and parsing replies; submitVip2 and onSaveVip3 shadow it
     * with a local instance.
     */
    private static Gson gson = new Gson();

    /**
     * Null until the first request is subscribed, so every dismiss path checks it before use.
     */
    private ProgressDialog progressDialog;

    /**
     * Asks the user to confirm binding the VIP result; only choice 0 saves it and logs vipSuccess,
     * and any other choice discards it with nothing stored.
     */
    private void showBindConfirm(final String vipResult) {
        ConfirmDialog.show(this, R.string.confirm_title, R.string.confirm_vip_bound,
                new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onResult(int which) {
                        if (which == 0) {
                        activateVip(vipResult);
                        AnalyticsLogger.logEvent(EditVIPActivity.this, "vipSuccess");
                        }
                    }
                });
    }

    /**
     * Blocking call through the shared client. Callers run it inside Observable.create on the io
     * scheduler, where a thrown timeout or execution exception is turned into onError.
     */
    private String fetchVipResponse(String url) throws InterruptedException, ExecutionException, TimeoutException {
        return httpClient.invokeService(this, url);
    }

    /**
     * The argument is not a URL: onSaveVip1 passes the request JSON, which is sent as the payload
     * to /regVipP2 on the SMS service URL built here.
     */
    private String fetchRegVipP2Response(String url) throws InterruptedException, ExecutionException, TimeoutException {
        String httpUrl = AppUrls.getSmsServiceUrl(this) + "/regVipP2";
        String vpEncrypted = url;
        return httpClient.invokeServiceAsync(this,
                httpUrl,
                vpEncrypted);
    }

    /**
     * Decrypts replies from the regVip2 and regVipEnt calls. The dialog is closed first so that it
     * goes away on every outcome. Callers already reject null replies and replies containing
     * "failed", so here the check mostly catches blank strings.
     */
    private void handleActivationResponse(String vpresponse) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (StringUtil.isBlank(vpresponse) || vpresponse.equals("failed")) {
            AppLogger.log("Empty vp response got for activation ");
            Toast.makeText(this, getString(R.string.vip_failed_submit_failed), Toast.LENGTH_LONG).show();
            return;
        }
        String vipResult;
        try {
            final String cmd;
            // The decrypt command must match the channel that produced the reply: enterprise
            // builds use regVipEntResult and all others use regVip2Result.
            if (AppHelper.isEnterpriseChannel(this)) {
                cmd = "regVipEntResult";
            } else {
                cmd = "regVip2Result";
            }
            EncryptedValue value = new EncryptedValue(vpresponse);
            vipResult = CipherHelper.decrypt(Base64Codec.getInstance(), value, cmd);
            // An empty decryption result returns silently, with no toast and no confirmation.
            if (!StringUtil.hasText(vipResult)) {
                return;
            }
            showBindConfirm(vipResult);
        } catch (Exception e) {
            // Decryption errors are only logged; the user sees nothing more, and the dialog is
            // already closed.
            AppLogger.logError("", e);
        }
    }

    /**
     * Saves the license, shows the OK toast and finishes the screen. The finally block
     * re-registers with RegisterManager (flag false) even when saving threw. Exceptions from both
     * steps are swallowed, so a failed save shows no message.
     */
    private void activateVip(String vipResult) {
        try {
            // save VIP
            LicenseManager.saveLicense(this, vipResult);

            Toast.makeText(EditVIPActivity.this, R.string.vip_ok, Toast.LENGTH_LONG).show();

            // finish only marks the activity to close, so the register call in finally still runs
            // with this activity as its context.
            finish();
        } catch (Exception ex) {
        } finally {
            try {
                RegisterManager.getInstance().register(EditVIPActivity.this, false);
            } catch (Exception innerEx) {
                ;
            }
        }
    }

    /**
     * Enterprise-channel submit, reached only from onSaveVip2.
     */
    private void submitEntVip() {
        EditText etVipPasswd = (EditText) this.findViewById(R.id.etVipPasswd);
        String vipPasswd = etVipPasswd.getText().toString().trim().toUpperCase();
        // After trimming and upper-casing, the code must be exactly 19 characters with at least
        // one hyphen. For example, "abcd-efgh-ijkl-mnop" becomes "ABCD-EFGH-IJKL-MNOP" (16 letters
        // and 3 hyphens) and passes, while an 18-character code fails.
        if (vipPasswd.length() != 19 || !vipPasswd.contains("-")) {
            // invalid
            Toast.makeText(EditVIPActivity.this, R.string.bad_vip_passwd, Toast.LENGTH_LONG).show();
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(EditVIPActivity.this, R.string.network_not_ok, Toast.LENGTH_LONG).show();
            return;
        }

        // Base64 of the code without line wraps, plus the device id and epoch milliseconds,
        // serialized to JSON below.
        final VipRequest request = new VipRequest();
        request.setVp(Base64Util.encodeNoWrap(vipPasswd));
        request.setDeviceId(App.getDeviceId(getBaseContext()));
        request.setTheTime(System.currentTimeMillis());
        String reqJson = gson.toJson(request);

        // The JSON is encrypted under command "regVipEnt" and then encoded again by ParamCipher.
        // It becomes the single vps query parameter, which Uri.Builder percent-encodes.
        EncryptedValue value = CipherHelper.encrypt(Base64Codec.getInstance(), reqJson, "regVipEnt");
        final Uri uri = Uri.parse(AppUrls.getSmsServiceUrl(this) + "/regVipEnt").buildUpon()
                .appendQueryParameter("vps", ParamCipher.encode(value.getValue()))
                .build();

        // Emits one reply and never calls onComplete; the empty onComplete below makes this
        // harmless.
        Observable<String> ob = Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(final ObservableEmitter<String> e) throws InterruptedException, ExecutionException, TimeoutException {
                        String result = fetchVipResponse(uri.toString());
                        e.onNext(result);
                    }

                });

        // subscribeOn keeps the blocking call off the UI thread, and observeOn brings the reply
        // back to it for dialogs and toasts.
        ob.subscribeOn(Schedulers.io())

                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Runs on the subscribing thread (the click handler's UI thread) before
                        // the io work starts, so the dialog appears before the request is sent.
                        showProgressDialog();
                    }


                    @Override
                    public void onNext(String vpresponse) {
                        // This is a substring test: any reply containing "failed" anywhere, or
                        // null, is reported as a wrong code.
                        if (vpresponse == null || vpresponse.indexOf("failed") > -1) {
                            showActivationError(getString(R.string.vip_passwd_failed));
                        } else {
                            handleActivationResponse(vpresponse);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If the exception has no message, the toast ends in ":null", because
                        // string concatenation renders null that way.
                        showActivationError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });


    }

    /**
     * Non-enterprise counterpart of submitEntVip, with the same validation and request fields. It
     * also logs vipSave2 before building the request.
     */
    private void submitVip2() {
        EditText etVipPasswd = (EditText) this.findViewById(R.id.etVipPasswd);
        String vipPasswd = etVipPasswd.getText().toString().trim().toUpperCase();
        if (vipPasswd.length() != 19 || !vipPasswd.contains("-")) {
            // invalid
            Toast.makeText(EditVIPActivity.this, R.string.bad_vip_passwd, Toast.LENGTH_LONG).show();
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(EditVIPActivity.this, R.string.network_not_ok, Toast.LENGTH_LONG).show();
            return;
        }

        AnalyticsLogger.logEvent(EditVIPActivity.this, "vipSave2");

        final VipRequest request = new VipRequest();
        request.setVp(Base64Util.encodeNoWrap(vipPasswd));
        request.setDeviceId(App.getDeviceId(getBaseContext()));
        request.setTheTime(System.currentTimeMillis());
        Gson gson = new Gson();
        String reqJson = gson.toJson(request);

        EncryptedValue value;
        // "regVip2" pairs with the regVip2Result decrypt command that handleActivationResponse
        // picks for non-enterprise channels.
        value = CipherHelper.encrypt(Base64Codec.getInstance(), reqJson, "regVip2");
        final Uri uri = Uri.parse(AppUrls.getSmsServiceUrl(this) + "/regVip2").buildUpon()
                .appendQueryParameter("vps", ParamCipher.encode(value.getValue()))
                .build();

        Observable<String> ob = Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(final ObservableEmitter<String> e) throws InterruptedException, ExecutionException, TimeoutException {
                        String result = fetchVipResponse(uri.toString());
                        e.onNext(result);
                    }

                });

        ob.subscribeOn(Schedulers.io())

                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showProgressDialog();
                    }


                    @Override
                    public void onNext(String vpresponse) {
                        if (vpresponse == null || vpresponse.indexOf("failed") > -1) {
                            showActivationError(getString(R.string.vip_passwd_failed));
                        } else {
                            handleActivationResponse(vpresponse);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showActivationError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * On enterprise builds, btnSaveVip1 is removed, so the /regVipP2 path of onSaveVip1 is not
     * offered there.
     */
    private void hideSaveVip1Button() {
        if (AppHelper.isEnterpriseChannel(this)) {
            View view = this.findViewById(R.id.btnSaveVip1);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Shared failure path: it closes the dialog while ignoring dismiss errors, logs vipFailed with
     * the detail, and shows the failure text followed by ":" and the detail.
     */
    public void showActivationError(String ex) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
        AnalyticsLogger.logEventWithParam(EditVIPActivity.this, "vipFailed", "ex", ex);
        final String errMsg = getString(R.string.vip_failed_submit_failed) + ":" + ex;
        Toast.makeText(EditVIPActivity.this, errMsg, Toast.LENGTH_LONG).show();
    }

    /**
     * Handles the onSaveVip1 reply. The outer JSON holds an encrypted field, which EnvelopeCodec
     * turns into a VipResponse under command "vipresponse". Its registration JSON goes to
     * RegisterManager before the VIP result is read. Any exception shows a toast and leaves
     * vipResult null, so no confirmation appears.
     */
    public void handleVipResponse(String value) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        String vipResult = null;
        try {
            final VipResponseWrapper wrapper = gson.fromJson(value, VipResponseWrapper.class);
            if (wrapper != null) {
                final String vipResponseCipher = EnvelopeCodec.apply(wrapper.getVipResponseEncrypted(), "vipresponse");
                final VipResponse vipResponse = gson.fromJson(vipResponseCipher, VipResponse.class);
                if (vipResponse != null) {
                    final RegResponse regResponse = gson.fromJson(vipResponse.getRegResponseJson(), RegResponse.class);
                    // The registration reply is applied before the VIP result is inspected, so it
                    // takes effect even when the result is "failed" or empty.
                    RegisterManager.getInstance().handleRegResponse(this, regResponse);
                    vipResult = vipResponse.getVipResult();
                }
            }
        } catch (Exception ex) {
            AppLogger.logError("", ex);
            Toast.makeText(EditVIPActivity.this, getString(R.string.vip_failed_submit_failed) + ":" + ex, Toast.LENGTH_LONG).show();
        }
        // Only a non-blank result other than exactly "failed" reaches confirmation.
        if (StringUtil.hasText(vipResult) && !vipResult.equals("failed")) {
            showBindConfirm(vipResult);
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Because the dialog is cancelable, the user can dismiss it, but the request keeps running and
     * its reply is still handled.
     */
    public void showProgressDialog() {
        boolean indeterminate = true;
        boolean cancelable = true;
        this.progressDialog = ProgressDialog.show(this, getString(R.string.activating), getString(R.string.activating), indeterminate, cancelable);
    }

    /**
     * Inserts a hyphen at the cursor or replaces the selected text. Negative selection values are
     * clamped to 0, and min/max orders a backwards selection; for example, a selection from 7 to 3
     * replaces characters 3 to 7 with "-".
     */
    public void onClickSlash(View view){
        EditText et = (EditText)findViewById(R.id.etVipPasswd);
        int start = Math.max(et.getSelectionStart(), 0);
        int end = Math.max(et.getSelectionEnd(), 0);
        et.getText().replace(Math.min(start, end), Math.max(start, end),
                "-", 0, "-".length());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_vip);
        super.onCreate(savedInstanceState);

        hideSaveVip1Button();
        setTitle(getString(R.string.navBeVip));
    }

    public void onGotoBuy(View v) {
        String url = getString(R.string.shop_url);
        Intent i = new Intent(Intent.ACTION_VIEW);
        Uri u = Uri.parse(url);
        i.setData(u);
        startActivity(i);
    }

    /**
     * Pro-En builds open BuyCodeActivity in-app with a slide animation; others open shop_url
     * through an external ACTION_VIEW intent.
     */
    public void onGotoBuy2(View v) {
        if (AppHelper.isProEnFamily(this)) {
            Intent i = new Intent(EditVIPActivity.this, BuyCodeActivity.class);
            startActivity(i);
            this.overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
        } else {
            onGotoBuy(v);
        }
    }

    /**
     * Registration-plus-VIP path. It attaches a reg3 request built from the current user, sends
     * the whole request JSON to /regVipP2, and parses the reply with handleVipResponse instead of
     * decrypting it.
     */
    public void onSaveVip1(View v) {
        EditText etVipPasswd = (EditText) this.findViewById(R.id.etVipPasswd);
        String vipPasswd = etVipPasswd.getText().toString().trim().toUpperCase();
        if (vipPasswd.length() != 19 || !vipPasswd.contains("-")) {
            // invalid
            Toast.makeText(EditVIPActivity.this, R.string.bad_vip_passwd, Toast.LENGTH_LONG).show();
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(EditVIPActivity.this, R.string.network_not_ok, Toast.LENGTH_LONG).show();
            return;
        }

        AnalyticsLogger.logEvent(EditVIPActivity.this, "vipSave1");

        final VipRequest request = new VipRequest();
        request.setVp(Base64Util.encodeNoWrap(vipPasswd));
        request.setDeviceId(App.getDeviceId(getBaseContext()));
        request.setTheTime(System.currentTimeMillis());
        String userJson = gson.toJson(RegisterManager.buildUser(this));
        Reg3Req reg3Req = new Reg3Req();
        String cmdReg3 = "reg3";

        String encryptedValue = userJson;
        // The plain user JSON is passed through EnvelopeCodec with command "reg3", and that output
        // is what the Reg3Req carries.
        String decryptedValue = EnvelopeCodec.apply(encryptedValue, cmdReg3);
        reg3Req.setReqJson(decryptedValue);
        // This nests JSON: the reg3 JSON string sits inside the request, which is serialized once
        // more in subscribe.
        request.setReg3ReqJson(gson.toJson(reg3Req));

        Observable<String> ob = Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(final ObservableEmitter<String> e) throws InterruptedException, ExecutionException, TimeoutException {
                        // The request is serialized on the io thread at subscription, after all of
                        // its fields were set above.
                        String result = fetchRegVipP2Response(gson.toJson(request));
                        e.onNext(result);
                    }

                });

        ob.subscribeOn(Schedulers.io())

                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showProgressDialog();
                    }


                    @Override
                    public void onNext(String value) {
                        if (value == null || value.indexOf("failed") > -1) {
                            showActivationError(getString(R.string.vip_passwd_failed));
                        } else {
                            handleVipResponse(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showActivationError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void onSaveVip2(View v) {
        // Routes the second button by channel: enterprise to submitEntVip, everything else to
        // submitVip2.
        if (AppHelper.isEnterpriseChannel(this)) {
            submitEntVip();
        } else {
            submitVip2();
        }
    }

    /**
     * Same request as submitVip2, sent to the server of the setting.
     *
     * @param v clicked view
     */
    public void onSaveVip3(View v) {
        EditText etVipPasswd = (EditText) this.findViewById(R.id.etVipPasswd);
        String vipPasswd = etVipPasswd.getText().toString().trim().toUpperCase();
        if (vipPasswd.length() != 19 || !vipPasswd.contains("-")) {
            // invalid
            Toast.makeText(EditVIPActivity.this, R.string.bad_vip_passwd, Toast.LENGTH_LONG).show();
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(EditVIPActivity.this, R.string.network_not_ok, Toast.LENGTH_LONG).show();
            return;
        }

        // The separate event name keeps this path apart from vipSave2 in analytics, although the
        // request is the same.
        AnalyticsLogger.logEvent(EditVIPActivity.this, "vipSave3");

        final VipRequest request = new VipRequest();
        request.setVp(Base64Util.encodeNoWrap(vipPasswd));
        request.setDeviceId(App.getDeviceId(getBaseContext()));
        request.setTheTime(System.currentTimeMillis());
        Gson gson = new Gson();
        String reqJson = gson.toJson(request);
        EncryptedValue value;
        value = CipherHelper.encrypt(Base64Codec.getInstance(), reqJson, "regVip2");
        // Same request as submitVip2, to the server of the setting. The reply still goes through
        // handleActivationResponse, so the channel decides the decrypt command.
        final Uri uri = Uri.parse(AppUrls.getSmsServiceUrl(this) + "/regVip2").buildUpon()
                .appendQueryParameter("vps", ParamCipher.encode(value.getValue()))
                .build();

        Observable<String> ob = Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(final ObservableEmitter<String> e) throws InterruptedException, ExecutionException, TimeoutException {
                        String result = fetchVipResponse(uri.toString());
                        e.onNext(result);
                    }

                });

        ob.subscribeOn(Schedulers.io())

                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showProgressDialog();
                    }

                    @Override
                    public void onNext(String value) {
                        // The same substring rule applies as in submitVip2: a null reply or any
                        // reply containing "failed" counts as a wrong code.
                        if (value == null || value.indexOf("failed") > -1) {
                            showActivationError(getString(R.string.vip_passwd_failed));
                        } else {
                            handleActivationResponse(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showActivationError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
