package com.syvotec.wozhuan3.ui.wx;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.util.BackupSettingsHelper;
import com.syvotec.wozhuan3.util.GsonJsonCodec;
import com.syvotec.wozhuan3.util.WxForwardHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * WeChat forwarding settings: the WeChat numbers rules may pick (DB_WX_NUMBERS, space separated
 * on screen), the switch, the fall back to SMS on timeout, and dropping retries after a limit.
 */
public class EditFwdWxActivity extends BaseSubActivity {
    private EditText numbersEdit;
    private CheckBox switchBox;
    private CheckBox checkTimeoutBox;
    private CheckBox discardRetryBox;
    private EditText retryLimitEdit;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_fwd_wx);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.nav_fwd_wx));
        numbersEdit = findViewById(R.id.etWxNumbers);
        switchBox = findViewById(R.id.cbWxSwitch);
        checkTimeoutBox = findViewById(R.id.cbWxCheckTimeout);
        discardRetryBox = findViewById(R.id.cbWxDiscardRetry);
        retryLimitEdit = findViewById(R.id.etWxDiscardRetryLimit);
        List<String> numbers = WxForwardHelper.getWxNumbers(this);
        numbersEdit.setText(numbers == null ? "" : android.text.TextUtils.join(" ", numbers));
        switchBox.setChecked(!"false".equals(KeyValueStore.getInstance(this).getValue("DB_WX_SWITCH")));
        checkTimeoutBox.setChecked(WxForwardHelper.isTimeoutCheckOn(this));
        discardRetryBox.setChecked(WxForwardHelper.isDiscardRetry(this));
        retryLimitEdit.setText(String.valueOf(WxForwardHelper.getRetryLimit(this)));
    }

    public void onSaveWxSettings(View view) {
        String limit = retryLimitEdit.getText().toString().trim();
        if (!StringUtil.isDigits(limit)) {
            Toast.makeText(this, R.string.invalid_number, Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> numbers = new ArrayList<>();
        for (String number : Arrays.asList(numbersEdit.getText().toString().trim().split("\\s+"))) {
            if (number.length() > 0 && !numbers.contains(number)) {
                numbers.add(number);
            }
        }
        KeyValueStore.getInstance(this).putValue("DB_WX_NUMBERS", GsonJsonCodec.toJsonStrings(numbers));
        WxForwardHelper.setWxSwitch(this, switchBox.isChecked());
        WxForwardHelper.setCheckTimeout(this, checkTimeoutBox.isChecked());
        WxForwardHelper.setDiscardRetry(this, discardRetryBox.isChecked());
        WxForwardHelper.setRetryLimit(this, Integer.parseInt(limit));
        BackupSettingsHelper.markLastChanged(this);
        Toast.makeText(this, R.string.wx_settings_saved, Toast.LENGTH_SHORT).show();
        finish();
    }
}
