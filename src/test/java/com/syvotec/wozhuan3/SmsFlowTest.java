package com.syvotec.wozhuan3;

import static com.syvotec.wozhuan3.CoreTestSupport.context;
import static com.syvotec.wozhuan3.CoreTestSupport.idle;
import static com.syvotec.wozhuan3.CoreTestSupport.lastSent;
import static com.syvotec.wozhuan3.CoreTestSupport.saveRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.ui.main.MainActivity;
import com.syvotec.wozhuan3.ui.main.MainTestSupport;
import com.syvotec.wozhuan3.ui.main.logs.SMSInFragment;
import com.syvotec.wozhuan3.ui.main.logs.SMSInListView;
import com.syvotec.wozhuan3.ui.misc.DebugFwdActivity;
import com.syvotec.wozhuan3.ui.misc.FwdSMSActivity;
import com.syvotec.wozhuan3.ui.rule.EditRuleActivity;
import com.syvotec.wozhuan3.util.MessageFinder;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The main screen's SMS flow: the phone's SMS newest first, paged, with forward markers, and each message's actions. */
@RunWith(RobolectricTestRunner.class)
public class SmsFlowTest {
    private final Application app = (Application) context();
    private SMSInListView list;

    @Before
    public void setUp() throws ReflectiveOperationException {
        CoreTestSupport.resetStores();
        for (String name : new String[]{"sInAdapter", "savedSmsList"}) {
            Field f = SMSInFragment.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        Robolectric.setupContentProvider(FakeSmsProvider.class, "sms");
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        long now = System.currentTimeMillis();
        for (int i = 0; i < 25; i++) {
            FakeSmsProvider.receive(app, "100" + i, "sms " + i, now - (25 - i) * 60000L, 1, i);
        }
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        CoreTestSupport.resetStores();
    }

    private void startFlow() {
        MainActivity main = MainTestSupport.launchMain();
        idle();
        list = main.findViewById(R.id.lvSMSIn);
    }

    private int count() {
        return list.getCount() - list.getFooterViewsCount();
    }

    private TextView cell(int position, int id) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list).findViewById(id);
    }

    /** A long press on the message at the position, then the menu entry at index. */
    private void choose(int position, int index) {
        cell(position, R.id.tvSMSIn).performLongClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lvSMSFlowContextMenu);
        menu.performItemClick(null, index, index);
        idle();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private Intent nextStarted(Class<?> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void listsTheSmsNewestFirstPagedWithTheirForwardMarkers() {
        saveRule(AppUrls.RULE_TYPE_FROM_NUMBER, "10024", null, "13900000000");
        MessageIn newest = (MessageIn) MessageFinder.findMessages(app, null).get(0);
        new SmsProcessor(app).process(app, newest);

        startFlow();

        assertEquals(20, count());
        assertEquals("sms 24", cell(0, R.id.tvSMSIn).getText().toString());
        assertEquals("sms 5", cell(19, R.id.tvSMSIn).getText().toString());
        assertEquals(View.VISIBLE, cell(0, R.id.tvSMSFowarded).getVisibility());
        assertEquals(app.getString(R.string.fwded, "13900000000"), cell(0, R.id.tvSMSFowarded).getText().toString());
        assertEquals(View.GONE, cell(1, R.id.tvSMSFowarded).getVisibility());

        list.getLoadMoreButton().performClick();
        idle();
        assertEquals(25, count());
        assertEquals("sms 0", cell(24, R.id.tvSMSIn).getText().toString());
    }

    @Test
    public void aLongPressCopiesForwardsCreatesARuleForwardsByTheRulesDebugsAndDeletes() throws Exception {
        saveRule(AppUrls.RULE_TYPE_FROM_NUMBER, "10024", null, "13900000000");
        startFlow();
        String id = MessageFinder.findMessages(app, null).get(0).getMessageId();

        choose(0, 0);
        assertEquals("sms 24", ((ClipboardManager) app.getSystemService(ClipboardManager.class)).getPrimaryClip().getItemAt(0).getText().toString());

        choose(0, 1);
        assertEquals("sms 24", ((MessageIn) nextStarted(FwdSMSActivity.class).getSerializableExtra("sms")).getBody());

        choose(0, 2);
        confirm();
        assertEquals("10024", nextStarted(EditRuleActivity.class).getStringExtra("ruleFrom"));

        choose(0, 3);
        assertEquals("13900000000", lastSent()[0]);

        choose(0, 4);
        assertEquals(id, nextStarted(DebugFwdActivity.class).getStringExtra("debugMsgId"));

        choose(0, 5);
        confirm();
        MailTestSupport.await(() -> MessageFinder.findById(app, id) == null);
        assertEquals(24, MessageFinder.countMessages(app, -1, -1));
    }

    @Test
    public void aRecreatedMainScreenAsksInItsOwnWindow() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        main.recreate();
        idle();
        list = main.get().findViewById(R.id.lvSMSIn);
        assertSame(main.get(), cell(0, R.id.tvSMSIn).getContext());
        choose(0, 2);
        assertSame(main.get(), ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
    }
}
