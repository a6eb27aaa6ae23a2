package com.syvotec.wozhuan3.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.common.domain.RegAllRequest;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.server.AppServer;
import com.syvotec.wozhuan3.util.LoginState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditLoginActivityTest {
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0).start();
        KeyValueStore.getInstance(RuntimeEnvironment.getApplication()).putValue("DB_SMS_SERVICE_URL", server.getUrl());
        RegAllRequest account = new RegAllRequest();
        account.setUserName("13800000001");
        account.setUserPasswd("secret1");
        server.accounts.put("13800000001", account);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private EditLoginActivity login(String password) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditLoginActivity.class)
                .putExtra("fromRegister", true);
        EditLoginActivity screen = Robolectric.buildActivity(EditLoginActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.etLoginUserName)).setText("13800000001");
        ((EditText) screen.findViewById(R.id.etLoginPasswd)).setText(password);
        screen.findViewById(R.id.btnLogin).performClick();
        long end = System.currentTimeMillis() + 20000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    @Test
    public void anAccountLogsInAndTheRegisterScreenHearsIt() throws Exception {
        EditLoginActivity screen = login("secret1");
        assertEquals(screen.getString(R.string.login_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("loginOk", false));
        assertTrue(LoginState.isLoggedIn(screen));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        EditLoginActivity screen = login("wrong12");
        assertEquals(screen.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(LoginState.isLoggedIn(screen));
    }
}
