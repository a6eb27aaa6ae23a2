package com.syvotec.wozhuan3;

import static com.syvotec.wozhuan3.CoreTestSupport.context;
import static com.syvotec.wozhuan3.CoreTestSupport.idle;
import static com.syvotec.wozhuan3.CoreTestSupport.lastSent;
import static com.syvotec.wozhuan3.CoreTestSupport.saveRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.util.FwdLimitHelper;
import com.syvotec.wozhuan3.util.StartupPolicy;
import com.syvotec.wozhuan3.util.StatCollector;
import com.syvotec.wozhuan3.util.TestMessageSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The forward switch, the free tier and the user's monthly cap. */
@RunWith(RobolectricTestRunner.class)
public class ForwardLimitsTest {

    @After
    public void tearDown() {
        CoreTestSupport.resetStores();
    }

    @Before
    public void setUp() {
        CoreTestSupport.startFwdService();
        saveRule(3, null, null, "13900000000");
    }

    private static void monthCount(int count) {
        KeyValueStore.getInstance(context()).putMapValue("FWD_STAT_BY_MONTH_MAP", StatCollector.monthKey(), String.valueOf(count));
    }

    @Test
    public void switchOffStopsForwarding() {
        StartupPolicy.applySwitch(false, context());
        TestMessageSender.broadcastTestMessage(context(), "10086", "hello");
        idle();
        assertNull(lastSent());
    }

    @Test
    public void freeTierStopsAfterItsMonthlyCount() {
        monthCount(30);
        TestMessageSender.broadcastTestMessage(context(), "10086", "thirtieth");
        idle();
        assertEquals("13900000000", lastSent()[0]);
        CoreTestSupport.smsManager().clearLastSentMultipartTextMessageParams();
        TestMessageSender.broadcastTestMessage(context(), "10087", "over the free tier");
        idle();
        assertNull(lastSent());
    }

    @Test
    public void monthlyCapSwitchesForwardingOffAndWarnsOnce() throws Exception {
        FwdLimitHelper.applySecurityConfig(context(), 5, null, "13800000000", true, true);
        monthCount(6);
        Robolectric.buildService(BriroDorCoreService.class).create().startCommand(0, 1);
        for (int i = 0; i < 300 && (StartupPolicy.isSwitchOn(context()) || !FwdLimitHelper.isWarnSent(context())); i++) {
            Thread.sleep(100);
        }
        assertFalse(StartupPolicy.isSwitchOn(context()));
        assertEquals("13800000000", lastSent()[0]);
        assertTrue(lastSent()[1].contains("6"));
        assertTrue(FwdLimitHelper.isWarnSent(context()));
    }
}
