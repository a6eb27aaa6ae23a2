package com.syvotec.wozhuan3.ui.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.prefs.RuleStore;
import com.syvotec.wozhuan3.prefs.StoreTestSupport;
import com.syvotec.wozhuan3.ui.vip.EditVIPActivity;
import com.syvotec.wozhuan3.ui.wx.ChooseWxNumbersActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rule editor: rules of each type built through the sub-screens and saved in RuleStore, an edit, the refusals, the leave prompt. */
@RunWith(RobolectricTestRunner.class)
public class EditRuleActivityTest {

    @Before
    public void freshStores() {
        StoreTestSupport.resetStores();
    }

    interface Fill<T> {
        void on(T screen);
    }

    private static EditRuleActivity open(Intent intent) {
        return Robolectric.buildActivity(EditRuleActivity.class, intent).setup().get();
    }

    private static void click(Activity screen, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(id).performClick();
    }

    private static void tick(Activity screen, int id) {
        ((CheckBox) screen.findViewById(id)).setChecked(true);
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Runs the sub-screen the editor opened, lets fill() set it and save, and hands its result back. */
    private static <T extends Activity> void subScreen(EditRuleActivity editor, Class<T> type, Fill<T> fill) {
        Intent opened = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), opened.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, opened).setup().get();
        fill.on(screen);
        shadowOf(editor).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** What a pick screen of the base library returns for the request the editor made. */
    private static void pickResult(EditRuleActivity editor, Intent data) {
        Intent opened = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(opened, Activity.RESULT_OK, data);
    }

    private static void numbers(EditRuleActivity editor, String number) {
        subScreen(editor, EditNumbersActivity.class, s -> {
            type(s, R.id.etInputNewNumber, number);
            s.findViewById(R.id.btnInsertNewNumber).performClick();
            s.findViewById(R.id.tvSaveRuleNumbers).performClick();
        });
    }

    private static Rule onlyRule(Context context) {
        List<Rule> rules = RuleStore.loadUserRules(context);
        assertEquals(1, rules.size());
        return rules.get(0);
    }

