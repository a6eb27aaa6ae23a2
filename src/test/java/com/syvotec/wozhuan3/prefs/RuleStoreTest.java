package com.syvotec.wozhuan3.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.domain.Rule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The rule store: the user's rules as one JSON list under "user.rules". */
@RunWith(RobolectricTestRunner.class)
public class RuleStoreTest {

    @Before
    public void freshStores() {
        StoreTestSupport.resetStores();
    }

    private static Rule rule(String description, String from, String to, boolean enable, long updateTime) {
        Rule rule = new Rule(description);
        rule.setType(AppUrls.RULE_TYPE_FROM_NUMBER);
        rule.setFrom(from);
        rule.setTo(to);
        rule.setToSms(true);
        rule.setEnable(enable);
        rule.setUpdateTime(updateTime);
        return rule;
    }

    private static String descriptions(List<Rule> rules) {
        StringBuilder sb = new StringBuilder();
        for (Rule r : rules) {
            sb.append(r.getDescription()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void rulesAreAddedFoundByMd5ReplacedSortedAndCounted() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(RuleStore.addRule(context, rule("old", "95588", "13800000001", true, 100), "user.rules"));
        assertTrue(RuleStore.addRule(context, rule("off", "95599", "13800000002", false, 900), "user.rules"));
        assertTrue(RuleStore.addRule(context, rule("new", "10086", "13800000003", true, 500), "user.rules"));
        assertFalse("the same rule again", RuleStore.addRule(context, rule("copy", "95588", "13800000001", true, 1), "user.rules"));

        assertEquals("new old off", descriptions(RuleStore.loadUserRules(context)));
        assertEquals(3, RuleStore.count(context));

        String md5 = rule("", "95588", "13800000001", true, 0).getRuleMD5();
        assertEquals("old", RuleStore.findRule(context, md5, "user.rules").getDescription());

        RuleStore.replaceRule(context, md5, rule("edited", "95588", "13900000009", true, 700));
        assertNull(RuleStore.findRule(context, md5, "user.rules"));
        assertEquals("edited new off", descriptions(RuleStore.loadUserRules(context)));
        assertEquals(3, RuleStore.count(context));
    }

    @Test
    public void anAnyNumberRuleIsFoundByItsTargetAddress() {
        Context context = RuntimeEnvironment.getApplication();
        Rule any = rule("any", null, "13800000001 13800000002", true, 1);
        any.setType(3);
        RuleStore.saveRules(context, java.util.Collections.singletonList(any));
        assertEquals("any", RuleStore.findRuleByAddress(context, "13800000002").getDescription());
        assertNull(RuleStore.findRuleByAddress(context, "1380000000"));
    }
}
