package com.syvotec.wozhuan3.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.common.domain.VipRequest;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.server.AppServer;
import com.syvotec.wozhuan3.util.Base64Util;
import com.syvotec.wozhuan3.util.LicenseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A code of the wrong form stays on the screen; a well-formed one is sent and refused, and no licence is kept. */
@RunWith(RobolectricTestRunner.class)
public class EditVIPActivityTest {
    private AppServer server;
    private EditVIPActivity screen;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0).start();
        KeyValueStore.getInstance(RuntimeEnvironment.getApplication()).putValue("DB_SMS_SERVICE_URL", server.getUrl());
        screen = Robolectric.buildActivity(EditVIPActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String activate(String code) throws Exception {
        ((EditText) screen.findViewById(R.id.etVipPasswd)).setText(code);
        screen.findViewById(R.id.btnSaveVip2).performClick();
        long end = System.currentTimeMillis() + 20000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aCodeOfTheWrongFormIsRefusedOnTheScreen() throws Exception {
        assertEquals(screen.getString(R.string.bad_vip_passwd), activate("ABCD-EFGH-IJKL"));
        assertTrue(server.vip.requests.isEmpty());
    }

    @Test
    public void aWellFormedCodeIsSentAndTheRefusalShown() throws Exception {
        assertEquals(screen.getString(R.string.vip_failed_submit_failed) + ":" + screen.getString(R.string.vip_passwd_failed),
                activate(" abcd-efgh-ijkl-mnop "));
        VipRequest sent = server.vip.requests.get(0);
        assertEquals(Base64Util.encodeNoWrap("ABCD-EFGH-IJKL-MNOP"), sent.getVp());
        assertEquals(App.getDeviceId(screen), sent.getDeviceId());
        assertFalse(screen.isFinishing());
        assertFalse(LicenseManager.isLicenseValid(screen));
        assertNull(KeyValueStore.getInstance(screen).getValue("LC"));
    }
}