    @Test
    public void senderRuleWithItsOptionsSetThroughTheSubScreens() {
        EditRuleActivity editor = open(new Intent().putExtra("ruleType", AppUrls.RULE_TYPE_FROM_NUMBER));
        click(editor, R.id.et_rule_from);
        numbers(editor, "10086");
        tick(editor, R.id.cbFwdBySMS);
        click(editor, R.id.et_rule_to);
        numbers(editor, "13800000000");
        tick(editor, R.id.cbFwdBySimCard);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(editor.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(Arrays.asList(
                SubscriptionInfoBuilder.newBuilder().setId(1).setCarrierName("CMCC").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setCarrierName("CU").buildSubscriptionInfo()));
        click(editor, R.id.btnChooseSimCard);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tick(editor, R.id.cbFwdToEmailAddresses);
        type(editor, R.id.etRuleToEmailAddresses, "me@mail.example");

        tick(editor, R.id.cbTimeRange);
        editor.onEditTimeRange(null);
        String ranges = "[{\"weekDays\":[1],\"timeFromHour\":9,\"timeFromMin\":0,\"timeToHour\":18,\"timeToMin\":0}]";
        pickResult(editor, new Intent().putExtra("timeRangeListJsonString", ranges));
        tick(editor, R.id.cbOnlyFwdContactGroups);
        editor.onChooseContactGroup(null);
        pickResult(editor, new Intent().putStringArrayListExtra("selected", new ArrayList<>(Arrays.asList("Family")))
                .putExtra("selectedIds", "7"));
        tick(editor, R.id.cbReplaceRule);
        editor.onEditReplaceRule(null);
        subScreen(editor, EditReplaceRuleActivity.class, s -> {
            s.onInsertReplaceRule(null);
            Intent detailIntent = shadowOf(s).getNextStartedActivityForResult().intent;
            EditReplaceRuleDetailActivity detail = Robolectric.buildActivity(EditReplaceRuleDetailActivity.class, detailIntent).setup().get();
            type(detail, R.id.etReplaceFrom, "Bank");
            detail.onSaveReplaceRuleDetail(null);
            shadowOf(s).receiveResult(detailIntent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
            s.onSaveRuleReplaceRule(null);
        });
        tick(editor, R.id.cbReplaceRuleDynamic);
        editor.onEditReplaceRuleDynamic(null);
        subScreen(editor, EditReplaceRuleDynamicActivity.class, s -> {
            type(s, R.id.etReplacePattern, "code (dynamic_content)");
            type(s, R.id.etReplaceTarget, "***");
            s.onSave(null);
        });
        tick(editor, R.id.cbCustomTemplate);
        editor.onEditCustomTemplate(null);
        subScreen(editor, EditCustomTemplateActivity.class, s -> {
            type(s, R.id.etCustomTemplate, "{phoneNumber}: {SMSContent}");
            s.onSave(null);
        });
        tick(editor, R.id.cbFwdContentSettings);
        editor.onEditFwdContentSettings(null);
        subScreen(editor, EditFwdContentSettingsActivity.class, s -> {
            tick(s, R.id.cbIncludeSourcePhoneNumber);
            s.onSave(null);
        });

        editor.onSaveRule(null);
        assertEquals(editor.getString(R.string.addRuleOK), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        Rule rule = onlyRule(editor);
        assertEquals(AppUrls.RULE_TYPE_FROM_NUMBER, rule.getType());
        assertEquals("10086", rule.getFrom());
        assertTrue(rule.isToSms());
        assertEquals("13800000000", rule.getTo());
        assertTrue(rule.isFwdBySimCard());
        assertEquals("CMCC_1", rule.getSimCard());
        assertEquals("me@mail.example", rule.getToEmailAddresses());
        assertEquals(ranges, rule.getTimeRangeJsonString());
        assertTrue(rule.isOnlyFwdContactGroups());
        assertEquals("7", rule.getGroups());
        assertEquals("[{\"from\":\"Bank\",\"to\":\"\"}]", rule.getReplaceRuleJsonString());
        assertEquals("{\"fromPattern\":\"code (dynamic_content)\",\"to\":\"***\"}", rule.getReplaceRuleDynamicJsonString());
        assertTrue(rule.isCustomTemplate());
        assertEquals("{\"template\":\"{phoneNumber}: {SMSContent}\"}", rule.getCustomTemplateContent());
        assertTrue(rule.isFwdContentSettings());
        assertTrue(rule.getFwdContentSettingsJson().contains("\"includeSourcePhoneNumber\":true"));
    }

    @Test
    public void contentBothAndAnyNumberRulesForwardToWebNetAndWeChat() {
        Context context = RuntimeEnvironment.getApplication();
        KeyValueStore store = KeyValueStore.getInstance(context);
        store.putValue("user.mobile", "13900000000");
        store.putValue("user.nickname", "me");
        store.putValue("DB_NET_NUMBERS", "[\"13700000000\"]");

        EditRuleActivity editor = open(new Intent().putExtra("ruleType", AppUrls.RULE_TYPE_FROM_CONTENT));
        type(editor, R.id.et_rule_from_content, "code");
        tick(editor, R.id.cbFwdToWeb);
        editor.onSaveRule(null);
        Rule rule = onlyRule(context);
        assertEquals(AppUrls.RULE_TYPE_FROM_CONTENT, rule.getType());
        assertEquals("code", rule.getFromContent());
        assertTrue(rule.isToWeb());
        // a custom web address needs the enterprise version: the upgrade tip leads to the VIP screen
        editor.onSetCustomWebUrl(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EditVIPActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        RuleStore.saveRules(context, new ArrayList<Rule>());

        editor = open(new Intent().putExtra("ruleType", AppUrls.RULE_TYPE_FROM_COMPOSITE));
        type(editor, R.id.et_rule_from, "95555");
        type(editor, R.id.et_rule_from_content, "bill");
        tick(editor, R.id.cbFwdByNet);
        click(editor, R.id.btnChooseNetNumbers);
        subScreen(editor, ChooseNetNumbersActivity.class, s -> {
            ListView targets = s.findViewById(R.id.lvNetNumbers);
            shadowOf(targets).populateItems();
            targets.performItemClick(targets.getChildAt(0), 0, 0);
            s.onSaveNetSelections(null);
        });
        editor.onSaveRule(null);
        rule = onlyRule(context);
        assertEquals(AppUrls.RULE_TYPE_FROM_COMPOSITE, rule.getType());
        assertTrue(rule.isFwdByNet());
        assertEquals("[\"13700000000\"]", rule.getFwdByNetNumberJson());
        RuleStore.saveRules(context, new ArrayList<Rule>());

        editor = open(new Intent().putExtra("ruleType", 3));
        tick(editor, R.id.cbFwdWx);
        store.putValue("DB_WX_NUMBERS", "[\"wx1\"]");
        click(editor, R.id.btnChooseWxNumbers);
        subScreen(editor, ChooseWxNumbersActivity.class, s -> {
            ListView targets = s.findViewById(R.id.lvWxNumbers);
            shadowOf(targets).populateItems();
            targets.performItemClick(targets.getChildAt(0), 0, 0);
            s.onSaveWxSelections(null);
        });
        editor.onSaveRule(null);
        rule = onlyRule(context);
        assertEquals(3, rule.getType());
        assertTrue(rule.isFwdWx());
        assertEquals("[\"wx1\"]", rule.getFwdWxNumbersJson());
    }

    @Test
    public void anEditReplacesTheRuleAndRefusalsKeepTheScreenOpen() {
        Context context = RuntimeEnvironment.getApplication();
        EditRuleActivity editor = open(new Intent().putExtra("ruleType", AppUrls.RULE_TYPE_FROM_NUMBER));
        type(editor, R.id.et_rule_from, "10086");
        editor.onSaveRule(null);
        assertEquals(editor.getString(R.string.BAD_RULE_MUST_HAVE_TARGET), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // a refused save still asks before leaving
        editor.onBackPressed();
        assertEquals(editor.getString(R.string.confirm_save_rule), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // saving from there is refused the same way, and the edits stay on screen
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.isFinishing());

        tick(editor, R.id.cbFwdBySMS);
        click(editor, R.id.et_rule_to);
        pickResult(editor, new Intent().putStringArrayListExtra("numbers", new ArrayList<>(Arrays.asList("1", "2"))));
        assertEquals(editor.getString(R.string.exceed_rule_numbers), ShadowToast.getTextOfLatestToast());
        type(editor, R.id.et_rule_to, "13800000000");
        editor.onSaveRule(null);
        Rule saved = onlyRule(context);

        // the list's edit intent opens the stored rule; the saved edit replaces it
        RulesActivity list = Robolectric.buildActivity(RulesActivity.class).setup().get();
        list.editRule(saved);
        editor = open(shadowOf(list).getNextStartedActivity());
        assertEquals("10086", ((TextView) editor.findViewById(R.id.et_rule_from)).getText().toString());
        type(editor, R.id.et_rule_to, "13900000000");
        editor.onSaveRule(null);
        assertEquals(editor.getString(R.string.updateRuleOK), ShadowToast.getTextOfLatestToast());
        assertEquals("13900000000", onlyRule(context).getTo());

        // the free tier holds one rule
        editor = open(new Intent().putExtra("ruleType", AppUrls.RULE_TYPE_FROM_NUMBER));
        type(editor, R.id.et_rule_from, "95555");
        tick(editor, R.id.cbFwdBySMS);
        type(editor, R.id.et_rule_to, "13800000000");
        editor.onSaveRule(null);
        assertEquals(editor.getString(R.string.exceed_rules), ShadowToast.getTextOfLatestToast());
        assertEquals(1, RuleStore.count(context));
    }
}
