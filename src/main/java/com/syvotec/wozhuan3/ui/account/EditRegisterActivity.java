/*
 * Registration screen that collects phone number, nickname and password, checks them, posts them
 * as JSON to the SMS service's "/regall" endpoint on a background thread, and handles the JSON
 * reply on the main thread. A tap on the save button runs onSaveRegister, then validateInputs,
 * then submitRegister, then requestRegisterAll, and finally onRegisterResponse or
 * onRegisterFailed. validateInputs copies the trimmed inputs into the fields that the submit and
 * response steps read later, so it must succeed before any request is sent. On success the account
 * is stored and the screen closes. Failures appear in a dialog whose confirmation also closes the
 * screen.
 */
package com.syvotec.wozhuan3.ui.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.util.ConfirmDialog;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.common.domain.RegAllRequest;
import com.syvotec.wozhuan3.common.domain.RegAllResponse;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.util.AddressFormatter;
import com.syvotec.wozhuan3.util.AnalyticsLogger;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.DeviceInfo;
import com.syvotec.wozhuan3.util.LoginState;
import com.syvotec.wozhuan3.util.NetworkUtil;
import com.syvotec.wozhuan3.util.RegisterManager;
import com.syvotec.wozhuan3.util.RemoteCallHelper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public class EditRegisterActivity extends BaseSubActivity {
    private Gson gson = new Gson();
    private ProgressDialog progressDialog;
    /**
     * Static, so one helper is shared by every instance of this screen.
     */
    private static RemoteCallHelper http = new RemoteCallHelper();
    /**
     * These four fields are written only by validateInputs and read by the background request and
     * the success handler.
     */
    private String nickName;
    private String localPhone;
    private String webUserName;
    private String password;
    private EditText nickNameInput;

    private EditText localPhoneInput;
    private EditText webUserNameInput;
    private EditText passwordInput;
    private EditText passwordRepeatInput;
    /**
     * Filled from RegisterManager in initViews. Index 0 pre-fills the phone field and index 1 the
     * nickname field.
     */
    private String[] savedAccounts;
    /**
     * Created in onCreate on the main thread, so dialogs posted through it always open on the UI
     * thread.
     */
    private Handler handler;
    private String savedWebUserName;
    private String savedPassword;

    /**
     * 注册接口
     *
     * @param userName         Web帐号
     * @param userPasswd       Web帐号密码
     * @param phoneNumber      本机手机号
     * @param userNickName     昵称
     * @return 注册结果
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws TimeoutException
     */

    private String requestRegisterAll(String userName, String userPasswd, String phoneNumber,
                                      String userNickName)
            throws InterruptedException, ExecutionException, TimeoutException {
        // The device id is taken from App here, not from user input, so every request carries it.
        RegAllRequest request = new RegAllRequest();
        request.setUserName(userName);
        request.setUserPasswd(userPasswd);
        request.setDeviceId(App.getDeviceId(EditRegisterActivity.this));
        request.setPhoneNumber(phoneNumber);
        request.setNickName(userNickName);
        String jsonData = gson.toJson(request);
        String requestUrl = AppUrls.getSmsServiceUrl(this) + "/regall";
        // The returned string is the raw reply body, which onRegisterResponse parses as
        // RegAllResponse. The declared exceptions pass up to the Observable in submitRegister and
        // reach onError there.
        return http.invokeServiceAsync(this, requestUrl, jsonData);
    }

    /**
     * 显示注册错误
     *
     * @param code 错误码
     */
    private void showRegError(int code) {
        showErrorDialog(
                getRegErrorMessage(code)
        );
    }

    /**
     * Maps server codes 1 to 5 to message resources, for example 3 to reg_failed_web_registered.
     * Any other code, such as 0 or 6, gives an empty message, so the dialog shows only its title.
     */
    private String getRegErrorMessage(int code) {
        int resId = 0;
        switch (code) {
            case 1:
                resId = R.string.reg_failed_inputerror;
                break;
            case 2:
                resId = R.string.reg_failed_phone_registered;
                break;
            case 3:
                resId = R.string.reg_failed_web_registered;
                break;
            case 4:
                resId = R.string.reg_failed_dberror;
                break;
            case 5:
                resId = R.string.reg_failed_unknown_error;
                break;
            default:
                break;
        }
        if (resId != 0) {
            return getString(resId);
        } else {
            return "";
        }
    }

    private void showErrorDialog(final String message) {
        // Posting through the handler lets this be called from any thread while the dialog still
        // opens on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ConfirmDialog.show(EditRegisterActivity.this, getString(R.string.reg_failed), message, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onResult(int which) {
                        // A result of 0 closes the registration screen, and any other result
                        // leaves it open for another try.
                        if(which == 0) {
                            try {
                                EditRegisterActivity.this.finish();
                            } catch (Exception ex) {}
                        }
                    }
                });
            }
        });
    }

    private boolean validateInputs() {
        // The phone must be non-blank and pass AddressFormatter.isMobile, otherwise a specific
        // toast explains why.
        localPhone = localPhoneInput.getText().toString().trim();
        if (StringUtil.isBlank(localPhone) || !AddressFormatter.isMobile(localPhone)) {

            Toast.makeText(EditRegisterActivity.this, R.string.invalid_localphone,
                    Toast.LENGTH_LONG).show();
            return false;
        }
        webUserName = webUserNameInput.getText().toString().trim();
        // A blank web user name, blank password or blank nickname returns false with no toast
        // here. The caller then shows the generic input_not_valid toast.
        if (StringUtil.isBlank(webUserName)) {
            return false;
        }
        password = passwordInput.getText().toString().trim();
        String passwordRepeat = passwordRepeatInput.getText().toString().trim();
        if (StringUtil.isBlank(password) || StringUtil.isBlank(passwordRepeat)) {
            return false;
        }
        if(StringUtil.hasText(password) || StringUtil.hasText(passwordRepeat)) {
            // Mismatched password entries are rejected before the length is checked, so "abc" and
            // "abd" report a mismatch, not a length error.
            if(!password.equals(passwordRepeat)) {
                Toast.makeText(EditRegisterActivity.this, R.string.invalid_password_repeat,
                        Toast.LENGTH_LONG).show();
                return false;
            }
            // The minimum is six characters after trimming: "abc12" is rejected and "abc123"
            // passes.
            if(password.length() < 6) {

                Toast.makeText(EditRegisterActivity.this, R.string.invalid_password_length,
                        Toast.LENGTH_LONG).show();
                return false;
            }
        }
        nickName = nickNameInput.getText().toString().trim();
        if(StringUtil.isBlank(nickName)) {
            return false;
        }
        return true;
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    private void initViews() {
        // The dialog does not stop the rest of setup. The views are still bound and filled, and
        // any answer to the dialog closes the screen.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ConfirmDialog.show(this, R.string.confirm_title, R.string.confirm_need_network, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onResult(int which) {
                    EditRegisterActivity.this.finish();
                }
            });
        }
        localPhoneInput = findViewById(R.id.etLocalPhone);
        passwordInput = findViewById(R.id.etRegPasswd1);
        passwordRepeatInput = findViewById(R.id.etRegPasswd2);
        nickNameInput = findViewById(R.id.etRegNickName);
        webUserNameInput = findViewById(R.id.etWebUserName);
        savedAccounts = RegisterManager.getUserInfo(this);
        if (savedAccounts != null) {
            // Each saved value fills its field only when it has text, so an empty stored value
            // leaves the field as it is.
            if (StringUtil.hasText(savedAccounts[0])) {
                localPhoneInput.setText(savedAccounts[0]);
            }
            if (StringUtil.hasText(savedAccounts[1])) {
                nickNameInput.setText(savedAccounts[1]);
            }
        }
        // RegisterManager.getMobile is the fallback, used only when the saved account left the
        // phone field blank.
        if (StringUtil.isBlank(localPhoneInput.getText().toString())) {
            String savedMobile = RegisterManager.getMobile(this);
            if (StringUtil.hasText(savedMobile)) {
                localPhoneInput.setText(savedMobile);
            }
        }
        savedWebUserName = DeviceInfo.getWebUserName(this);
        if(StringUtil.hasText(savedWebUserName)) {
            webUserNameInput.setText(savedWebUserName);
        }
        savedPassword = DeviceInfo.getWebPasswd(this);
        if(StringUtil.hasText(savedPassword)) {
            // Both password fields get the saved password, so a stored password passes the repeat
            // check without retyping.
            passwordInput.setText(savedPassword);
            passwordRepeatInput.setText(savedPassword);
        }
    }

    private void submitRegister() {
        // The request runs on an io thread and the result is delivered on the main thread, where
        // dismissing dialogs and showing toasts is allowed.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<String> em) throws InterruptedException, ExecutionException, TimeoutException {
                String result = EditRegisterActivity.this.requestRegisterAll(webUserName, password, localPhone, nickName);
                em.onNext(result);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                // onSubscribe runs on the subscribing thread, here the click thread, before the
                // request starts.
                EditRegisterActivity.this.showProgressDialog();
            }

            @Override
            public void onNext(String result) {
                EditRegisterActivity.this.onRegisterResponse(result);
            }

            @Override
            public void onError(Throwable e) {
                // The exception message is only logged. The user always sees the generic code-5
                // message.
                EditRegisterActivity.this.onRegisterFailed(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Network and timeout errors land here through onError, while server-side rejections arrive as
     * a reply in onRegisterResponse.
     */
    public void onRegisterFailed(String message) {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        AppLogger.log("onFailedRegAll:" + message);
        AnalyticsLogger.logEventWithParam(this, "regFailed", "ex", message);
        showRegError(5);
    }

    public void onRegisterResponse(String reply) {
        if (null != progressDialog) {
            // Dismissal errors are swallowed so that the reply is still processed.
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {
                ;
            }
        }

        RegAllResponse response;
        try {
            // Malformed JSON gives a null response instead of an exception, and that sends the
            // flow to the raw-reply branch below.
            response = gson.fromJson(reply, RegAllResponse.class);
        } catch(Exception ex) {
            response = null;
        }
        if (null != response && response.isSuccessful()) {
            AnalyticsLogger.logEventWithParam(this, "regSuccess", "userName", webUserName);
            try {
                // Login state and the four stored values are written before the success toast and
                // finish(). An exception at any step is logged, and the screen then stays open.
                LoginState.setLoginState(this, true);
                // 注册成功
                KeyValueStore.getInstance(EditRegisterActivity.this).putValue(
                        "FWD_WEB_USER_NAME", webUserName);
                KeyValueStore.getInstance(EditRegisterActivity.this).putValue(
                        "FWD_WEB_USER_PASSWD", password);
                KeyValueStore.getInstance(EditRegisterActivity.this).putValue("user.nickname",
                        nickName);
                KeyValueStore.getInstance(EditRegisterActivity.this).putValue("user.mobile",
                        localPhone);
                Toast.makeText(EditRegisterActivity.this, R.string.reg_ok, Toast.LENGTH_LONG).show();
                EditRegisterActivity.this.finish();
            } catch (Exception e) {
                AppLogger.logError("",e);
            }
        } else {
            if (null != response) {
                // A parsed but unsuccessful reply uses its code for the message, for example code
                // 2 shows reg_failed_phone_registered.
                showRegError(response.getCode());
            } else {
                // When the reply cannot be parsed as RegAllResponse, its raw text becomes the
                // dialog message.
                showErrorDialog(reply);
            }
        }
    }

    @Override
    protected boolean shouldShowHomeAsUp() {
        return false;
    }

    public void showProgressDialog() {
        // The last two arguments make the dialog indeterminate and cancelable. Cancelling it does
        // not stop the running request.
        progressDialog = ProgressDialog.show(
                EditRegisterActivity.this, getString(R.string.doing),
                getString(R.string.doing), true, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 155 matches the one used in onGotoLogin. This screen closes only when the
        // login screen returns RESULT_OK with "loginOk" set to true.
        if (RESULT_OK == resultCode && requestCode == 155) {
            if (data.getBooleanExtra("loginOk", false)) {
                EditRegisterActivity.this.finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_register);
        super.onCreate(savedInstanceState);
        // The handler must exist before any error dialog can be posted, which is why it is created
        // here before initViews.
        handler = new Handler();
        initViews();
        setTitle(getString(R.string.navRegister));
    }

    public void onGotoLogin(View v) {
        Intent intent = new Intent(EditRegisterActivity.this, EditLoginActivity.class);
        // "fromRegister" tells the login screen it was opened from registration, and the result
        // comes back through onActivityResult.
        intent.putExtra("fromRegister", true);
        startActivityForResult(intent, 155);
    }

    public void onSaveRegister(View v) {
        int msgResId = 0;
        int duration = Toast.LENGTH_SHORT;
        // The web user name is always overwritten with the trimmed phone number before validation,
        // so the account name sent to the server equals the phone.
        webUserNameInput.setText(localPhoneInput.getText().toString().trim());
        if (!validateInputs()) {
            msgResId = R.string.input_not_valid;
        } else {
            duration = Toast.LENGTH_LONG;
            if (NetworkUtil.isNetworkAvailable(this)) {
                // The network is checked again at submit time because it may have dropped since
                // initViews. Returning here skips the toast at the end.
                submitRegister();
                return;
            }
            msgResId = R.string.network_not_ok;
        }
        Toast.makeText(EditRegisterActivity.this, msgResId, duration).show();
    }
}
