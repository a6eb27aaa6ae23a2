package com.syvotec.wozhuan3;

import static com.syvotec.wozhuan3.CoreTestSupport.context;
import static com.syvotec.wozhuan3.CoreTestSupport.saveRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.prefs.ForwardLogDao;
import com.syvotec.wozhuan3.ui.main.logs.ViewHolder;
import com.syvotec.wozhuan3.ui.misc.DebugFwdActivity;
import com.syvotec.wozhuan3.ui.misc.FwdSMSActivity;
import com.syvotec.wozhuan3.ui.misc.NewMessageDetailActivity;
import com.syvotec.wozhuan3.ui.misc.SMSListActivity;
import com.syvotec.wozhuan3.ui.misc.SmsStatusBinder;
import com.syvotec.wozhuan3.util.MessageFinder;
import com.syvotec.wozhuan3.util.SmsForwarder;
import com.syvotec.wozhuan3.util.StatCollector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The message screens: forward debug report, manual forward, the forward markers of a row, the SMS list. */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {

    @Before
    public void setUp() {
        CoreTestSupport.resetStores();
        Robolectric.setupContentProvider(FakeSmsProvider.class, "sms");
    }

    @After
    public void tearDown() {
        CoreTestSupport.resetStores();
    }

    @Test
    public void debugReportListsMatchingRulesAndTargets() {
        saveRule(AppUrls.RULE_TYPE_FROM_NUMBER, "10086", null, "13900000000");
        FakeSmsProvider.receive(context(), "10086", "Your balance is 42", System.currentTimeMillis(), 0, 1);
        MessageIn mi = MessageFinder.findInbox(context(), -1).get(0);
        SmsForwarder.handleIncomingSms((App) context(), context(), mi);

        Activity screen = Robolectric.buildActivity(DebugFwdActivity.class,
                new Intent().putExtra("debugMsgId", mi.getMessageId())).setup().get();
        String report = ((TextView) screen.findViewById(R.id.tvDebugFwdInfo)).getText().toString();
        assertTrue(report, report.contains("1 matching rule(s): rule 0"));
        assertTrue(report, report.contains("Forwarded to 13900000000"));
    }

    @Test
    public void messageIsForwardedToTheTypedNumbersAndRecordedWithinTheFreeForwards() {
        MessageIn mi = new MessageIn();
        mi.setMessageId("7");
        mi.setFromAddress("10086");
        mi.setBody("Your balance is 42");
        Object deviceShadow = ReflectionHelpers.getField(SmsManager.getDefault(), "__robo_data__");
        NewSMSActivityTest.RecordingSmsManager recorder = new NewSMSActivityTest.RecordingSmsManager();
        ReflectionHelpers.setField(SmsManager.getDefault(), "__robo_data__", recorder);
        try {
            forwardManually(mi);
            assertEquals(Arrays.asList("13900000000: 10086: Your balance is 42", "13800000000: 10086: Your balance is 42"),
                    recorder.sent);
            assertEquals(2, ForwardLogDao.getInstance(context()).getAll().size());
            assertEquals(2, StatCollector.getMonthFwdCount(context()));
            assertEquals("13900000000 13800000000", SmsForwarder.getFwdTargetsRaw(context(), mi));

            StatCollector.saveMonthFwdCount(context(), 31);
            forwardManually(mi);
            assertEquals(2, recorder.sent.size());
        } finally {
            ReflectionHelpers.setField(SmsManager.getDefault(), "__robo_data__", deviceShadow);
        }
    }

    private static void forwardManually(MessageIn mi) {
        FwdSMSActivity screen = Robolectric.buildActivity(FwdSMSActivity.class,
                new Intent().putExtra("sms", mi)).setup().get();
        ((EditText) screen.findViewById(R.id.etFwdSMSTo)).setText("13900000000, 13800000000");
        screen.onFwdSMS(null);
    }

    @Test
    public void rowShowsEachForwardMarkerAndTheDebugLinkOfAnUnforwardedMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewHolder holder = inflateRow(activity);
        MessageIn sent = message("1");
        Map<String, Object> states = new HashMap<>();
        states.put("fwdWx", "wx-friend");
        states.put("fwdToEmail", true);
        states.put("fwdToWeb", false);
        sent.setStates(states);
        new SmsStatusBinder(activity, holder, sent).applyForwardStates();
        assertEquals("Sent to WeChat wx-friend", holder.forwardedWxText.getText().toString());
        assertEquals(activity.getString(R.string.fwdedEmail), holder.emailForwardedText.getText().toString());
        assertEquals(View.GONE, holder.debugText.getVisibility());

        holder = inflateRow(activity);
        MessageIn notSent = message("2");
        states = new HashMap<>();
        states.put("fwd", "");
        notSent.setStates(states);
        new SmsStatusBinder(activity, holder, notSent).applyForwardStates();
        assertEquals(View.GONE, holder.emailForwardedText.getVisibility());
        holder.debugText.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DebugFwdActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("debugMsgId"));
    }

    @Test
    public void smsListShowsItsFilterSelectsAllAndDeletes() {
        long now = System.currentTimeMillis();
        FakeSmsProvider.receive(context(), "10086", "older", now - 60000, 1, 1);
        FakeSmsProvider.receive(context(), "95555", "other sender", now - 30000, 1, 2);
        FakeSmsProvider.receive(context(), "10086", "newer", now, 1, 1);
        SMSListActivity screen = Robolectric.buildActivity(SMSListActivity.class, new Intent()
                .putExtra("smsFilterType", AppUrls.RULE_TYPE_FROM_NUMBER).putExtra("smsFilterValue", "10086")).setup().get();
        CoreTestSupport.idle();
        ListView list = screen.findViewById(R.id.lvMessages);
        assertEquals("10086", screen.getTitle().toString());
        assertEquals(2, list.getCount());
        shadowOf(list).populateItems();
        assertEquals("newer", ((TextView) list.getChildAt(0).findViewById(R.id.tvSMSContent)).getText().toString());
        list.getChildAt(0).findViewById(R.id.rlSMSList).performClick();
        assertEquals(NewMessageDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(0, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llSMSListTopButtons).getVisibility());
        screen.onSelectAllSMSList(null);
        shadowOf(list).populateItems();
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.cbSMSListItem)).isChecked());

        list.getChildAt(0).findViewById(R.id.rlSMSList).performLongClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvSMSFlowContextMenu)).performItemClick(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CoreTestSupport.idle();
        assertEquals(1, list.getCount());
        assertEquals(2, MessageFinder.findInbox(context(), -1).size());
    }

    private static MessageIn message(String id) {
        MessageIn mi = new MessageIn();
        mi.setMessageId(id);
        mi.setFromAddress("10086");
        mi.setBody("text " + id);
        mi.setRecvDate(System.currentTimeMillis());
        return mi;
    }

    /** A smsin_item row with the views the status binder sets. */
    private static ViewHolder inflateRow(Activity activity) {
        View row = LayoutInflater.from(activity).inflate(R.layout.smsin_item, null);
        ViewHolder holder = new ViewHolder();
        holder.forwardedText = row.findViewById(R.id.tvSMSFowarded);
        holder.forwardedWxText = row.findViewById(R.id.tvSMSFowardedWx);
        holder.webForwardedText = row.findViewById(R.id.tvWebFowarded);
        holder.emailForwardedText = row.findViewById(R.id.tvEmailFowarded);
        holder.wzbotForwardedText = row.findViewById(R.id.tvWzbotFowarded);
        holder.helpText = row.findViewById(R.id.tvSMSHelp0);
        holder.debugText = row.findViewById(R.id.tvSMSDebug0);
        holder.favIcon = row.findViewById(R.id.ivSMSFaved);
        return holder;
    }
}
