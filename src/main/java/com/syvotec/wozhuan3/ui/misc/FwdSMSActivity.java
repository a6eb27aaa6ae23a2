package com.syvotec.wozhuan3.ui.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.domain.ISMS;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.util.LicenseManager;
import com.syvotec.wozhuan3.util.SmsForwarder;

import java.util.List;

/**
 * Forwards one message (the "sms" extra) by SMS to the numbers the user types, as the forwarded
 * content settings shape it, through the SMS channel, marked and recorded as a rule's SMS forward is.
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
        // As a rule's SMS forward: refused once the month's free forwards are used up, and each
        // target marked on the message and recorded.
        if (LicenseManager.isLongUnregistered(this)) {
            Toast.makeText(this, R.string.exceed_fwd_count, Toast.LENGTH_LONG).show();
            return;
        }
        String key = sms instanceof MessageIn ? ((MessageIn) sms).getKey() : sms.getMessageId();
        for (String target : targets) {
            SmsForwarder.forwardText(this, key, sms.getFromAddress(), text, sms.getOccurTime(), target);
            SmsForwarder.recordSmsFwd(this, key, sms.getFromAddress(), target, getString(R.string.title_fwdsms), text);
        }
        Toast.makeText(this, R.string.fwdsms_ok, Toast.LENGTH_SHORT).show();
        finish();
    }
}
