package com.syvotec.wozhuan3.ui.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.common.domain.RegAllRequest;
import com.syvotec.wozhuan3.common.domain.RegAllResponse;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.util.LoginState;
import com.syvotec.wozhuan3.util.NetworkUtil;
import com.syvotec.wozhuan3.util.RemoteCallHelper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Logs in with the web user and password of an account made on EditRegisterActivity: POST
 * getSmsServiceUrl + "/login" with a RegAllRequest, answered by a RegAllResponse. A login keeps
 * the user and password as the registration does and sets the LoginState. Opened with
 * "fromRegister", it hands "loginOk" back to the registration screen.
 */
public class EditLoginActivity extends BaseSubActivity {
    private static RemoteCallHelper http = new RemoteCallHelper();
    private Gson gson = new Gson();
    private ProgressDialog progressDialog;
    private EditText userNameInput;
    private EditText passwordInput;
    private String userName;
    private String password;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_login);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.navLogin));
        userNameInput = findViewById(R.id.etLoginUserName);
        passwordInput = findViewById(R.id.etLoginPasswd);
    }

    private String requestLogin() throws InterruptedException, ExecutionException, TimeoutException {
        RegAllRequest request = new RegAllRequest();
        request.setUserName(userName);
        request.setUserPasswd(password);
        return http.invokeServiceAsync(this, AppUrls.getSmsServiceUrl(this) + "/login", gson.toJson(request));
    }

    public void onLogin(View v) {
        userName = userNameInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        if (StringUtil.isBlank(userName) || StringUtil.isBlank(password)) {
            Toast.makeText(this, R.string.input_not_valid, Toast.LENGTH_LONG).show();
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.network_not_ok, Toast.LENGTH_LONG).show();
            return;
        }
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws InterruptedException, ExecutionException, TimeoutException {
                emitter.onNext(requestLogin());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                progressDialog = ProgressDialog.show(EditLoginActivity.this, getString(R.string.doing),
                        getString(R.string.doing), true, true);
            }

            @Override
            public void onNext(String result) {
                onLoginResponse(result);
            }

            @Override
            public void onError(Throwable e) {
                onLoginResponse(null);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void onLoginResponse(String reply) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        RegAllResponse response;
        try {
            response = gson.fromJson(reply, RegAllResponse.class);
        } catch (Exception ex) {
            response = null;
        }
        if (response == null || !response.isSuccessful()) {
            Toast.makeText(this, R.string.login_failed, Toast.LENGTH_LONG).show();
            return;
        }
        LoginState.setLoginState(this, true);
        KeyValueStore.getInstance(this).putValue("FWD_WEB_USER_NAME", userName);
        KeyValueStore.getInstance(this).putValue("FWD_WEB_USER_PASSWD", password);
        Toast.makeText(this, R.string.login_ok, Toast.LENGTH_LONG).show();
        if (getIntent().getBooleanExtra("fromRegister", false)) {
            setResult(RESULT_OK, new Intent().putExtra("loginOk", true));
        }
        finish();
    }
}
