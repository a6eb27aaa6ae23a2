package com.syvotec.wozhuan3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.domain.SMS;
import com.syvotec.wozhuan3.prefs.SmsDbHelper;
import com.syvotec.wozhuan3.ui.main.MainActivity;
import com.syvotec.wozhuan3.ui.main.MainTestSupport;
import com.syvotec.wozhuan3.util.TimeUtils;
import com.syvotec.wozhuan3.utm.ui.ConversationActivity;
import com.syvotec.wozhuan3.utm.ui.SMSConversationFragment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The inbox lists one row per conversation, newest first, unread ones in black; opening one marks it
 * read; pull to refresh and scrolling to the end load; importing the phone's SMS again adds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsInboxTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        CoreTestSupport.resetStores();
        Robolectric.setupContentProvider(FakeSmsProvider.class, "sms");
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(context.getPackageName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen, whose SMS tab is the inbox while the app is the default SMS app. */
    private RecyclerView startInbox() {
        MainActivity main = MainTestSupport.launchMain();
        idle();
        RecyclerView list = main.findViewById(R.id.smsconvs_recycler_view);
        layOut(list);
        return list;
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 200);
    }

    private static TextView cell(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void listsConversationsNewestFirstMarksOpenedReadPagesRefreshesAndImportsOnce() {
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 26; i++) {
            FakeSmsProvider.receive(context, "100" + i, "text " + i, now - (30 - i) * 60000L, i == 26 ? 0 : 1, i);
        }
        FakeSmsProvider.receive(context, "1001", "older", now - 3600000L, 1, 1);

        RecyclerView list = startInbox();

        assertEquals(25, list.getAdapter().getItemCount());
        assertEquals("10026", cell(list, 0, R.id.tv_ib_item_addr).getText().toString());
        assertEquals("text 26", cell(list, 0, R.id.tv_ib_item_body).getText().toString());
        assertEquals(0xFF000000, cell(list, 0, R.id.tv_ib_item_addr).getCurrentTextColor());
        assertEquals("10025", cell(list, 1, R.id.tv_ib_item_addr).getText().toString());
        assertEquals(0xFF888888, cell(list, 1, R.id.tv_ib_item_addr).getCurrentTextColor());

        list.scrollBy(0, 100000);
        idle();
        layOut(list);
        assertEquals(26, list.getAdapter().getItemCount());
        assertEquals("text 1", cell(list, 25, R.id.tv_ib_item_body).getText().toString());

        list.scrollToPosition(0);
        layOut(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        row.performClick(); // a second tap before the row is laid out again is dropped
        idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(26, opened.getIntExtra(context.getString(R.string.intent_conversation_id), 0));
        assertEquals(0xFF888888, cell(list, 0, R.id.tv_ib_item_addr).getCurrentTextColor());

        new SmsDbHelper(context).insertSms(new SMS("10030", "fresh", 30, TimeUtils.formatDateTime(now - 1000)));
        SMSConversationFragment inbox = (SMSConversationFragment) ((MainActivity) list.getContext())
                .getSupportFragmentManager().getFragments().get(0);
        inbox.onRefresh();
        idle();
        layOut(list);
        assertEquals("fresh", cell(list, 0, R.id.tv_ib_item_body).getText().toString());

        startInbox();
        assertEquals(2, new SmsDbHelper(context).getThreadMessages(1).size());
    }

    @Test
    public void aPageArrivingAfterTheInboxIsClosedIsDropped() {
        RecyclerView list = startInbox();
        MainActivity main = (MainActivity) list.getContext();
        SMSConversationFragment inbox = (SMSConversationFragment) main.getSupportFragmentManager().getFragments().get(0);
        List<Throwable> crashes = new ArrayList<>(); // on a phone these end the app
        RxJavaPlugins.setErrorHandler(crashes::add);
        inbox.loadSms(TimeUtils.formatCompact(context, System.currentTimeMillis()));
        main.getSupportFragmentManager().beginTransaction().remove(inbox).commitNow();
        idle();
        assertEquals(Collections.emptyList(), crashes);
    }
}
