package com.syvotec.wozhuan3;

import static com.syvotec.wozhuan3.CoreTestSupport.context;
import static com.syvotec.wozhuan3.CoreTestSupport.lastSent;
import static com.syvotec.wozhuan3.CoreTestSupport.receiveSms;
import static com.syvotec.wozhuan3.CoreTestSupport.saveRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syvotec.wozhuan3.prefs.ForwardLogDao;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.util.StatCollector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An incoming SMS that matches a sender rule is forwarded by SMS, logged and counted. */
@RunWith(RobolectricTestRunner.class)
public class SmsForwardTest {

    @After
    public void tearDown() {
        CoreTestSupport.resetStores();
    }

    @Before
    public void setUp() {
        CoreTestSupport.startFwdService();
    }

    @Test
    public void smsMatchingSenderRuleIsForwardedLoggedAndCounted() {
        saveRule(AppUrls.RULE_TYPE_FROM_NUMBER, "10086", null, "13900000000");
        KeyValueStore.getInstance(context()).putValue("contain_source_number", AppUrls.CONTAIN_SOURCE_NUMBER);

        receiveSms("10086", "Your balance is 42");

        String[] sent = lastSent();
        assertEquals("13900000000", sent[0]);
        assertEquals("10086: Your balance is 42", sent[1]);
        assertEquals(1, ForwardLogDao.getInstance(context()).getAll().size());
        assertEquals(1, StatCollector.getMonthFwdCount(context()));
    }

    @Test
    public void smsFromAnotherSenderIsNotForwarded() {
        saveRule(AppUrls.RULE_TYPE_FROM_NUMBER, "10086", null, "13900000000");

        receiveSms("95555", "Your balance is 42");

        assertNull(lastSent());
        assertEquals(0, StatCollector.getMonthFwdCount(context()));
    }
}
