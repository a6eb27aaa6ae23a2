package com.syvotec.wozhuan3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The dynamic replace of a rule: the part of an SMS at (dynamic_content) is replaced. */
@RunWith(RobolectricTestRunner.class)
public class TemplateRegexTest {

    private static String replace(String template, String sms, String replacement) {
        Matcher m = Pattern.compile(TemplateRegex.buildPattern("(dynamic_content)", template)).matcher(sms);
        return TemplateRegex.replaceGroup(m, sms, replacement);
    }

    @Test
    public void replacesTheDynamicPartWhereverTheTemplatePutsIt() {
        assertEquals("Your code: ******", replace("code: (dynamic_content)", "Your code: 123456", "******"));
        assertEquals("*** dollars paid", replace("(dynamic_content) dollars", "[Bank] 17 dollars paid", "***"));
    }

    @Test
    public void anSmsThatDoesNotFitTheTemplateGivesNull() {
        assertNull(replace("code: (dynamic_content)", "no digits here", "***"));
    }
}
