package com.syvotec.wozhuan3;

import static com.syvotec.wozhuan3.CoreTestSupport.idle;
import static com.syvotec.wozhuan3.CoreTestSupport.lastSent;
import static com.syvotec.wozhuan3.CoreTestSupport.saveRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.ui.rule.EditTestRuleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rule test screen: its fake SMS goes through the forwarding pipeline and is forwarded when a rule matches. */
@RunWith(RobolectricTestRunner.class)
public class EditTestRuleActivityTest {

    @Before
    public void setUp() {
        CoreTestSupport.startFwdService();
    }

    private static void test(EditTestRuleActivity screen, String number, String content) {
        ((EditText) screen.findViewById(R.id.etTestFromNumber)).setText(number);
        ((EditText) screen.findViewById(R.id.etTestFromContent)).setText(content);
        screen.onDoTest(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void aFakeSmsMatchingTheRuleIsForwardedAndOtherSendersAreNot() {
        saveRule(AppUrls.RULE_TYPE_FROM_NUMBER, "10086", null, "13900000000");
        EditTestRuleActivity screen = Robolectric.buildActivity(EditTestRuleActivity.class).setup().get();
        screen.onDoTest(null);
        assertEquals(screen.getString(R.string.bad_test_params), ShadowToast.getTextOfLatestToast());

        test(screen, "95555", "hello");
        assertNull(lastSent());

        test(screen, "10086", "hello");
        assertEquals(screen.getString(R.string.test_ok), ShadowToast.getTextOfLatestToast());
        String[] sent = lastSent();
        assertEquals("13900000000", sent[0]);
        assertTrue(sent[1].contains(screen.getString(R.string.testsms_body) + "hello_0"));
    }
}
