package com.syvotec.wozhuan3.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.domain.FwdLog;
import com.syvotec.wozhuan3.prefs.ForwardLogDao;
import com.syvotec.wozhuan3.ui.main.fwdlogs.FwdLogsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The main menu's forward log: the logs newest first, or the empty view. */
@RunWith(RobolectricTestRunner.class)
public class FwdLogsActivityTest {
    private Application app;

    @Before
    public void setUp() {
        MainTestSupport.resetStores();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private FwdLogsActivity openFromMainMenu() {
        MainActivity main = MainTestSupport.launchMain();
        shadowOf(main).clickMenuItem(101);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FwdLogsActivity.class.getName(), next.getComponent().getClassName());
        FwdLogsActivity logs = Robolectric.buildActivity(FwdLogsActivity.class, next).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return logs;
    }

    private static FwdLog log(long time, String content) {
        FwdLog log = new FwdLog();
        log.setDatetime(time);
        log.setFrom("95588");
        log.setFwdTo("13800000001");
        log.setRuleName("bank");
        log.setContent(content);
        log.setSourceMessageType("sms");
        log.setDestMessageType("sms");
        return log;
    }

    @Test
    public void listsTheForwardLogNewestFirstOrItsEmptyView() {
        assertEquals(View.VISIBLE, openFromMainMenu().findViewById(R.id.empty_view).getVisibility());

        ForwardLogDao.getInstance(app).insert(log(1000L, "older"));
        ForwardLogDao.getInstance(app).insert(log(2000L, "newer"));
        FwdLogsActivity logs = openFromMainMenu();
        assertEquals(View.GONE, logs.findViewById(R.id.empty_view).getVisibility());
        RecyclerView list = logs.findViewById(R.id.fwdlogs_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView first = list.getChildAt(0).findViewById(R.id.tv_fwdlog_content);
        assertEquals(app.getString(R.string.fwdlog_content_template, "newer"), first.getText().toString());
    }
}
