package com.syvotec.wozhuan3.ui.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.prefs.RuleStore;
import com.syvotec.wozhuan3.prefs.StoreTestSupport;
import com.syvotec.wozhuan3.ui.main.EditQuickSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The rule list: the empty view, a rule of each type from the menu, a row's rule switched off and on, deleted and edited. */
@RunWith(RobolectricTestRunner.class)
public class RulesActivityTest {

    @Before
    public void freshStores() {
        StoreTestSupport.resetStores();
    }

    private static Rule rule(String description, String from) {
        Rule rule = new Rule(description);
        rule.setType(AppUrls.RULE_TYPE_FROM_NUMBER);
        rule.setFrom(from);
        rule.setToSms(true);
        rule.setTo("13900000000");
        return rule;
    }

    private static Intent started(RulesActivity list, Class<?> type) {
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Long-presses a row, picks an item of its context menu and confirms when asked. */
    private static void rowAction(ListView rows, int position, int item, boolean confirm) {
        shadowOf(rows).populateItems();
        rows.showContextMenuForChild(rows.getChildAt(position));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu).clickOnItem(item);
        if (confirm) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createsFromTheMenuSwitchesDeletesAndEditsRows() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<RulesActivity> controller = Robolectric.buildActivity(RulesActivity.class).setup();
        RulesActivity list = controller.get();
        ListView rows = list.findViewById(R.id.lvRules);
        assertEquals(View.VISIBLE, list.findViewById(R.id.lvRulesEmpty).getVisibility());

        shadowOf(list).clickMenuItem(2);
        assertEquals(AppUrls.RULE_TYPE_FROM_CONTENT, started(list, EditRuleActivity.class).getIntExtra("ruleType", -1));
        shadowOf(list).clickMenuItem(5);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, started(list, EditRuleActivity.class).getIntExtra("ruleType", -1));
        shadowOf(list).clickMenuItem(6);
        assertTrue(started(list, EditQuickSettingsActivity.class).getBooleanExtra("startFromInner", false));
        list.findViewById(R.id.tvBtnRuleTest).performClick();
        started(list, EditTestRuleActivity.class);

        RuleStore.addRule(context, rule("bank", "95555"), "user.rules");
        RuleStore.addRule(context, rule("mobile", "10086"), "user.rules");
        controller.pause().resume();
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(View.GONE, list.findViewById(R.id.lvRulesEmpty).getVisibility());

        Rule first = (Rule) rows.getAdapter().getItem(0);
        rowAction(rows, 0, 1, true);
        assertFalse(RuleStore.findRule(context, first.getRuleMD5(), "user.rules").isEnable());
        // the switched-off rule sorts last; switching it on again brings it back
        assertEquals(first, rows.getAdapter().getItem(1));
        rowAction(rows, 1, 1, true);
        assertTrue(RuleStore.findRule(context, first.getRuleMD5(), "user.rules").isEnable());

        rowAction(rows, 0, 0, true);
        assertEquals(1, RuleStore.count(context));
        assertEquals(1, rows.getAdapter().getCount());

        Rule left = (Rule) rows.getAdapter().getItem(0);
        rowAction(rows, 0, 2, false);
        Intent edit = started(list, EditRuleActivity.class);
        assertEquals(left.getRuleMD5(), edit.getStringExtra("ruleMD5"));
        assertEquals(left.getFrom(), edit.getStringExtra("ruleFrom"));
    }
}
