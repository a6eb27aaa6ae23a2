package com.syvotec.wozhuan3.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.server.AppServer;
import com.syvotec.wozhuan3.util.LoginState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A new account registers on the server and logs in from the register screen; a wrong password is refused. */
@RunWith(RobolectricTestRunner.class)
public class EditLoginActivityTest {
    private AppServer server;
    private EditRegisterActivity register;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(0).start();
        KeyValueStore.getInstance(RuntimeEnvironment.getApplication()).putValue("DB_SMS_SERVICE_URL", server.getUrl());
        EditRegisterActivity first = Robolectric.buildActivity(EditRegisterActivity.class).setup().get();
        type(first, R.id.etLocalPhone, "13800000001");
        type(first, R.id.etRegPasswd1, "secret1");
        type(first, R.id.etRegPasswd2, "secret1");
        type(first, R.id.etRegNickName, "Ann");
        first.findViewById(R.id.btnSaveRegister).performClick();
        await();
        assertEquals(first.getString(R.string.reg_ok), ShadowToast.getTextOfLatestToast());
        LoginState.setLoginState(first, false);
        ShadowToast.reset();
        register = Robolectric.buildActivity(EditRegisterActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void await() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private EditLoginActivity login(String password) throws Exception {
        register.findViewById(R.id.btnGotoLogin).performClick();
        Intent intent = shadowOf(register).getNextStartedActivityForResult().intent;
        EditLoginActivity screen = Robolectric.buildActivity(EditLoginActivity.class, intent).setup().get();
        type(screen, R.id.etLoginUserName, "13800000001");
        type(screen, R.id.etLoginPasswd, password);
        screen.findViewById(R.id.btnLogin).performClick();
        await();
        return screen;
    }

    @Test
    public void theNewAccountLogsInAndTheRegisterScreenCloses() throws Exception {
        EditLoginActivity screen = login("secret1");
        assertEquals(screen.getString(R.string.login_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(LoginState.isLoggedIn(screen));
        assertTrue(screen.isFinishing());
        shadowOf(register).receiveResult(new Intent(register, EditLoginActivity.class), Activity.RESULT_OK,
                shadowOf(screen).getResultIntent());
        assertTrue(register.isFinishing());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        EditLoginActivity screen = login("wrong12");
        assertEquals(screen.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(LoginState.isLoggedIn(screen));
    }
}
