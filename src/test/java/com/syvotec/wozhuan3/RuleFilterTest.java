package com.syvotec.wozhuan3;

import static com.syvotec.wozhuan3.CoreTestSupport.context;
import static com.syvotec.wozhuan3.CoreTestSupport.idle;
import static com.syvotec.wozhuan3.CoreTestSupport.lastSent;
import static com.syvotec.wozhuan3.CoreTestSupport.saveRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.prefs.RuleStore;
import com.syvotec.wozhuan3.util.TestMessageSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** Content, both and any-number rules; time ranges, exclude numbers, replace rules and templates. */
@RunWith(RobolectricTestRunner.class)
public class RuleFilterTest {

    @After
    public void tearDown() {
        CoreTestSupport.resetStores();
    }

    @Before
    public void setUp() {
        CoreTestSupport.startFwdService();
        KeyValueStore.getInstance(context()).putValue("contain_source_number", AppUrls.NOT_CONTAIN_SOURCE_NUMBER);
    }

    private static String send(String from, String body) {
        CoreTestSupport.smsManager().clearLastSentMultipartTextMessageParams();
        TestMessageSender.broadcastTestMessage(context(), from, body);
        idle();
        String[] sent = lastSent();
        return sent == null ? null : sent[0] + "|" + sent[1];
    }

    private static void replaceRule(Rule rule) {
        RuleStore.saveRules(context(), Collections.singletonList(rule));
    }

    @Test
    public void contentRuleMatchesAnyOrAllKeywords() {
        Rule rule = saveRule(AppUrls.RULE_TYPE_FROM_CONTENT, null, "code bank", "111");
        assertEquals("111|your code 1234", send("1", "your code 1234"));
        rule.setFromContentMatchType(1);
        replaceRule(rule);
        assertNull(send("2", "bank: balance 5"));
        assertEquals("111|bank code 99", send("3", "bank code 99"));
    }

    @Test
    public void bothRuleNeedsSenderAndContent() {
        saveRule(AppUrls.RULE_TYPE_FROM_COMPOSITE, "955", "code", "222");
        assertNull(send("95588", "hello"));
        assertNull(send("10086", "code 1"));
        assertEquals("222|code 2", send("95588", "code 2"));
    }

    @Test
    public void anyNumberRuleSkipsExcludedNumbers() {
        Rule rule = saveRule(3, null, null, "333");
        rule.setExcludeNumbers("10010");
        replaceRule(rule);
        assertNull(send("10010", "ad"));
        assertEquals("333|hi", send("5551234", "hi"));
    }

    @Test
    public void ruleForwardsOnlyInsideItsTimeRangeEvenAcrossMidnight() {
        Rule rule = saveRule(3, null, null, "444");
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int other = (hour + 2) % 24;
        rule.setTimeRangeJsonString("[{\"weekDays\":[1,2,3,4,5,6,7],\"timeFromHour\":" + other
                + ",\"timeFromMin\":0,\"timeToHour\":" + other + ",\"timeToMin\":30}]");
        replaceRule(rule);
        assertNull(send("123", "night"));

        // a range across midnight, from the next minute to this one, holds the time now
        Calendar now = Calendar.getInstance();
        Calendar next = (Calendar) now.clone();
        next.add(Calendar.MINUTE, 1);
        rule.setTimeRangeJsonString("[{\"weekDays\":[1,2,3,4,5,6,7],\"timeFromHour\":" + next.get(Calendar.HOUR_OF_DAY)
                + ",\"timeFromMin\":" + next.get(Calendar.MINUTE) + ",\"timeToHour\":" + now.get(Calendar.HOUR_OF_DAY)
                + ",\"timeToMin\":" + now.get(Calendar.MINUTE) + "}]");
        replaceRule(rule);
        assertEquals("444|late", send("123", "late"));
    }

    @Test
    public void replaceRulesAndCustomTemplateShapeTheText() {
        Rule rule = saveRule(AppUrls.RULE_TYPE_FROM_NUMBER, "10086", null, "555");
        rule.setReplaceRuleJsonString("[{\"from\":\"secret\",\"to\":\"***\"}]");
        rule.setCustomTemplate(true);
        rule.setCustomTemplateContent("{\"template\":\"From {phoneNumber}: {SMSContent}\"}");
        replaceRule(rule);
        assertEquals("555|From 10086: the *** is out", send("10086", "the secret is out"));
    }

    @Test
    public void unreadOnlyRuleForwardsWhatStaysUnreadAfterItsMinutes() {
        Robolectric.setupContentProvider(FakeSmsProvider.class, "sms");
        Rule rule = saveRule(3, null, null, "666");
        rule.setOnlyFwdUnRead(true);
        rule.setUnReadTimeLimit(5);
        replaceRule(rule);
        long now = System.currentTimeMillis();
        FakeSmsProvider.receive(context(), "100", "still unread", now, 0, 1);
        FakeSmsProvider.receive(context(), "200", "read at once", now, 1, 2);
        assertNull(send("100", "still unread"));
        assertNull(send("200", "read at once"));
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertEquals("666|still unread", lastSent()[0] + "|" + lastSent()[1]);
    }
}
