package com.syvotec.wozhuan3;

import static com.syvotec.wozhuan3.CoreTestSupport.context;
import static com.syvotec.wozhuan3.CoreTestSupport.lastSent;
import static com.syvotec.wozhuan3.CoreTestSupport.receiveSms;
import static com.syvotec.wozhuan3.CoreTestSupport.saveRule;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvotec.wozhuan3.util.RemoteControlHelper;
import com.syvotec.wozhuan3.util.RemoteReplyHelper;
import com.syvotec.wozhuan3.util.StartupPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Remote commands by SMS, with their settings stored: switch forwarding off / on, reply. */
@RunWith(RobolectricTestRunner.class)
public class RemoteCommandTest {

    @After
    public void tearDown() {
        CoreTestSupport.resetStores();
    }

    @Before
    public void setUp() {
        CoreTestSupport.startFwdService();
        RemoteControlHelper.saveRemoteControlSettings(context(), "turnon1", "turnoff1", true, true, false);
        RemoteReplyHelper.saveSettings(context(), "reply99", true);
    }

    @Test
    public void rightPasswordSwitchesForwardingOffAndOn() {
        receiveSms("13800000000", "turnoff1");
        assertFalse(StartupPolicy.isSwitchOn(context()));
        receiveSms("13800000001", "turnon1");
        assertTrue(StartupPolicy.isSwitchOn(context()));
    }

    @Test
    public void wrongPasswordDoesNothing() {
        receiveSms("13800000000", "turnoff2");
        assertTrue(StartupPolicy.isSwitchOn(context()));
    }

    @Test
    public void replyCommandAnswersTheSenderOfTheLatestForward() {
        saveRule(AppUrls.RULE_TYPE_FROM_NUMBER, "95588", null, "13800000000");
        receiveSms("95588", "Your bill is due");
        CoreTestSupport.smsManager().clearLastSentMultipartTextMessageParams();

        receiveSms("13800000000", "R wrongpw 1 paid already");
        assertNull(lastSent());
        receiveSms("13800000002", "R reply99 paid already");
        assertNull(lastSent());
        receiveSms("13800000001", "R reply99 1 paid already");
        assertArrayEquals(new String[]{"95588", "paid already"}, lastSent());
    }
}
