package com.syvotec.wozhuan3.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.server.AppServer;
import com.syvotec.wozhuan3.util.LicenseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Without a licence the VIP screen shows the free state and its offers; unbinding is refused. */
@RunWith(RobolectricTestRunner.class)
public class VipStatusActivityTest {
    private AppServer server;
    private VipStatusActivity screen;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0).start();
        KeyValueStore.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).putValue("DB_SMS_SERVICE_URL", server.getUrl());
        screen = Robolectric.buildActivity(VipStatusActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Class<?> opened(int buttonId) throws ClassNotFoundException {
        screen.findViewById(buttonId).performClick();
        return Class.forName(shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void freeStateWithItsOffersAndInfoPages() throws Exception {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlNotVIP).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rlIsVIP).getVisibility());
        assertEquals(EditVIPActivity.class, opened(R.id.btnVIPNow));
        assertEquals(VipInfoActivity.class, opened(R.id.btnVIPInfo2));
        screen.findViewById(R.id.btnFreeNow).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.product-site.example/en/", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void unbindingIsRefusedByTheServer() throws Exception {
        screen.findViewById(R.id.btnVIPUnbind).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        long end = System.currentTimeMillis() + 20000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(screen.getString(R.string.unvip_failed_submit_failed) + ":" + screen.getString(R.string.unvip_passwd_failed),
                ShadowToast.getTextOfLatestToast());
        assertEquals(App.getDeviceId(screen), server.vip.requests.get(0).getDeviceId());
        assertFalse(screen.isFinishing());
        assertFalse(LicenseManager.isLicenseValid(screen));
    }

    @Test
    public void aReplyArrivingAfterTheScreenIsClosedIsDropped() throws Exception {
        ActivityController<VipStatusActivity> closing = Robolectric.buildActivity(VipStatusActivity.class).setup();
        closing.get().findViewById(R.id.btnVIPUnbind).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        long end = System.currentTimeMillis() + 20000;
        while (server.vip.requests.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        List<Throwable> crashes = new ArrayList<>(); // on a phone these end the app
        RxJavaPlugins.setErrorHandler(crashes::add);
        closing.pause().stop().destroy();
        end = System.currentTimeMillis() + 3000;
        while (crashes.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RxJavaPlugins.reset();
        assertEquals(Collections.emptyList(), crashes);
        assertNull(ShadowToast.getLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
