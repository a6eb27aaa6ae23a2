/*
 * Shows one SMS received in the "smsIn" extra, marks it read if it is an unread incoming message,
 * and offers call, forward-rule, copy, forward, share, reply and delete-conversation actions on
 * it. onCreate sets the layout, then loadMessage stores the message in the message field and
 * refreshViews fills the body, time and title. Every action handler reads message, so they all
 * rely on loadMessage having found one. Deleting the conversation and sending a reply both end in
 * deleteAndFinish, which notifies the app that messages changed and then closes the screen.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.util.ConfirmDialog;
import com.brirodor.base.util.ContactUtil;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.EventLogger;
import com.syvotec.wozhuan3.domain.ISMS;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.ui.rule.EditRuleActivity;
import com.syvotec.wozhuan3.util.AddressFormatter;
import com.syvotec.wozhuan3.util.SmsForwarder;
import com.syvotec.wozhuan3.util.TimeUtils;

public class NewMessageDetailActivity extends BaseSubActivity {
    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Set only in loadMessage; it stays null if the intent carried no "smsIn" extra.
     */
    ISMS message;

    TextView bodyView;
    TextView timeView;
    EditText replyEdit;

    private void loadMessage() {
        Intent intent = getIntent();
        ISMS sms;
        // With no intent or no extras the screen closes. A bundle without "smsIn" gives a null
        // sms, which the next check turns into an early return that leaves the views unfilled.
        if (intent != null && intent.getExtras() != null) {
            sms = (ISMS) intent.getExtras().getSerializable("smsIn");
        } else {
            finish();
            return;
        }
        if (sms == null) {
            return;
        }
        message = sms;

        // 标记为已读
        if (message.getType() == 0) {
            if (message instanceof MessageIn) {
                if (((MessageIn) message).isUnRead()) {
                    SmsForwarder.markSmsRead(getBaseContext(), sms.getMessageId());
                }
            }
        }
        refreshViews();
    }

    /**
     * Used after deleting the conversation and after sending a reply. Any exception from the
     * change notification is swallowed, so finish always runs.
     */
    private void deleteAndFinish() {
        try {
            App.notifyMessagesChanged(this);
        } catch (Exception e) {
        }

        finish();
    }

    /**
     * The body and time views are looked up and filled only while their fields are null, so a
     * repeated call keeps the first text. The title is recomputed on every call. For example, a
     * sender "+123" stored as contact "Ann" gives the title "Ann(+123)", and an unknown sender
     * gives just "+123".
     */
    private void refreshViews() {
        if (bodyView == null) {
            bodyView = findViewById(R.id.tvSMSIn);
            if (bodyView != null) {
                bodyView.setText(message.getBody());
            }
        }
        if (timeView == null) {
            timeView =  findViewById(R.id.tvSMSInTime);
            if (timeView != null) {
                timeView.setText(TimeUtils.formatStandardDateTime(this, message.getOccurTime()));
            }
        }

        String cname;
        cname = ContactUtil.getContactName(this, message.getFromAddress());
        if (cname == null) {
            setTitle(message.getFromAddress());
        } else {
            setTitle(cname + "(" + message.getFromAddress() + ")");
        }

    }

    public void onCall(View v) {
        AddressFormatter.callNumber(this, message.getFromAddress());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_messagedetail);
        super.onCreate(savedInstanceState);

        // This must follow setContentView, because refreshViews looks up tvSMSIn and tvSMSInTime
        // in that layout.
        loadMessage();
    }

    /**
     * Opens EditRuleActivity preset to a from-number rule for this sender. Menu item 4 builds the
     * same intent.
     */
    public void onCreateFwdRule(View view) {
        Intent intent = new Intent(getBaseContext(), EditRuleActivity.class);
        intent.putExtra("ruleType", AppUrls.RULE_TYPE_FROM_NUMBER);
        intent.putExtra("ruleFrom", message.getFromAddress());
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 2, 4, 7 and 8 are the ones onOptionsItemSelected matches. The third argument sets
        // each item's order within the always-shown overflow icon.
        SubMenu subMenu1 = menu.addSubMenu("overflow_of_sms_session_flow");
        subMenu1.setIcon(R.drawable.ic_menu);

        subMenu1.add(Menu.NONE, 2, 1, getString(R.string.title_call));
        subMenu1.add(Menu.NONE, 4, 3, getString(R.string.strCreateRuleTitle));
        subMenu1.add(Menu.NONE, 7, 6, getString(R.string.sms_contextmenu_copy));
        subMenu1.add(Menu.NONE, 8, 7, getString(R.string.messages_contextmenu_fwd));

        MenuItem subMenu1Item = subMenu1.getItem();
        subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }

    public void onDeleteAll(View view) {
        ConfirmDialog.show(this, null, getString(R.string.confirm_delete_all), new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(int index) {
                // Index 0 is taken as confirmation. It deletes every inbox message from this
                // sender and closes the screen, and any other index does nothing.
                switch (index) {
                    case 0:
                        SmsForwarder.deleteInboxByAddress(NewMessageDetailActivity.this, message.getFromAddress());
                        deleteAndFinish();

                        break;
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each id is tested in its own if, and since ids differ only one branch runs. The super
        // call always follows.
        if (item.getItemId() == 2) {
            EventLogger.logSimpleEvent("sms detail call");
            AddressFormatter.callNumber(this, message.getFromAddress());
        }

        if (item.getItemId() == 4) {
            // "创建转发规则"
            EventLogger.logSimpleEvent("sms detail create fwd rule");

            Intent intent = new Intent(getBaseContext(), EditRuleActivity.class);
            intent.putExtra("ruleType", AppUrls.RULE_TYPE_FROM_NUMBER);
            intent.putExtra("ruleFrom", message.getFromAddress());
            startActivity(intent);
        }

        if (item.getItemId() == 5) {
            // "删除全部"
            EventLogger.logSimpleEvent("sms detail delete session");
            ConfirmDialog.show(this, null, getString(R.string.confirm_delete_all), new ConfirmDialog.ConfirmListener() {
                @Override
                public void onResult(int index) {
                    switch (index) {
                        case 0:
                            SmsForwarder.deleteInboxByAddress(NewMessageDetailActivity.this, message.getFromAddress());
                            deleteAndFinish();

                            break;
                    }
                }
            });
        }

        if (item.getItemId() == 7) {
            EventLogger.logSimpleEvent("sms detail copy");

            // "复制"
            if (SmsForwarder.copyToClipboard(this, message)) {
                Toast.makeText(this, R.string.copyToClipboardOk, Toast.LENGTH_LONG).show();
            }
        }
        if (item.getItemId() == 8) {
            EventLogger.logSimpleEvent("sms detail fwd");

            // "转发"
            Intent i = new Intent(this, FwdSMSActivity.class);
            // The whole ISMS object goes to FwdSMSActivity as a Serializable extra named "sms".
            i.putExtra("sms", message);
            startActivity(i);
        }

        return super.onOptionsItemSelected(item);
    }

    public void onReply(View view) {
        // Replies are sent only for type 0 messages; other types ignore the button.
        if (message.getType() != 0) {
            return;
        }

        replyEdit = findViewById(R.id.etReply);
        if (replyEdit != null) {
            String body = replyEdit.getText().toString();
            // An empty reply and a message that is not a MessageIn both get the same
            // no_reply_content toast.
            if (body == null || body.length() <= 0 || !(message instanceof MessageIn)) {
                Toast.makeText(this, R.string.no_reply_content, Toast.LENGTH_LONG).show();
            } else {
                MessageIn m = (MessageIn)message;
                SmsForwarder.sendSmsAndRecord(this, body, m.getFromAddress());
                // After sending and recording the reply, the screen closes and listeners are
                // notified of the change.
                deleteAndFinish();
            }
        }
    }

    public void onShare(View view) {
        // Shares only the body as plain text, with the app name as subject, through a system
        // chooser.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        String body = message.getBody();
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(share, getString(R.string.share_to_wx)));
    }
}
