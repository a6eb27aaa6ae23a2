package com.syvotec.wozhuan3.ui.misc;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.domain.ISMS;
import com.syvotec.wozhuan3.util.SmsForwarder;

import java.util.List;

/**
 * Forwards one message (the "sms" extra) by SMS to the numbers the user types, as the forwarded
 * content settings shape it, through the SMS channel.
 */
public class FwdSMSActivity extends BaseSubActivity {
    private ISMS sms;
    private String text;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fwd_sms);
        super.onCreate(savedInstanceState);
        sms = (ISMS) getIntent().getSerializableExtra("sms");
        text = SmsForwarder.buildFwdText(this, sms.getBody(), sms.getFromAddress());
        ((TextView) findViewById(R.id.tvFwdSMSContent)).setText(text);
        setTitle(R.string.title_fwdsms);
    }

    public void onFwdSMS(View view) {
        List<String> targets = SmsForwarder.splitTargets(((EditText) findViewById(R.id.etFwdSMSTo)).getText().toString());
        if (targets.isEmpty()) {
            Toast.makeText(this, R.string.fwdsms_no_targets, Toast.LENGTH_SHORT).show();
            return;
        }
        SmsForwarder.forwardText(this, sms.getMessageId(), sms.getFromAddress(), text, sms.getOccurTime(), TextUtils.join(" ", targets));
        Toast.makeText(this, R.string.fwdsms_ok, Toast.LENGTH_SHORT).show();
        finish();
    }
}
