package com.syvotec.wozhuan3;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.server.AppServer;
import com.syvotec.wozhuan3.ui.email.EditFwdEmailTargetsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditFwdEmailTargetsActivityTest {

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        CoreTestSupport.resetStores();
    }

    @Test
    public void targetsAreValidatedAddedRemovedAndKeptWithinTheFreeQuota() {
        EditFwdEmailTargetsActivity screen = Robolectric.buildActivity(EditFwdEmailTargetsActivity.class).setup().get();
        EditText input = screen.findViewById(R.id.etInputNewEmailaddressList);
        View add = screen.findViewById(R.id.btnInsertNewEmailaddressList);
        ListView list = screen.findViewById(R.id.lvEmailAddressList);

        input.setText("not an address");
        click(add);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(screen.getString(R.string.no_email_to_insert), ShadowToast.getTextOfLatestToast());

        input.setText("a@mail.test");
        click(add);
        input.setText("b@mail.test");
        click(add);
        assertEquals(2, list.getAdapter().getCount());

        // two targets are over the free quota of one: the upgrade is offered and nothing is stored
        click(screen.findViewById(R.id.tvSaveEmailaddressLists));
        assertEquals(screen.getString(R.string.upgrade_tip), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(KeyValueStore.getInstance(screen).getValue("DB_EMAIL_TARGETS"));

        // the newest target is on top; delete it
        View row = list.getAdapter().getView(0, null, list);
        click(row.findViewById(R.id.btnDeleteEmailAddress));
        MailTestSupport.confirm();
        assertEquals(1, list.getAdapter().getCount());

        click(screen.findViewById(R.id.tvSaveEmailaddressLists));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("[{\"email\":\"a@mail.test\",\"verified\":false}]",
                KeyValueStore.getInstance(screen).getValue("DB_EMAIL_TARGETS"));
    }

    @Test
    public void aTargetIsVerifiedThroughTheServerAndAFailedVerificationIsTold() throws Exception {
        AppServer server = ServerTestSupport.startServer();
        EditFwdEmailTargetsActivity screen = Robolectric.buildActivity(EditFwdEmailTargetsActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etInputNewEmailaddressList)).setText("a@mail.test");
        click(screen.findViewById(R.id.btnInsertNewEmailaddressList));
        ListView list = screen.findViewById(R.id.lvEmailAddressList);
        View verify = list.getAdapter().getView(0, null, list).findViewById(R.id.btnVerifyEmailAddress);
        try {
            click(verify);
            MailTestSupport.confirm();
            ServerTestSupport.await(() -> !server.emailChecks.isEmpty());
            assertEquals("a@mail.test", server.emailChecks.get(0).getTo());
        } finally {
            server.stop();
        }
        // with the server gone no mail is sent, and the screen says so
        click(verify);
        MailTestSupport.confirm();
        String failed = screen.getString(R.string.verify_email_failed, screen.getString(R.string.error));
        ServerTestSupport.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }
}
