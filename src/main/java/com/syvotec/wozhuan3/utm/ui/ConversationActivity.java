/*
 * Shows one SMS thread and sends replies from it, or starts a new thread when the intent carries
 * no conversation id. onCreate binds the views, the SmsManager and SmsDbHelper. For an existing
 * thread, onResume loads its messages on a background task, marks them read and registers a
 * receiver that appends incoming SMS to the list; onPause unregisters that receiver. A send goes
 * through SmsManager, stores the SMS through SmsForwarder, and adds it to the shared messages list
 * that the adapter displays.
 */
package com.syvotec.wozhuan3.utm.ui;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.util.ContactUtil;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.domain.SMS;
import com.syvotec.wozhuan3.prefs.SmsDbHelper;
import com.syvotec.wozhuan3.util.SmsForwarder;
import com.syvotec.wozhuan3.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ConversationActivity extends BaseSubActivity implements View.OnClickListener {

    Intent intent;
    /**
     * A value of 0 means a new conversation not yet tied to a thread; it is set from the intent
     * extra, or from the typed address on the first valid send.
     */
    int conversationId;
    private RecyclerView recyclerView;
    public SMSConversationAdapter adapter;
    private ProgressBar progressBar;
    Button sendButton;
    Button addContactButton;
    LinearLayout newConversationLayout;
    EditText messageEdit;
    EditText phoneEdit;
    SmsManager smsManager;
    SmsDbHelper smsDatabase;
    /**
     * LoadConversationTask replaces this list, while sends and the receiver append to it; each
     * adapter is built over the current list, so notifyDataSetChanged shows the appended entries.
     */
    private List<SMS> messages = new ArrayList<>();
    private SMSBroadcastReceiver smsReceiver;

    private void cancelNotifications() {
        NotificationManager notificationManager = (NotificationManager)
                getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, not only those for this thread.
        notificationManager.cancelAll();
    }

    private void confirmDeleteConversation() {
        AlertDialog.Builder confirmDialog = new AlertDialog.Builder(this);
        confirmDialog.setTitle(getString(R.string.confirm_delete));
        confirmDialog.setMessage(getString(R.string.are_you_sure));
        confirmDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes the thread by its current id, then leaves the screen before closing the
                // dialog.
                smsDatabase.deleteThread(conversationId);
                onBackPressed();
                dialog.dismiss();

            }
        });
        confirmDialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog d = confirmDialog.create();
        d.show();

    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Asks for SEND_SMS and RECEIVE_SMS together when either one is missing, using request code 1,
     * which onRequestPermissionsResult checks.
     */
    public void requestSmsPermissions() {
        String sendPermission = Manifest.permission.SEND_SMS;
        String receivePermission = Manifest.permission.RECEIVE_SMS;

        int hasSendSMSPermission = ContextCompat.checkSelfPermission(getApplicationContext(), sendPermission);
        int hasReceiveSMSPermission = ContextCompat.checkSelfPermission(getApplicationContext(), receivePermission);
        if (hasSendSMSPermission != PackageManager.PERMISSION_GRANTED || hasReceiveSMSPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{sendPermission, receivePermission}, 1);
        }
    }

    /**
     * Needs at least one message in the list. The first message's address loses its "+" signs, and
     * an all-digit result is looked up as a contact name: "+8613800000000" is looked up as
     * "8613800000000", while a sender such as "Info" is shown as it is.
     */
    public void updateTitle() {
        String address = messages.get(0).get_address().replace("+", "");
        String title;
        if (address.matches("[0-9]+")) {
            title = ContactUtil.getContactName(getApplicationContext().getContentResolver(), address);
        } else {
            title = address;
        }

        setTitle(title);
    }

    @Override
    public void onClick(View view) {
        // Holds the string resource of the toast shown after the switch; the default case returns
        // early, so other views show no toast.
        int message = 0;

        switch (view.getId()) {
            case R.id.btn_conversation_send: {
                String address;
                boolean isNewConversation = false;
                // For a new conversation, the thread id is resolved from the typed address once it
                // is valid, so later sends and reloads use that thread.
                if (conversationId == 0) {
                    isNewConversation = true;
                    address = phoneEdit.getText().toString();
                } else {
                    address = smsDatabase.addressForThread(conversationId);
                }

                // Accepts only digits and "+", so an empty field or "+44 20" with a space gets the
                // enter_valid_number toast and nothing is sent.
                if (address != null && !address.equals("") && address.matches("[0-9\\+]+")) {
                    if (isNewConversation) conversationId = smsDatabase.threadIdForAddress(address);
                    // No sent or delivery PendingIntents are passed, so the sms_sent toast appears
                    // as soon as this call returns.
                    smsManager.sendTextMessage(address, null, messageEdit.getText().toString(), null, null);
                    SMS sms = new SMS(address, messageEdit.getText().toString(), AppUrls.READ_STATE_READ, TimeUtils.getNowStandardDateTime(), conversationId, 2);
                    SmsForwarder.saveSms(this, sms);
                    messages.add(sms);

                    // A new conversation has no adapter yet, so one is built over messages and the
                    // entry row is hidden; otherwise the existing adapter is told that the list
                    // grew.
                    if (isNewConversation) {
                        adapter = new SMSConversationAdapter(messages);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        newConversationLayout.setVisibility(View.INVISIBLE);
                        setTitle(ContactUtil.getContactName(getApplicationContext().getContentResolver(), address));
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                    messageEdit.setText("");
                    // The message just added is at the last index.
                    recyclerView.smoothScrollToPosition(messages.size() - 1);

                    message = R.string.sms_sent;
                } else {
                    message = R.string.enter_valid_number;
                }
                break;
            }
            case R.id.btn_conversation_add_contact: {
                message = R.string.coming_soon;
                break;

            }
            default:
                return;
        }
        Toast.makeText(this, getString(message), Toast.LENGTH_SHORT).show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_conversation);
        super.onCreate(savedInstanceState);
        intent = getIntent();

        // A missing extra gives 0, which means a new conversation; the title stays "new
        // conversation" until a send or a load replaces it.
        conversationId = intent.getIntExtra(getString(R.string.intent_conversation_id), 0);
        setTitle(getString(R.string.new_conversation));

        progressBar = findViewById(R.id.progress_bar_conversation);
        recyclerView = findViewById(R.id.rv_conversation);
        newConversationLayout = findViewById(R.id.ll_new_conversation);
        phoneEdit = findViewById(R.id.et_conversation_phone);
        messageEdit = findViewById(R.id.et_conversation_message);
        addContactButton = findViewById(R.id.btn_conversation_add_contact);
        sendButton = findViewById(R.id.btn_conversation_send);

        sendButton.setOnClickListener(this);
        addContactButton.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        smsManager = SmsManager.getDefault();

        requestSmsPermissions();

        smsDatabase = new SmsDbHelper(getApplicationContext());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_conversation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            case R.id.action_delete_conversation: {
                confirmDeleteConversation();
                return true;
            }
            default : return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When either permission is refused, the request is made again straight away.
        if (requestCode == 1) {
            if (!(grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                requestSmsPermissions();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only an existing thread is loaded and listened to; a new conversation keeps its entry
        // row visible and has no receiver.
        if (conversationId != 0) {
            newConversationLayout.setVisibility(View.INVISIBLE);
            new LoadConversationTask().execute();
            // A fresh receiver is registered on each resume, which pairs with the unregister in
            // onPause.
            smsReceiver = new SMSBroadcastReceiver();
            registerReceiver(smsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
        }

        cancelNotifications();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The thread's receiver listens only while the thread is shown.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    /**
     * doInBackground replaces messages off the main thread and marks the thread read.
     * onPostExecute then builds a fresh adapter over the list, scrolls to the last message and
     * takes the title from the first one.
     */
    class LoadConversationTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            messages = smsDatabase.getThreadMessages(conversationId);
            smsDatabase.markThreadRead(conversationId);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            adapter = new SMSConversationAdapter(messages);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.INVISIBLE);
            recyclerView.scrollToPosition(messages.size() - 1);
            updateTitle();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each PDU in the broadcast becomes one list entry, with its thread id looked up by sender,
     * and the adapter is refreshed after every entry. These messages are only added to the shown
     * list; this receiver does not store them.
     */
    public class SMSBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    SmsMessage[] msgs = new SmsMessage[pdus.length];
                    SmsDbHelper smsDatabase = new SmsDbHelper(context);
                    for (int i = 0; i < msgs.length; i++) {
                        // From API 23 on, the "format" extra is passed to the two-argument
                        // createFromPdu; older releases use the single-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String format = bundle.getString("format");
                            msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i], format);
                        } else {
                            msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        }
                        SMS sms = new SMS(msgs[i].getOriginatingAddress(), msgs[i].getMessageBody(), smsDatabase.threadIdForAddress(msgs[i].getOriginatingAddress()), TimeUtils.getNowStandardDateTime());
                        messages.add(sms);
                        adapter.notifyDataSetChanged();

                    }

                }
            }
        }
    }
}
