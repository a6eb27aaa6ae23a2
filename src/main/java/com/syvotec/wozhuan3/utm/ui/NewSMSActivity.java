/*
 * Composes a new SMS to one or more recipients. The "To" field can be prefilled from a "replyTo"
 * extra, or extended with numbers chosen in ChooseContactsActivity and joined by single spaces.
 * onCreateNewSMS checks that both fields hold text, then sends the body to each space-separated
 * number through SmsForwarder and logs the event. The view fields are filled by ButterKnife before
 * super.onCreate runs.
 */
package com.syvotec.wozhuan3.utm.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.util.ContactUtil;
import com.brirodor.base.ui.ChooseContactsActivity;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.EventLogger;
import com.syvotec.wozhuan3.util.SmsForwarder;

import java.util.ArrayList;

public class NewSMSActivity extends BaseSubActivity {

    EditText etNewSMSTo;
    EditText etNewSMSContent;

    RelativeLayout rlNewSMSUsers;

    RelativeLayout rlLastContactSMSUsers;

    TextView tvBtnTitleSMSNew;

    /**
     * Sets the recipient only when the intent has extras and a "replyTo" string, then moves focus
     * to the body field.
     */
    private void fillRecipientFromIntent() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) return;
        String replyTo = intent.getStringExtra("replyTo");
        if (replyTo == null) return;
        if (etNewSMSTo != null) {
            etNewSMSTo.setText(replyTo);
            etNewSMSContent.requestFocus();
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    public void onNewSMSChooseTo(View view) {
        Intent i = new Intent(getBaseContext(), ChooseContactsActivity.class);
        // Request code 114 ties this launch to the result handled in onActivityResult.
        startActivityForResult(i, 114);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 114 && resultCode == RESULT_OK) {
            ArrayList<String> selected = intent.getStringArrayListExtra("selected");
            String result = etNewSMSTo.getText().toString();
            String link = " ";
            // Appends the chosen numbers to the current field text with a single space between
            // them, which matches the split in onCreateNewSMS.
            result = ContactUtil.joinRecipients(result, selected, link);
            etNewSMSTo.setText(result);
            etNewSMSTo.setSelected(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_newsms);
        // Binding must run before the listener is set on tvBtnTitleSMSNew, because the field is
        // only filled by the binding.
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        tvBtnTitleSMSNew.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCreateNewSMS(v);
            }
        });

        fillRecipientFromIntent();
        setTitle(this.getString(R.string.navSMSNew));
    }

    public void onCreateNewSMS(View view) {

        boolean blankInput = false;
        // A field that is blank or holds only whitespace shows a toast and returns, so both fields
        // hold text past this check.
        if (etNewSMSTo == null || etNewSMSTo.getText().toString().trim().length() == 0) {
            blankInput = true;
        }
        if (etNewSMSContent == null || etNewSMSContent.getText().toString().trim().length() == 0) {
            blankInput = true;
        }

        if (blankInput) {
            Toast toast = Toast.makeText(getBaseContext(), R.string.bad_new_sms_params, Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        String dstnumbers = null;
        String smsbody = null;

        if (etNewSMSTo.getText() != null && etNewSMSTo.getText().toString().trim().length() > 0) {
            dstnumbers = etNewSMSTo.getText().toString().trim();
        }

        if (etNewSMSContent.getText() != null && etNewSMSContent.getText().toString().trim().length() > 0) {
            smsbody = etNewSMSContent.getText().toString().trim();
        }
        Context context = this;
        boolean sendOnce = false;
        // A recipient string with no space is sent once, and its exceptions are not caught here.
        // Otherwise it is split on single spaces, so "123 456" gives two sends, and a failure is
        // logged while the loop goes on to the next number.
        if (dstnumbers != null && dstnumbers.indexOf(" ") == -1) {
            SmsForwarder.sendSmsSimple(context, smsbody, dstnumbers);
            sendOnce = true;
        } else {
            String[] dsts = dstnumbers.split(" ");
            for (String dst : dsts) {
                try {
                    SmsForwarder.sendSmsSimple(context, smsbody, dst);
                    sendOnce = true;
                } catch (Exception e) {
                    Log.e("WoZhuan2", e.getMessage(), e);
                    EventLogger.logError("send sms to " + dst, e.getMessage(), e);
                }
            }
        }
        // The success toast shows when at least one send returned without throwing.
        if (sendOnce) {
            Toast toast = Toast.makeText(getBaseContext(), R.string.sendSMSok, Toast.LENGTH_LONG);
            toast.show();
        }
        EventLogger.logSimpleEvent("send new sms");
    }

}
