/*
 * Opens EditRuleActivity with a "ruleType" extra, chosen by comparing a menu item's text with four
 * string resources. Text that StringUtil.hasText rejects, or that matches none of the four, starts
 * no activity.
 */
package com.syvotec.wozhuan3.util;

import android.app.Activity;
import android.content.Intent;

import com.syvotec.wozhuan3.common.util.StringUtil;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.ui.rule.EditRuleActivity;

public final class RuleEditorLauncher {
    /**
     * The private constructor keeps this static helper from being instantiated.
     */
    private RuleEditorLauncher() {}

    public static void openRuleEditor(Activity activity, String actionText){
        if (!StringUtil.hasText(actionText)) return;
        Intent intent = null;
        // This default is never sent on its own: when no branch matches, intent stays null and
        // nothing starts, and each matching branch sets its own value.
        int ruleType = AppUrls.RULE_TYPE_FROM_CONTENT;
        if (actionText.equals(activity.getString(R.string.menu_byaddress))) {
            ruleType = AppUrls.RULE_TYPE_FROM_NUMBER;
            intent = new Intent(activity, EditRuleActivity.class);
        } else if (actionText.equals(activity.getString(R.string.menu_bykeyword))) {
            ruleType = AppUrls.RULE_TYPE_FROM_CONTENT;
            intent = new Intent(activity, EditRuleActivity.class);
        } else if (actionText.equals(activity.getString(R.string.menu_byboth))) {
            ruleType = AppUrls.RULE_TYPE_FROM_COMPOSITE;
            intent = new Intent(activity, EditRuleActivity.class);
        } else if (actionText.equals(activity.getString(R.string.menu_byany))) {
            ruleType = 3;
            intent = new Intent(activity, EditRuleActivity.class);
        }
        if (intent != null) {
            // For example, text equal to R.string.menu_byaddress sends RULE_TYPE_FROM_NUMBER, and
            // text equal to R.string.menu_byany sends 3.
            intent.putExtra("ruleType", ruleType);
            activity.startActivity(intent);
        }
    }
}
