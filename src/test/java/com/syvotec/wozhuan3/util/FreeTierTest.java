package com.syvotec.wozhuan3.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;

import com.brirodor.wozhuans.R;
import com.google.gson.Gson;
import com.syvotec.wozhuan3.LanrenGoingService;
import com.syvotec.wozhuan3.domain.VersionInfo;
import com.syvotec.wozhuan3.prefs.KeyValueStore;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The free tier stays in force: the ongoing notification warns of an overdue registration or a long-out version. */
@RunWith(RobolectricTestRunner.class)
public class FreeTierTest {
    private static final long DAY = 24 * 3600 * 1000L;
    private Context context;
    private KeyValueStore store;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        store = KeyValueStore.getInstance(context);
        store.putValue("FWDSMS_ONGOING_STATE", "true");
        store.putValue("autoswitch", "true");
        store.removeValue("SERVER_VERSION"); // the store outlives a test
        store.removeValue("REGISTER_LAST_TIME");
        // The plain notice of the start and the licence check's notice run in that order, not racing on io threads.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** Starts the ongoing service and asserts its notification's text once the licence check has added the message. */
    private void assertOngoingWarns(String message) throws InterruptedException {
        LanrenGoingService service = Robolectric.buildService(LanrenGoingService.class).create().startCommand(0, 1).get();
        String text = null;
        for (int i = 0; i < 200 && (text == null || !text.endsWith("," + message)); i++) {
            Thread.sleep(50);
            Notification n = shadowOf(service).getLastForegroundNotification();
            text = n == null ? null : shadowOf(n.contentIntent).getSavedIntent().getStringExtra("msgContent");
        }
        assertTrue(text, String.valueOf(text).endsWith("," + message));
    }

    @Test
    public void ongoingNotificationCountsDownAnOverdueRegistration() throws Exception {
        store.putValue("REGISTER_LAST_TIME", String.valueOf(System.currentTimeMillis() - 8 * DAY - 3600000));
        assertOngoingWarns(context.getString(R.string.reg_warning, "4"));
    }

    @Test
    public void ongoingNotificationStopsForAVersionLongOut() throws Exception {
        VersionInfo version = new VersionInfo();
        version.setVersion("2");
        version.setReleaseDate(System.currentTimeMillis() - 40 * DAY);
        store.putValue("SERVER_VERSION", new Gson().toJson(version));
        assertOngoingWarns(context.getString(R.string.update_overtime, "2"));
    }
}
