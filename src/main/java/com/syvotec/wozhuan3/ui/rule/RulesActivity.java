/*
 * Screen that lists forwarding rules and lets the user add, edit, delete, toggle and history-check
 * them. onCreate sets the layout, wires the shared static RulesAdapter into the RulesListView,
 * binds the buttons and registers a local receiver. That receiver marks settings changed on rule
 * changes when the license is valid. Context menu ids 1 to 4 map to delete, toggle, edit and
 * history check. Delete and toggle pass through a confirm dialog into doRuleAction, while edit
 * copies every rule field into an intent for EditRuleActivity. The options submenu opens the
 * editor with a rule type or opens quick settings.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.util.ConfirmDialog;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.util.AppHelper;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.BackupSettingsHelper;
import com.syvotec.wozhuan3.util.LicenseManager;
import com.syvotec.wozhuan3.util.SmsForwarder;
import com.syvotec.wozhuan3.ui.main.EditQuickSettingsActivity;

public class RulesActivity extends BaseSubActivity implements AdapterView.OnItemClickListener {
    /**
     * Static, so one adapter is kept across activity instances and reused by the next one;
     * initList passes the current activity to attach each time it runs.
     */
    private static RulesAdapter ruleAdapter;
    private RulesListView rulesListView;
    private BroadcastReceiver rulesChangedReceiver;
    /**
     * Runs at the end of initList and again after a successful result in onActivityResult.
     * setOnClickListener replaces any earlier listener, so repeated calls do not stack handlers,
     * and the Dingzhi listener set in initList is replaced here.
     */
    private void bindButtons() {
        TextView tvBtnRuleTest = findViewById(R.id.tvBtnRuleTest);

        tvBtnRuleTest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(RulesActivity.this, EditTestRuleActivity.class);
                RulesActivity.this.startActivity(intent);
            }
        });

        TextView tvBtnRuleDingzhi = findViewById(R.id.tvBtnRuleDingzhi);
        tvBtnRuleDingzhi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ConfirmDialog.show(RulesActivity.this, R.string.confirm_title, R.string.confirm_dingzhi, new ConfirmDialog.ConfirmListener() {
                    public void onResult(int buttonIndex) {
                        // Index 0 is treated as the confirming button; any other index does
                        // nothing.
                        if (buttonIndex == 0) {
                            openDingzhiShop();
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the receiver only once, then unregisters and registers it again, so repeated calls
     * leave a single registration.
     */
    private void registerRulesReceiver() {
        if (rulesChangedReceiver == null) {
            rulesChangedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The extra's key is the same string as the action; a broadcast without it is
                    // ignored.
                    String changedInfo = intent.getStringExtra("com.syvotec.wozhuan3.RULES_CHANGED");
                    if (changedInfo == null) {
                        return;
                    }
                    // Any exception from the license check or the marking is logged and dropped,
                    // so a rule change broadcast does not end the screen.
                    try {
                        // 检查是否激活
                        if (LicenseManager.isLicenseValid(RulesActivity.this)) {
                            BackupSettingsHelper.markLastChanged(RulesActivity.this);
                        }
                    } catch (Exception e) {
                        AppLogger.logError("", e);
                    }
                }
            };
        }
        // 解注册
        LocalBroadcastManager.getInstance(this).unregisterReceiver(rulesChangedReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(rulesChangedReceiver,
                new IntentFilter("com.syvotec.wozhuan3.RULES_CHANGED"));
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate goes with the screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(rulesChangedReceiver);
        super.onDestroy();
    }

    private void openDingzhiShop() {
        Uri uriUrl = Uri.parse(getString(R.string.shop_dingzhi_url));
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
    }
    /**
     * Action codes match the context menu ids: 1 deletes, 2 toggles and 3 opens the editor. Any
     * other value returns before a toast is built, which is why toast needs no starting value.
     */
    protected void doRuleAction(int action, Rule rule) {
        Toast toast;
        switch(action){
            case 1:
                ruleAdapter.removeRule(rule);
                toast = Toast.makeText(getBaseContext(), R.string.delete_rule_ok, Toast.LENGTH_LONG);
                break;
            case 2:
                ruleAdapter.toggleRule(rule);
                toast = Toast.makeText(getBaseContext(), R.string.disableEnable_rule_ok, Toast.LENGTH_LONG);
                break;
            case 3:
                editRule(rule);
                toast = Toast.makeText(getBaseContext(), R.string.disableEnable_rule_ok, Toast.LENGTH_LONG);
                break;
            default:
                return;
        }
        toast.show();
    }

    /**
     * Starts an asynchronous scan for unforwarded messages only when the rule has history checking
     * on and LicenseManager.isLongUnregistered returns false. In that second case it returns
     * without any toast. Example: a rule with the flag off just shows rule_not_checkhistory.
     */
    public void checkHistory(Rule rule) {
        int msgId;
        if (rule.isCheckUnFwdHistory()) {
            if (LicenseManager.isLongUnregistered(this)) {
                return;
            }
            SmsForwarder.checkUnForwardedSmsAsync(this, rule);
            msgId = R.string.rule_start_checkhistory;
        } else {
            msgId = R.string.rule_not_checkhistory;
        }
        Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only actions 1 and 2 get a message naming the rule's description. action and rule are final
     * so the button listener can use them. setCancelable(false) keeps back presses and outside
     * touches from closing the dialog, so the user has to pick a button.
     */
    public void confirmRuleAction(final int action, final Rule rule) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCancelable(false);
        switch(action){
            case 1:
                alertDialog.setMessage(getString(R.string.confirm_rule_delete) + "--" + rule.getDescription());
                break;
            case 2:
                alertDialog.setMessage(getString(R.string.confirm_rule_disableEnable) + "--" + rule.getDescription());
                break;
        }

        alertDialog.setTitle(R.string.rules_confirm_dialog_title);

        // setButton is the positive button and setButton2 the negative one; only the positive one
        // runs the action.
        alertDialog.setButton(getString(R.string.confirm_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("WoZhuan2", "you confirm ok");
                        doRuleAction(action, rule);

                        dialog.dismiss();
                    }
                });

        alertDialog.setButton2(getString(R.string.confirm_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("WoZhuan2", "you confirm cancel");
                        dialog.dismiss();
                    }
                });

        alertDialog.show();
    }

    /**
     * Each rule field goes into its own extra, so a Rule field not listed here does not reach
     * EditRuleActivity through this intent.
     */
    public void editRule(Rule rule) {
        Intent intent = new Intent(this, EditRuleActivity.class);
        intent.putExtra("ruleMD5", rule.getRuleMD5());
        intent.putExtra("ruleDesc", rule.getDescription());
        intent.putExtra("ruleFrom", rule.getFrom());
        intent.putExtra("ruleFromContent", rule.getFromContent());
        intent.putExtra("ruleType", rule.getType());
        intent.putExtra("ruleTo", rule.getTo());
        intent.putExtra("fwdToWeb", rule.isToWeb());
        intent.putExtra("ruleCreateTime", rule.getCreateTime());
        intent.putExtra("ruleFromNumberLike", rule.isFromNumberLike());
        intent.putExtra("ruleFromNumberMatchType", rule.getFromNumberMatchType());
        intent.putExtra("ruleFromContentMatchType", rule.getFromContentMatchType());
        intent.putExtra("ruleFromContentCaseInsensitive", rule.isFromContentCaseInsensitive());
        intent.putExtra("ruleExcludeNumbers", rule.getExcludeNumbers());
        intent.putExtra("ruleSimCard", rule.getSimCard());
        intent.putExtra("ruleBySimCard", rule.isFwdBySimCard());
        intent.putExtra("ruleExcludeKeywords", rule.getExcludeKeywords());
        intent.putExtra("groups", rule.getGroups());
        intent.putExtra("ruleTimeRange", rule.getTimeRangeJsonString());
        intent.putExtra("ruleReplaceRule", rule.getReplaceRuleJsonString());
        intent.putExtra("ruleReplaceRuleDynamic", rule.getReplaceRuleDynamicJsonString());
        intent.putExtra("ruleEmails", rule.getToEmailAddresses());
        intent.putExtra("ruleTelegrams", rule.getFwdTelegramTargetUsernames());
        intent.putExtra("checkUnFwdHistory", rule.isCheckUnFwdHistory());
        intent.putExtra("deleteOrigin", rule.isDeleteOriginSMS());
        intent.putExtra("readAfterFwd", rule.isReadAfterFwd());
        intent.putExtra("fwdByNet", rule.isFwdByNet());
        intent.putExtra("fwdBySms", rule.isToSms());
        intent.putExtra("onlyFwdContacts", rule.isOnlyFwdContacts());
        intent.putExtra("onlyFwdContactGroups", rule.isOnlyFwdContactGroups());
        intent.putExtra("onlyFwdUnRead", rule.isOnlyFwdUnRead());
        // Sent as a String, not as a number.
        intent.putExtra("fwdUnReadTimeLimit", String.valueOf(rule.getUnReadTimeLimit()));
        intent.putExtra("fwdWx", rule.isFwdWx());
        intent.putExtra("fwdWxNumbers", rule.getFwdWxNumbersJson());
        intent.putExtra("fwdByNetNumbers", rule.getFwdByNetNumberJson());
        intent.putExtra("fwdByNetOld", rule.isFwdByNetOld());
        intent.putExtra("isCustomTemplate", rule.isCustomTemplate());
        intent.putExtra("customTemplateContent", rule.getCustomTemplateContent());
        intent.putExtra("isFwdContentSettings", rule.isFwdContentSettings());
        intent.putExtra("fwdContentSettingsJson", rule.getFwdContentSettingsJson());
        startActivity(intent);
    }

    @Override
    protected String[] getRequiredPermissions() {
        return AppHelper.getRequiredPermissions(this);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    public RulesAdapter getRuleAdapter() {
        return ruleAdapter;
    }

    /**
     * Creates the shared adapter only on first use across instances, but reattaches it and rebinds
     * the list view on every call. The empty view shows while the adapter has no rows.
     */
    protected void initList() {
        if (ruleAdapter == null) {
            ruleAdapter = new RulesAdapter(this);
        }
        ruleAdapter.attach(this);
        if (rulesListView == null) {
            rulesListView = this.findViewById(R.id.lvRules);
        }
        rulesListView.setAdapter(ruleAdapter);
        rulesListView.setEmptyView(findViewById(R.id.lvRulesEmpty));
        TextView tvBtnRuleDingzhi = findViewById(R.id.tvBtnRuleDingzhi);
        tvBtnRuleDingzhi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ConfirmDialog.show(RulesActivity.this, R.string.confirm_title, R.string.confirm_dingzhi, new ConfirmDialog.ConfirmListener() {
                    public void onResult(int buttonIndex) {
                    }
                });
            }
        });
        rulesListView.setOnItemClickListener(this);
        bindButtons();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int ACTIVITY_RESULT_UPDATE_LIST = 5;
        if (requestCode == ACTIVITY_RESULT_UPDATE_LIST) {
            if (resultCode == RESULT_OK) {
                getRuleAdapter().refresh();
                bindButtons();
            }
        }
    }

    /**
     * The position comes from the long-pressed row's adapter context menu info, and a null rule
     * from getRule ends handling with false. Ids 1 and 2 go through a confirm dialog, 3 and 4 act
     * at once, and unknown ids fall through to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;
        Rule rule = ruleAdapter.getRule(position);
        if (rule == null) {
            return false;
        }
        switch (item.getItemId()) {
            case 1:
                Log.i("WoZhuan2", "Item 1a was chosen " + rule.getDescription());
                confirmRuleAction(1, rule);
                return true;
            case 2:
                Log.i("WoZhuan2", "Item 1b was chosen " + rule.getDescription());
                confirmRuleAction(2, rule);
                return true;
            case 3:
                Log.i("WoZhuan2", "Item 1b was chosen " + rule.getDescription());
                editRule(rule);
                return true;
            case 4:
                Log.i("WoZhuan2", "Item 1b was chosen " + rule.getDescription());
                checkHistory(rule);
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so its views already exist while the base
        // class's onCreate runs.
        setContentView(R.layout.activity_rules);

        super.onCreate(savedInstanceState);

        initList();

        registerRulesReceiver();
        setTitle(getString(R.string.rule_list_title));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

    }

    /**
     * Picks the second help page when AppHelper.isProEnFamily is true. If starting the viewer
     * throws, for example because no app handles the link, openweb_failed is shown instead.
     */
    public void onHelpFwd(View view) {
        Uri uri = Uri.parse("http://www.smsforward.example?t=help");
        if (AppHelper.isProEnFamily(this)) {
            uri = Uri.parse("https://www.smsforward.example/en/?t=help_setup");
        }
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(it);
        } catch (Exception e) {
            Toast toast = Toast.makeText(this, R.string.openweb_failed, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    }

    /**
     * Ids match the submenu built in onPrepareOptionsMenu. Ids 1, 2 and 3 open the editor with a
     * rule type, 5 asks for confirmation and then opens it with type 3, and 6 opens quick settings
     * with startFromInner set. Every branch still falls through to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            Intent intent = new Intent(getBaseContext(), EditRuleActivity.class);
            intent.putExtra("ruleType", AppUrls.RULE_TYPE_FROM_NUMBER);
            startActivity(intent);
        }
        if (item.getItemId() == 5) {
            ConfirmDialog.show(RulesActivity.this, R.string.confirm_title, R.string.confirm_rule_any, new ConfirmDialog.ConfirmListener() {

                @Override
                public void onResult(int whichButton) {
                    if (whichButton == 0) {
                        Intent intent = new Intent(RulesActivity.this, EditRuleActivity.class);
                        intent.putExtra("ruleType", 3);
                        startActivity(intent);
                    }
                }
            });
        }
        if (item.getItemId() == 2) {
            Intent intent = new Intent(getBaseContext(), EditRuleActivity.class);
            intent.putExtra("ruleType", AppUrls.RULE_TYPE_FROM_CONTENT);
            startActivity(intent);
        }
        if (item.getItemId() == 3) {
            Intent intent = new Intent(getBaseContext(), EditRuleActivity.class);
            intent.putExtra("ruleType", AppUrls.RULE_TYPE_FROM_COMPOSITE);
            startActivity(intent);
        }
        if (item.getItemId() == 6) {
            // settings
            Intent intent = new Intent(getBaseContext(), EditQuickSettingsActivity.class);
            intent.putExtra("startFromInner", true);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and rebuilt each time it is about to show, so items are not
        // duplicated. The add submenu has an empty title and shows only its icon, pinned in the
        // action bar.
        menu.clear();
        SubMenu subMenu = menu.addSubMenu("").setIcon(R.drawable.ic_add_white);
        subMenu.add(0, 1, 0, Rule.getRuleTypeString(getBaseContext(), AppUrls.RULE_TYPE_FROM_NUMBER));
        subMenu.add(0, 2, 0, Rule.getRuleTypeString(getBaseContext(), AppUrls.RULE_TYPE_FROM_CONTENT));
        subMenu.add(0, 3, 0, Rule.getRuleTypeString(getBaseContext(), AppUrls.RULE_TYPE_FROM_COMPOSITE));
        subMenu.add(0, 5, 0, Rule.getRuleTypeString(getBaseContext(), 3));
        subMenu.add(0, 6, 0, Rule.getRuleTypeString(getBaseContext(), 4));
        subMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    protected void onResume() {
        // Asks the shared adapter to refresh whenever the screen comes back to the foreground,
        // such as after an editor started from here closes.
        super.onResume();

        if (ruleAdapter != null) {
            ruleAdapter.refresh();
        }
    }
}
