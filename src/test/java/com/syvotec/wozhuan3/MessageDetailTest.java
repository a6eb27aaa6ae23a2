package com.syvotec.wozhuan3;

import static com.syvotec.wozhuan3.CoreTestSupport.context;
import static com.syvotec.wozhuan3.CoreTestSupport.idle;
import static com.syvotec.wozhuan3.CoreTestSupport.lastSent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.TextView;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.RuleDisplayTest;
import com.syvotec.wozhuan3.ui.misc.FwdSMSActivity;
import com.syvotec.wozhuan3.ui.misc.NewMessageDetailActivity;
import com.syvotec.wozhuan3.ui.rule.EditRuleActivity;
import com.syvotec.wozhuan3.util.MessageFinder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The message detail: the message with its sender's contact name, marked read; reply, call, rule, delete, share, copy, forward. */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailTest {
    private final Application app = (Application) context();

    @Before
    public void setUp() {
        CoreTestSupport.resetStores();
        Robolectric.setupContentProvider(FakeSmsProvider.class, "sms");
        Robolectric.setupContentProvider(RuleDisplayTest.OneContact.class, ContactsContract.AUTHORITY);
        FakeSmsProvider.receive(app, "10086", "Your balance is 42", System.currentTimeMillis() - 60000, 0, 1);
        FakeSmsProvider.receive(app, "10086", "Your bill is ready", System.currentTimeMillis(), 1, 1);
    }

    @After
    public void tearDown() {
        CoreTestSupport.resetStores();
    }

    private NewMessageDetailActivity open() {
        MessageIn sms = MessageFinder.findInbox(app, -1).get(0);
        Intent intent = new Intent(app, NewMessageDetailActivity.class).putExtra("smsIn", sms);
        return Robolectric.buildActivity(NewMessageDetailActivity.class, intent).setup().get();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void showsTheMessageMarksItReadAndRepliesCallsCreatesARuleSharesCopiesForwardsAndDeletes() {
        NewMessageDetailActivity detail = open();

        assertEquals("Carrier(10086)", detail.getTitle().toString());
        assertEquals("Your balance is 42", ((TextView) detail.findViewById(R.id.tvSMSIn)).getText().toString());
        assertFalse(MessageFinder.findInbox(app, -1).get(0).isUnRead());

        detail.onCall(null);
        assertEquals("tel:10086", nextStarted().getDataString());
        shadowOf(detail).clickMenuItem(4);
        assertEquals("10086", nextStarted().getStringExtra("ruleFrom"));
        detail.onCreateFwdRule(null);
        assertEquals(EditRuleActivity.class.getName(), nextStarted().getComponent().getClassName());

        detail.onShare(null);
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Your balance is 42", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(app.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));

        shadowOf(detail).clickMenuItem(7);
        assertEquals("Your balance is 42", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(detail).clickMenuItem(8);
        Intent fwd = nextStarted();
        assertEquals(FwdSMSActivity.class.getName(), fwd.getComponent().getClassName());
        assertEquals("Your balance is 42", ((MessageIn) fwd.getSerializableExtra("sms")).getBody());

        ((EditText) detail.findViewById(R.id.etReply)).setText("Thanks");
        detail.onReply(null);
        assertEquals("10086", lastSent()[0]);
        assertEquals("Thanks", lastSent()[1]);
        assertTrue(detail.isFinishing());

        detail = open();
        detail.onDeleteAll(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, MessageFinder.countMessages(app, -1, -1));
        assertTrue(detail.isFinishing());
    }
}
