package com.syvotec.wozhuan3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.domain.SMS;
import com.syvotec.wozhuan3.prefs.SmsDbHelper;
import com.syvotec.wozhuan3.utm.ui.ConversationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A thread shows its messages (and those arriving while it is shown), sends a reply that is stored as sent, and can be deleted; a new one takes only a valid number. */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SmsDbHelper db = new SmsDbHelper(context);

    @Before
    public void setUp() {
        CoreTestSupport.resetStores();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static ShadowSmsManager.TextSmsParams send(ConversationActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_conversation_message)).setText(text);
        screen.findViewById(R.id.btn_conversation_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    @Test
    public void threadShowsItsMessagesRepliesAndIsDeleted() {
        int thread = db.threadIdForAddress("10086");
        db.insertSms(new SMS("10086", "hello", thread, "2026-12-01 10:00:00"));
        db.insertSms(new SMS("10086", "how are you", thread, "2026-12-01 10:01:00"));
        Intent intent = new Intent(context, ConversationActivity.class).putExtra(context.getString(R.string.intent_conversation_id), thread);
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        ConversationActivity screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView.Adapter<?> shown = ((RecyclerView) screen.findViewById(R.id.rv_conversation)).getAdapter();
        assertEquals(2, shown.getItemCount());
        // the reload on resume leaves the list on screen as it is until its result is shown
        controller.pause().resume();
        assertEquals(2, shown.getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10086", screen.getTitle().toString());

        ShadowSmsManager.TextSmsParams sent = send(screen, "fine");
        assertEquals("10086", sent.getDestinationAddress());
        assertEquals("fine", sent.getText());
        List<SMS> stored = db.getThreadMessages(thread);
        assertEquals(3, stored.size());
        assertEquals(2, stored.get(2).get_type());
        assertEquals(AppUrls.READ_STATE_READ, stored.get(2).get_readState());
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.rv_conversation)).getAdapter().getItemCount());

        context.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("format", "3gpp")
                .putExtra("pdus", new Object[]{CoreTestSupport.deliverPdu("10086", "ok")}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ((RecyclerView) screen.findViewById(R.id.rv_conversation)).getAdapter().getItemCount());

        shadowOf(screen).clickMenuItem(R.id.action_delete_conversation);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(db.getThreadMessages(thread).isEmpty());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void newConversationRefusesAnInvalidNumberThenSendsToAValidOne() {
        ConversationActivity screen = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        EditText phone = screen.findViewById(R.id.et_conversation_phone);

        phone.setText("10-86");
        assertNull(send(screen, "hi"));
        assertEquals(screen.getString(R.string.enter_valid_number), ShadowToast.getTextOfLatestToast());

        phone.setText("10086");
        assertEquals("10086", send(screen, "hi").getDestinationAddress());
        assertEquals(screen.getString(R.string.sms_sent), ShadowToast.getTextOfLatestToast());
        assertEquals("hi", db.getThreadMessages(db.threadIdForAddress("10086")).get(0).get_msg_body());
    }
}
