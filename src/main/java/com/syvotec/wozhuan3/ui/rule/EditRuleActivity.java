/*
 * Lets the user create a forwarding rule or edit a stored one. onCreate fills the form from Intent
 * extras, the checkbox handlers show or hide each option's section, and the choose/edit handlers
 * open sub-screens whose results onActivityResult writes back into views or into the JSON fields.
 * saveRule reads the whole form and rejects it with a toast at the first failed check. Otherwise
 * it builds a new Rule or updates the one found by ruleMd5, fills the shared option fields through
 * fillRuleFromForm, stores the rule in RuleStore and broadcasts a change. ruleMd5 decides add
 * versus edit, ruleType decides which source fields are shown and required, and ruleSaved lets
 * back leave without asking once a save succeeded.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.domain.TimeRange;
import com.brirodor.base.util.ConfirmDialog;
import com.brirodor.base.util.ContactUtil;
import com.brirodor.base.util.PermissionHelper;
import com.brirodor.base.ui.ChooseContactsGroupActivity;
import com.brirodor.base.ui.EditTimeRangeActivity;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.EventLogger;
import com.syvotec.wozhuan3.common.util.CollectionUtil;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.domain.CustomTemplateRule;
import com.syvotec.wozhuan3.domain.FwdContentSettingsRule;
import com.syvotec.wozhuan3.domain.ReplaceDynamicRule;
import com.syvotec.wozhuan3.domain.ReplaceRule;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.prefs.RuleStore;
import com.syvotec.wozhuan3.util.AnalyticsLogger;
import com.syvotec.wozhuan3.util.AppHelper;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.BackupSettingsHelper;
import com.syvotec.wozhuan3.util.BroadcastHelper;
import com.syvotec.wozhuan3.util.ConfirmDialogHelper;
import com.syvotec.wozhuan3.util.DeviceInfo;
import com.syvotec.wozhuan3.util.EmailSender;
import com.syvotec.wozhuan3.util.GsonJsonCodec;
import com.syvotec.wozhuan3.util.LicenseManager;
import com.syvotec.wozhuan3.util.NetPushForwarder;
import com.syvotec.wozhuan3.util.ProUpgradeHelper;
import com.syvotec.wozhuan3.util.RegisterManager;
import com.syvotec.wozhuan3.util.SmsForwarder;
import com.syvotec.wozhuan3.util.TimeUtils;
import com.syvotec.wozhuan3.util.WxForwardHelper;
import com.syvotec.wozhuan3.ui.account.EditRegisterActivity;
import com.syvotec.wozhuan3.ui.email.EditEmailActivity;
import com.syvotec.wozhuan3.ui.misc.EditHelpActivity;
import com.syvotec.wozhuan3.ui.misc.EditWebActivity;
import com.syvotec.wozhuan3.ui.wx.ChooseWxNumbersActivity;
import com.syvotec.wozhuan3.ui.wx.EditFwdWxActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditRuleActivity extends BaseSubActivity {
    /**
     * Shared parser for the JSON strings returned by the dynamic replace, custom template and
     * content settings editors. A null result from it is taken as "nothing set" and unticks that
     * option in onActivityResult.
     */
    private static Gson gson = new Gson();
    @BindView(R.id.cbExcludeKeywords)
    CheckBox cbExcludeKeywords;
    @BindView(R.id.tvExcludeKeywordsDesc)
    TextView tvExcludeKeywordsDesc;
    @BindView(R.id.etExcludeKeywords)
    EditText etExcludeKeywords;
    @BindView(R.id.cbFwdToWeb)
    CheckBox cbFwdToWeb;
    @BindView(R.id.rlFwdToWeb)
    RelativeLayout rlFwdToWeb;
    @BindView(R.id.cbFwdByNetOld)
    CheckBox cbFwdByNetOld;
    /**
     * Holds the chosen net targets as a JSON array string written by onActivityResult for request
     * 2028. saveRule checks it is not blank and stores the text unchanged with
     * setFwdByNetNumberJson.
     */
    @BindView(R.id.etRuleFwdNet)
    EditText etRuleFwdNet;
    @BindView(R.id.llFwdNet)
    LinearLayout llFwdNet;
    @BindView(R.id.cbFwdByNet)
    CheckBox cbFwdByNet;
    @BindView(R.id.cbFwdWx)
    CheckBox cbFwdWx;
    /**
     * Holds the chosen Wx targets as a JSON array string written by onActivityResult for request
     * 2027. saveRule stores the text unchanged with setFwdWxNumbersJson.
     */
    @BindView(R.id.etRuleFwdWx)
    EditText etRuleFwdWx;
    @BindView(R.id.llFwdWx)
    LinearLayout llFwdWx;
    @BindView(R.id.llReplaceRuleDynamic)
    LinearLayout llReplaceRuleDynamic;
    @BindView(R.id.cbReplaceRuleDynamic)
    CheckBox cbReplaceRuleDynamic;
    /**
     * Key of the stored rule being edited, read from the ruleMD5 extra. Null means saveRule
     * creates a new rule and applies the one-rule limit; otherwise saveRule looks the rule up by
     * this key and replaces it.
     */
    String ruleMd5;
    /**
     * Chooses which source fields are shown and required. It stays RULE_TYPE_FROM_NUMBER unless a ruleType
     * extra is passed.
     */
    int ruleType = AppUrls.RULE_TYPE_FROM_NUMBER;
    @BindView(R.id.tvRuleDesc)
    TextView tvRuleDesc;
    @BindView(R.id.tvRuleFrom)
    TextView tvRuleFrom;
    /**
     * Space-separated source numbers. It is filled from the number editor (request 116), and
     * splitWords turns the same text back into a list when that editor is reopened.
     */
    @BindView(R.id.etRuleFrom)
    TextView etRuleFrom;
    @BindView(R.id.spFromNumberMatch)
    Spinner spFromNumberMatch;
    @BindView(R.id.spFromContentMatch)
    Spinner spFromContentMatch;
    @BindView(R.id.tvRuleFromContent)
    TextView tvRuleFromContent;
    @BindView(R.id.etRuleFromContent)
    EditText etRuleFromContent;
    @BindView(R.id.cbFromContentCaseOption)
    CheckBox cbFromContentCaseOption;
    @BindView(R.id.llFromContent)
    RelativeLayout llFromContent;
    /**
     * Space-separated target numbers for SMS forwarding, filled from request 118. Without a valid
     * license the result is refused when it holds more than one number.
     */
    @BindView(R.id.etRuleTo)
    TextView etRuleTo;
    @BindView(R.id.llTo)
    RelativeLayout llTo;
    @BindView(R.id.cbExcludeNumbers)
    CheckBox cbExcludeNumbers;
    /**
     * Space-separated numbers to skip, filled from request 117. Its editor is opened with wildcard
     * support switched on.
     */
    @BindView(R.id.etExcludeNumbers)
    TextView etExcludeNumbers;
    @BindView(R.id.tvExcludeNumbersDesc)
    TextView tvExcludeNumbersDesc;
    @BindView(R.id.tvFromDesc)
    TextView tvFromDesc;
    @BindView(R.id.llFrom)
    LinearLayout llFrom;
    @BindView(R.id.cbCheckUnFwdHistory)
    CheckBox cbCheckUnFwdHistory;
    @BindView(R.id.tvCheckUnFwdHistoryDesc)
    TextView tvCheckUnFwdHistoryDesc;
    @BindView(R.id.cbDeleteOrigin)
    CheckBox cbDeleteOrigin;
    @BindView(R.id.cbReadAfterFwd)
    CheckBox cbReadAfterFwd;
    @BindView(R.id.cbOnlyFwdContacts)
    CheckBox cbOnlyFwdContacts;
    @BindView(R.id.cbOnlyFwdContactGroups)
    CheckBox cbOnlyFwdContactGroups;
    @BindView(R.id.cbFwdBySms)
    CheckBox cbFwdBySms;
    @BindView(R.id.llEtRuleOnlyInContactGroup)
    LinearLayout llEtRuleOnlyInContactGroup;
    /**
     * Shows the chosen contact group names for the user; the group ids that are actually saved
     * live in etRuleOnlyInContactGroup2.
     */
    @BindView(R.id.etRuleOnlyInContactGroup)
    EditText etRuleOnlyInContactGroup;
    /**
     * Holds the selected group ids as text. saveRule passes this text to setGroups, and onCreate
     * fills it from the groups extra.
     */
    @BindView(R.id.etRuleOnlyInContactGroup2)
    EditText etRuleOnlyInContactGroup2;
    @BindView(R.id.llCustomTemplate)
    LinearLayout llCustomTemplate;
    @BindView(R.id.cbCustomTemplate)
    CheckBox cbCustomTemplate;
    @BindView(R.id.cbFwdContentSettings)
    CheckBox cbFwdContentSettings;
    @BindView(R.id.llFwdContentSettings)
    LinearLayout llFwdContentSettings;
    @BindView(R.id.tvCustomTemplate)
    TextView tvCustomTemplate;
    @BindView(R.id.tvFwdContentSettings)
    TextView tvFwdContentSettings;
    @BindView(R.id.llTimeRange)
    LinearLayout llTimeRange;
    @BindView(R.id.cbTimeRange)
    CheckBox cbTimeRange;
    @BindView(R.id.tvTimeRangeDesc)
    TextView tvTimeRangeDesc;
    @BindView(R.id.cbReplaceRule)
    CheckBox cbReplaceRule;
    @BindView(R.id.llReplaceRule)
    LinearLayout llReplaceRule;
    @BindView(R.id.tvReplaceRuleDesc)
    TextView tvReplaceRuleDesc;
    @BindView(R.id.tvReplaceRuleDynamicDesc)
    TextView tvReplaceRuleDynamicDesc;
    @BindView(R.id.cbOnlyFwdUnRead)
    CheckBox cbOnlyFwdUnRead;
    @BindView(R.id.llEtRuleFwdUnRead)
    LinearLayout llEtRuleFwdUnRead;
    @BindView(R.id.etRuleOnlyFwdUnReadTimeLimit)
    EditText etRuleOnlyFwdUnReadTimeLimit;
    @BindView(R.id.llExcludeNumbers)
    LinearLayout llExcludeNumbers;
    @BindView(R.id.cbFwdBySimCard)
    CheckBox cbFwdBySimCard;
    @BindView(R.id.rlFwdBySimCard)
    RelativeLayout rlFwdBySimCard;
    /**
     * Holds the SIM card picked in onChooseSimCard. saveRule requires it to be non-blank when
     * cbFwdBySimCard is ticked.
     */
    @BindView(R.id.etFwdBySimCard)
    EditText etFwdBySimCard;
    @BindView(R.id.btnSetCustomWebUrl)
    TextView btnSetCustomWebUrl;
    @BindView(R.id.cbFwdToEmailAddresses)
    CheckBox cbFwdToEmailAddresses;
    @BindView(R.id.llToEmailAddresses)
    RelativeLayout llToEmailAddresses;
    @BindView(R.id.etRuleToEmailAddresses)
    TextView etRuleToEmailAddresses;
    /**
     * Mirrors cbCheckUnFwdHistory through its listener. After a save, a true value makes saveRule
     * start an asynchronous check of unforwarded messages for the saved rule.
     */
    private boolean checkUnFwdHistory = false;
    /**
     * Set only by onSaveRule from the result of saveRule. While false, onBackPressed asks whether
     * to save before leaving.
     */
    private boolean ruleSaved;
    @BindView(R.id.cbFwdToTelegram)
    CheckBox cbFwdToTelegram;
    @BindView(R.id.llToTelegram)
    RelativeLayout llToTelegram;
    @BindView(R.id.etRuleToTelegram)
    TextView etRuleToTelegram;

    /**
     * JSON handed back by the time range editor (request 120) or taken from the ruleTimeRange
     * extra. It is kept even when the option is unticked, so re-ticking restores it;
     * fillRuleFromForm stores null while the box is unticked.
     */
    private String timeRangeJson;
    /**
     * JSON list of replace rules from request 123 or the ruleReplaceRule extra. It is stored only
     * while cbReplaceRule is ticked.
     */
    private String replaceRuleJson;
    /**
     * Raw JSON of the dynamic replace rule from request 126 or the extra. It is shown as is in
     * tvReplaceRuleDynamicDesc.
     */
    private String replaceRuleDynamicJson;
    /**
     * Custom template JSON from request 153 or the extra. fillRuleFromForm stores it whether or
     * not cbCustomTemplate is ticked, and only the flag says whether it applies.
     */
    private String customTemplateContent;
    /**
     * Content settings JSON from request 154 or the extra. Like the template, it is stored
     * regardless of its checkbox, with a separate flag.
     */
    private String fwdContentSettingsJson;

    /**
     * Turns a view's text into the list form that EditNumbersActivity receives. Trimmed empty text
     * gives null rather than an empty list. Splitting is on single spaces, so "123  456" gives
     * three items, one of them empty, while " 123 456 " gives ["123", "456"]. The copy into an
     * ArrayList is needed because putStringArrayListExtra takes an ArrayList, not the fixed-size
     * list from Arrays.asList.
     */
    private ArrayList<String> splitWords(TextView view) {
        String value = view.getText().toString().trim();
        if (value.length() == 0) {
            return null;
        }
        List<String> words = Arrays.asList(value.split(" "));
        ArrayList<String> rv = new ArrayList<>();
        rv.addAll(words);
        return rv;
    }

    /**
     * Runs the base setup, then registers this screen with App.
     */
    @Override
    protected void initActivity() {
        super.initActivity();
        App.registerActivity(this);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Fills the content match spinner with two choices. Their order is the stored value: saveRule
     * saves getSelectedItemPosition, so index 0 is "or" and index 1 is "and", and reordering the
     * list would change the meaning of saved rules.
     */
    private void setupFromContentMatchSpinner(int selected) {
        // 创建数据源
        List<String> ruleTypes = new ArrayList<>();
        ruleTypes.add(getString(R.string.content_match_type_or));
        ruleTypes.add(getString(R.string.content_match_type_and));

        // 创建适配器
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                ruleTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFromContentMatch.setAdapter(adapter);
        // Any stored value other than 0 or 1, for example 5 or -1, falls back to the first choice.
        switch (selected) {
            case 0:
                spFromContentMatch.setSelection(0);
                break;
            case 1:
                spFromContentMatch.setSelection(1);
                break;
            default:
                spFromContentMatch.setSelection(0);
                break;
        }
    }

    /**
     * Decides whether the rule's Telegram targets fit the license. A null rule or blank usernames
     * pass. More than one space-separated username needs a valid license, otherwise a toast shows
     * and false stops the save. For example "x y" splits into two entries and needs the license,
     * while "x" alone passes.
     */
    private boolean checkTelegramLicense(Rule rule) {
        if (rule == null) {
            return true;
        }
        try {
            String usernames = rule.getFwdTelegramTargetUsernames();
            if (!StringUtil.hasText(usernames)) {
                return true;
            }
            String[] numbers = usernames.split(" ");
            if (numbers != null && numbers.length > 1) {
                if (!LicenseManager.isLicenseValid(this)) {
                    Toast.makeText(this, R.string.exceed_wzbot_limit, Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            return true;
        } catch (Exception ex) {
            AppLogger.logError("", ex);
        }
        return true;
    }

    /**
     * Fills the number match spinner with four choices: sub, total, prefix and suffix. As with the
     * content spinner, the list position is what saveRule stores, so the order is part of the
     * saved data.
     */
    private void setupFromNumberMatchSpinner(int selected) {
        // 创建数据源
        List<String> ruleTypes = new ArrayList<>();
        ruleTypes.add(getString(R.string.number_match_type_sub));
        ruleTypes.add(getString(R.string.number_match_type_total));
        ruleTypes.add(getString(R.string.number_match_type_prefix));
        ruleTypes.add(getString(R.string.number_match_type_suffix));

        // 创建适配器
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                ruleTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFromNumberMatch.setAdapter(adapter);
        // Values 0 to 3 select the matching entry; anything else, such as 4, selects entry 0.
        switch (selected) {
            case 0:
                spFromNumberMatch.setSelection(0);
                break;
            case 1:
                spFromNumberMatch.setSelection(1);
                break;
            case 2:
                spFromNumberMatch.setSelection(2);
                break;
            case 3:
                spFromNumberMatch.setSelection(3);
                break;
            default:
                spFromNumberMatch.setSelection(0);
                break;
        }

    }

    /**
     * Opens the number editor on the current source numbers. The flag is passed as the string
     * "false", not a boolean. The result comes back under request 116.
     */
    @OnClick(R.id.etRuleFrom)
    public void onChooseFrom(View view) {
        Intent intent = new Intent(getBaseContext(),
                EditNumbersActivity.class);
        intent.putStringArrayListExtra("numberList", splitWords(etRuleFrom));
        intent.putExtra("checkNumberFormat", "false");
        startActivityForResult(intent, 116);
    }

    /**
     * Same editor for excluded numbers, with wildcard support passed as the string "true". The
     * result comes back under request 117.
     */
    @OnClick(R.id.etExcludeNumbers)
    public void onChooseExcludeNumbers(View view) {
        Intent intent = new Intent(getBaseContext(),
                EditNumbersActivity.class);
        intent.putStringArrayListExtra("numberList", splitWords(etExcludeNumbers));
        intent.putExtra("checkNumberFormat", "false");
        intent.putExtra("supportWildcard", "true");
        startActivityForResult(intent, 117);
    }

    /**
     * Target number editor without the checkNumberFormat extra, so that editor keeps its own
     * default. The result under request 118 is checked against the license in onActivityResult.
     */
    @OnClick(R.id.etRuleTo)
    public void onChooseTo(View view) {
        Intent intent = new Intent(getBaseContext(),
                EditNumbersActivity.class);
        intent.putStringArrayListExtra("numberList", splitWords(etRuleTo));
        startActivityForResult(intent, 118);
    }

    /**
     * Lets the user pick one SIM from a spinner shown in a dialog and writes the choice into
     * etFwdBySimCard. The picker opens only if READ_PHONE_STATE is held when the check runs right
     * after the request; otherwise the toast at the end of the method shows.
     */
    @OnClick(R.id.btnChooseSimCard)
    public void onChooseSimCard(View view) {
        // 需要 READ_PHONE_STATE 权限
        PermissionHelper.requestPermission(this, Manifest.permission.READ_PHONE_STATE);
        boolean granted = PermissionHelper.hasPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (granted) {
            // An empty or null list of subscription keys ends here with a toast, and no dialog is
            // built.
            String[] simCards = AppHelper.getSubscriptionKeys(this);
            if (simCards == null || simCards.length == 0) {
                Toast.makeText(this, R.string.no_simcards_found, Toast.LENGTH_LONG).show();
                return;
            }
            if (simCards != null && simCards.length != 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, simCards);
                final Spinner spinner = new Spinner(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                spinner.setLayoutParams(layoutParams);
                spinner.setAdapter(adapter);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.titleChooseSimCard);
                builder.setView(spinner);
                // OK copies the selected spinner entry into etFwdBySimCard. Cancel leaves the
                // field as it was.
                builder.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String selectedPhoneNumber = (String) spinner.getSelectedItem();
                        etFwdBySimCard.setText(selectedPhoneNumber);
                    }
                });
                builder.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing.
                    }
                });
                builder.create().show();
            }
            return;
        }
        Toast.makeText(this, R.string.readPhoneState_perm_needed, Toast.LENGTH_LONG).show();

    }

    /**
     * Handles every sub-screen result, with the request code picking the branch: 116 source
     * numbers, 117 excluded numbers, 118 targets, 120 time range, 123 replace rules, 126 dynamic
     * replace, 153 custom template, 154 content settings, 121 contact groups, 2027 Wx targets,
     * 2028 net targets. Results other than RESULT_OK are ignored, so a cancelled editor leaves the
     * form unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Read for every request code, although only the three number editors (116, 117 and
            // 118) use it.
            List<String> numbers = data.getStringArrayListExtra("numbers");
            TextView list = null;
            String valueToAppend = "";
            if (requestCode == 116) {
                // The joined list replaces the field's whole text rather than adding to it, and
                // the view is then marked selected.
                etRuleFrom.setText(ContactUtil.join(valueToAppend, numbers, " "));
                list = this.etRuleFrom;
                list.setSelected(true);
            } else if (requestCode == 117) {
                etExcludeNumbers.setText(ContactUtil.join(valueToAppend, numbers, " "));
                list = this.etExcludeNumbers;
                list.setSelected(true);
            } else if (requestCode == 118) {
                String originTo = etRuleTo.getText().toString();
                // 未授权时只允许转发到一个号码
                if (numbers != null && numbers.size() > 1) {
                    // When over the limit the method returns at once, keeping the old targets and
                    // skipping every branch below.
                    if (!LicenseManager.isLicenseValid(this)) {
                        Toast.makeText(this, R.string.exceed_rule_numbers, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                etRuleTo.setText(ContactUtil.join(valueToAppend, numbers, " "));
                list = this.etRuleTo;
                list.setSelected(true);
            }
            // An empty list from the time range editor unticks the option, hides its section and
            // clears its description. Unticking keeps saveRule from asking for a range, though
            // timeRangeJson still holds the returned JSON.
            if (requestCode == 120) {
                timeRangeJson = data.getStringExtra("timeRangeListJsonString");
                List<TimeRange> timeRanges = GsonJsonCodec.fromJsonTimeRanges(timeRangeJson);

                if (timeRanges.size() == 0) {
                    cbTimeRange.setChecked(false);
                    llTimeRange.setVisibility(View.GONE);
                    tvTimeRangeDesc.setText("");
                } else {
                    tvTimeRangeDesc.setText(TimeRange.toDesc(this, timeRangeJson));
                }
            }
            // Same handling for the replace rule list: no rules means the option is unticked and
            // its description cleared.
            if (requestCode == 123) {
                replaceRuleJson = data.getStringExtra("replaceRuleListJsonString");
                List<ReplaceRule> replaceRules = GsonJsonCodec.fromJsonReplaceRules(replaceRuleJson);

                if (replaceRules.size() == 0) {
                    cbReplaceRule.setChecked(false);
                    llReplaceRule.setVisibility(View.GONE);
                    tvReplaceRuleDesc.setText("");
                } else {
                    tvReplaceRuleDesc.setText(ReplaceRule.toDesc(this, replaceRuleJson));
                }
            }
            // Gson returns null for null or blank JSON, so an empty result unticks the dynamic
            // replace option. Any other result is shown as raw JSON.
            if (requestCode == 126) {
                replaceRuleDynamicJson = data.getStringExtra("replaceRuleDynamicJsonString");
                ReplaceDynamicRule replaceRules = gson.fromJson(replaceRuleDynamicJson, ReplaceDynamicRule.class);
                if (replaceRules == null) {
                    cbReplaceRuleDynamic.setChecked(false);
                    llReplaceRuleDynamic.setVisibility(View.GONE);
                    tvReplaceRuleDynamicDesc.setText("");
                } else {
                    tvReplaceRuleDynamicDesc.setText(replaceRuleDynamicJson);
                }
            }
            // The template text is kept in customTemplateContent even when it parses to null; only
            // the checkbox and the shown text are reset.
            if (requestCode == 153) {
                customTemplateContent = data.getStringExtra("ruleCustomTemplateString");
                CustomTemplateRule customTemplateRule = gson.fromJson(customTemplateContent, CustomTemplateRule.class);
                if (customTemplateRule == null) {
                    cbCustomTemplate.setChecked(false);
                    llCustomTemplate.setVisibility(View.GONE);
                    tvCustomTemplate.setText("");
                } else {
                    tvCustomTemplate.setText(customTemplateContent);
                }
            }
            // Same pattern for content settings: the field keeps the returned string, and a null
            // parse unticks and hides the option.
            if (requestCode == 154) {
                fwdContentSettingsJson = data.getStringExtra("fwdContentSettingsJson");
                FwdContentSettingsRule fwdContentSettingsRule = gson.fromJson(fwdContentSettingsJson, FwdContentSettingsRule.class);
                if (fwdContentSettingsRule == null) {
                    cbFwdContentSettings.setChecked(false);
                    llFwdContentSettings.setVisibility(View.GONE);
                    tvFwdContentSettings.setText("");
                } else {
                    tvFwdContentSettings.setText(fwdContentSettingsJson);
                }
            }

            // The names go to the visible field and the ids to the hidden one. The null checks
            // guard against views that are missing from the layout.
            if (requestCode == 121) {
                ArrayList<String> selectedGroupNames = data.getStringArrayListExtra("selected");
                String selectedGroupIds = data.getStringExtra("selectedIds");
                if (etRuleOnlyInContactGroup != null) {
                    etRuleOnlyInContactGroup.setText(ContactUtil.joinGroupNames(this, selectedGroupNames, " "));
                }
                if (etRuleOnlyInContactGroup2 != null) {
                    etRuleOnlyInContactGroup2.setText(selectedGroupIds);
                }
            }
            // A non-empty selection is stored as a JSON array of strings. An empty or null one
            // clears the field, which saveRule then rejects while Wx is ticked.
            if (requestCode == 2027) {
                ArrayList<String> selectedGroupNames = data.getStringArrayListExtra("selectedWxNumbers");
                if (CollectionUtil.isNotEmpty(selectedGroupNames)) {
                    etRuleFwdWx.setText(GsonJsonCodec.toJsonStrings(selectedGroupNames));
                } else {
                    etRuleFwdWx.setText("");
                }
            }
            // Same as the Wx branch, for net targets.
            if (requestCode == 2028) {
                ArrayList<String> selectedGroupNames = data.getStringArrayListExtra("selectedNetNumbers");
                if (CollectionUtil.isNotEmpty(selectedGroupNames)) {
                    etRuleFwdNet.setText(GsonJsonCodec.toJsonStrings(selectedGroupNames));
                } else {
                    etRuleFwdNet.setText("");
                }
            }
        }
    }

    /**
     * While nothing has been saved, back asks first. Choosing to save leaves only if saveRule
     * accepts the form, so a failed check keeps the user here with its toast. After a successful
     * save, back leaves directly.
     */
    @Override
    public void onBackPressed() {

        if (!ruleSaved) {

            ConfirmDialog.show(this,
                    R.string.confirm_title, R.string.confirm_save_rule,
                    new ConfirmDialog.ConfirmListener() {

                        @Override
                        public void onResult(int id) {
                            // Answer 0 is the confirm choice: save first, then leave once the
                            // form is saved. Any other answer leaves without saving.
                            if (id == 0) {

                                if (saveRule()) EditRuleActivity.super.
                                        onBackPressed();
                            } else {
                                EditRuleActivity.super.
                                        onBackPressed();

                            }
                        }

                    });
        } else {
            super.onBackPressed();

        }
    }

    /**
     * Only visibility changes here. timeRangeJson and the description text stay, so ticking the
     * box again shows the earlier range.
     */
    @OnCheckedChanged(R.id.cbTimeRange)
    public void onCheckChangedTimeRange(boolean checked) {
        if (checked) {
            llTimeRange.setVisibility(View.VISIBLE);
        } else {
            llTimeRange.setVisibility(View.GONE);
        }
    }

    @OnCheckedChanged(R.id.cbReplaceRule)
    public void onCheckChangedReplaceRule(boolean checked) {
        if (checked) {
            llReplaceRule.setVisibility(View.VISIBLE);
        } else {
            llReplaceRule.setVisibility(View.GONE);
        }
    }

    @OnCheckedChanged(R.id.cbReplaceRuleDynamic)
    public void onCheckChangedReplaceRuleDynamic(boolean checked) {
        if (checked) {
            llReplaceRuleDynamic.setVisibility(View.VISIBLE);
        } else {
            llReplaceRuleDynamic.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides both the description and the input together. Hidden text is kept but ignored
     * by saveRule and fillRuleFromForm while the box is unticked.
     */
    @OnCheckedChanged(R.id.cbExcludeKeywords)
    public void onCheckChangedExcludeKeywords(boolean checked) {
        int vis = checked ? View.VISIBLE : View.GONE;
        tvExcludeKeywordsDesc.setVisibility(vis);
        etExcludeKeywords.setVisibility(vis);
    }

    /**
     * Shows the exclusion list and its description only while ticked.
     */
    @OnCheckedChanged(R.id.cbExcludeNumbers)
    public void onCheckChangedOfExcludeNumbers(boolean checked) {
        int state = checked ? View.VISIBLE : View.GONE;
        this.tvExcludeNumbersDesc.setVisibility(state);
        llExcludeNumbers.setVisibility(state);
    }

    /**
     * Shows the unread time limit input only while ticked; saveRule validates that input only in
     * the same case.
     */
    @OnCheckedChanged(R.id.cbOnlyFwdUnRead)
    public void onCheckChangedOnlyFwdUnRead(boolean checked) {
        int state = checked ? View.VISIBLE : View.GONE;
        llEtRuleFwdUnRead.setVisibility(state);
    }

    /**
     * Ticking is allowed only for a registered user. checkRegistered shows its dialog and returns
     * at once without waiting for an answer, so an unregistered user sees the box untick
     * immediately and must tick it again after registering.
     */
    @OnCheckedChanged(R.id.cbFwdToWeb)
    public void onCheckChangedFwdToWeb(boolean checked) {
        if (checked) {
            boolean hasUserInfo = checkRegistered();
            // Unticking from inside the listener fires it again with false, which hides the row.
            if (!hasUserInfo) {
                cbFwdToWeb.setChecked(false);
            } else {
                this.rlFwdToWeb.setVisibility(View.VISIBLE);
            }
        } else {
            this.rlFwdToWeb.setVisibility(View.GONE);
        }

    }


    /**
     * Uses the same registration gate as web forwarding. Unticking also hides cbFwdByNetOld, and
     * ticking again does not show it.
     */
    @OnCheckedChanged(R.id.cbFwdByNet)
    public void onCheckChangedFwdByNet(boolean checked) {
        if (checked) {
            boolean hasUserInfo = checkRegistered();
            if (!hasUserInfo) {
                cbFwdByNet.setChecked(false);
            } else {
                llFwdNet.setVisibility(View.VISIBLE);
            }
        } else {
            llFwdNet.setVisibility(View.GONE);
            cbFwdByNetOld.setVisibility(View.GONE);
        }

    }


    /**
     * Shows or hides the Telegram target row. The text stays and is ignored by fillRuleFromForm
     * while unticked.
     */
    @OnCheckedChanged(R.id.cbFwdToTelegram)
    public void onCheckChangedFwdToTelegram(boolean checked) {
        if (checked) {
            this.llToTelegram.setVisibility(View.VISIBLE);
        } else {
            this.llToTelegram.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for contacts access on every change, ticking or unticking, before toggling the group
     * picker row.
     */
    @OnCheckedChanged(R.id.cbOnlyFwdContactGroups)
    public void onCheckChangedOnlyFwdContactGroups(boolean checked) {
        PermissionHelper.requestPermission(this, Manifest.permission.READ_CONTACTS);
        int state = checked ? View.VISIBLE : View.GONE;
        this.llEtRuleOnlyInContactGroup.setVisibility(state);
    }

    /**
     * Only requests contacts access; this option has no section to show.
     */
    @OnCheckedChanged(R.id.cbOnlyFwdContacts)
    public void onCheckChangedOnlyFwdContacts(boolean checked) {
        PermissionHelper.requestPermission(this, Manifest.permission.READ_CONTACTS);
    }

    /**
     * Shows the SIM card row only while ticked. The chosen SIM text is kept while hidden.
     */
    @OnCheckedChanged(R.id.cbFwdBySimCard)
    public void onCheckChangedSimCard(boolean checked) {
        int visibility = View.GONE;
        if (checked) {
            visibility = View.VISIBLE;
        }
        rlFwdBySimCard.setVisibility(visibility);
    }

    /**
     * Visibility only; the settings JSON is kept whether or not the section shows.
     */
    @OnCheckedChanged(R.id.cbFwdContentSettings)
    public void onCheckChangedFwdContentSettings(boolean checked) {
        llFwdContentSettings.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    /**
     * Visibility only; the template content is kept whether or not the section shows.
     */
    @OnCheckedChanged(R.id.cbCustomTemplate)
    public void onCheckChangedCustomTemplate(boolean checked) {
        llCustomTemplate.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the net target chooser in multi-select mode. The selection returns under request 2028.
     */
    @OnClick(R.id.btnChooseNetNumbers)
    public void onChooseNet(View view) {
        Intent intent = new Intent(getBaseContext(), ChooseNetNumbersActivity.class);
        intent.putExtra("singleSelectionMode", false);
        startActivityForResult(intent, 2028);
    }

    /**
     * Opens the Wx target chooser in multi-select mode. The selection returns under request 2027.
     */
    @OnClick(R.id.btnChooseWxNumbers)
    public void onChooseWx(View view) {
        Intent intent = new Intent(getBaseContext(), ChooseWxNumbersActivity.class);
        intent.putExtra("singleSelectionMode", false);
        startActivityForResult(intent, 2027);

    }

    /**
     * Opens Wx forwarding management. Nothing comes back to this form.
     */
    @OnClick(R.id.btnManageDownloadWx)
    public void onManageWx(View view) {
        Intent intent = new Intent(this, EditFwdWxActivity.class);
        startActivity(intent);
    }

    /**
     * Opens net forwarding management without waiting for a result.
     */
    @OnClick(R.id.btnManageDownloadNet)
    public void onManageFwdByNet(View view) {
        Intent intent = new Intent(this, EditFwdByNetActivity.class);
        startActivity(intent);
    }

    /**
     * Returns whether user info exists, as reported by RegisterManager. When it does not, the
     * method also shows a dialog whose confirm answer (id 0) opens registration. The return value
     * is known before the dialog is answered.
     */
    private boolean checkRegistered() {
        boolean hasUserInfo = RegisterManager.hasUserInfo(this, true);
        if (!hasUserInfo) {
            ConfirmDialog.show(this,
                    R.string.confirm_title, R.string.not_registered_desc,
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onResult(int id) {
                            if (id == 0) {

                                Intent intent = new Intent(
                                        EditRuleActivity.this,
                                        EditRegisterActivity.class);
                                startActivity(intent);
                            }
                        }

                    });
        }
        return hasUserInfo;
    }

    /**
     * Shows the SMS target row only while ticked. Target numbers are kept when it is hidden.
     */
    @OnCheckedChanged(R.id.cbFwdBySms)
    public void onCheckChangedFwdBySms(boolean checked) {
        if (checked) {
            this.llTo.setVisibility(View.VISIBLE);
        } else {
            this.llTo.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps checkUnFwdHistory in step with the box and logs each change. Because the listener also
     * fires when onCreate sets the box to a different state, opening a rule with this option on
     * logs an event too.
     */
    @OnCheckedChanged(R.id.cbCheckUnFwdHistory)
    public void onCheckChangedCheckUnFwdHistory(boolean checked) {
        EventLogger.logSimpleEvent("update_check_unfwdsms_rule:" + checked);
        this.checkUnFwdHistory = checked;
        if (this.checkUnFwdHistory) {
            tvCheckUnFwdHistoryDesc.setVisibility(View.VISIBLE);
        } else {
            tvCheckUnFwdHistoryDesc.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the address row. The addresses are validated in saveRule only while ticked,
     * but the target check there looks at the text alone.
     */
    @OnCheckedChanged(R.id.cbFwdToEmailAddresses)
    public void onCheckChangedFwdToEmailAddresses(boolean checked) {
        if (checked) {
            this.llToEmailAddresses.setVisibility(View.VISIBLE);
            boolean bySmtp = EmailSender.isSendViaSmtp(this);
        } else {
            this.llToEmailAddresses.setVisibility(View.GONE);
        }
    }

    /**
     * For the Pro CN family, hides Telegram and shows Wx and net. hideUnsupportedChannels runs
     * after this in onCreate and can hide them again.
     */
    private void updateChannelVisibility() {
        if (AppHelper.isProCnFamily(this)) {
            cbFwdToTelegram.setVisibility(View.GONE);
            cbFwdWx.setVisibility(View.VISIBLE);
            cbFwdByNet.setVisibility(View.VISIBLE);
        } else {
            AppHelper.isProEnFamily(this);
        }
    }

    /**
     * Shows the Wx target row only while ticked.
     */
    @OnCheckedChanged(R.id.cbFwdWx)
    public void onCheckChangedcbFwdWx(boolean fwdWx) {
        if (fwdWx) {
            llFwdWx.setVisibility(View.VISIBLE);
        } else {
            llFwdWx.setVisibility(View.GONE);
        }
    }


    /**
     * Validates the form and stores the rule. Returns true when saving went ahead, false with a
     * toast at the first failed check, so the user sees one problem at a time. The checks come
     * before any storing, except that the Wx and net switches are turned on during validation. In
     * edit mode, a rule missing from the store still leads to true.
     */
    private boolean saveRule() {

        boolean toSms = cbFwdBySms.isChecked();
        boolean toWeb = this.cbFwdToWeb.isChecked();
        boolean fwdWx = this.cbFwdWx.isChecked();
        boolean toTelegram = this.cbFwdToTelegram.isChecked();
        boolean fromContentCaseInsensitive = this.cbFromContentCaseOption.isChecked();

        String desc = tvRuleDesc.getText().toString().trim();
        String from = etRuleFrom.getText().toString().trim();
        int fromNumberMatchType = spFromNumberMatch.getSelectedItemPosition();
        int fromContentMatchType = spFromContentMatch.getSelectedItemPosition();
        String fromContent = etRuleFromContent.getText().toString().trim();
        String to = etRuleTo.getText().toString().trim();
        // The email and Telegram texts are not trimmed here. The blank checks below use their own
        // trimmed copies.
        String forwardToEmailAddresses = etRuleToEmailAddresses.getText().toString();
        String forwardToTelegram = etRuleToTelegram.getText().toString();

        // A ticked exclusion option with empty text is refused here rather than being saved as an
        // empty list.
        if (cbExcludeNumbers.isChecked()) {
            String excludeNumbers = etExcludeNumbers.getText().toString().trim();
            if (excludeNumbers.length() == 0) {
                Toast
                        .makeText(getBaseContext(), getString(R.string.BAD_RULE_EMPTY_EXNUMBERS),
                                Toast.LENGTH_LONG).show();
                return false;
            }
        }
        if (cbExcludeKeywords.isChecked()) {
            String excludeKeys = etExcludeKeywords.getText().toString().trim();
            if (excludeKeys.length() == 0) {
                Toast
                        .makeText(getBaseContext(), getString(R.string.BAD_RULE_EMPTY_EXKEYWORDS),
                                Toast.LENGTH_LONG).show();
                return false;
            }
        }
        // Forwarding by SIM card needs a picked SIM.
        if (cbFwdBySimCard.isChecked()) {
            String simCardNumber = etFwdBySimCard.getText().toString().trim();
            if (simCardNumber.length() == 0) {
                Toast
                        .makeText(getBaseContext(), getString(R.string.BAD_RULE_EMPTY_SIMCARD),
                                Toast.LENGTH_LONG).show();
                return false;
            }
        }
        // Ticking email with no addresses is refused before the format check runs.
        if (this.cbFwdToEmailAddresses.isChecked() && (etRuleToEmailAddresses.getText().toString().trim()).length() == 0) {
            Toast
                    .makeText(getBaseContext(), getString(R.string.BAD_RULE_EMPTY_EMAIL_ADDRESSES),
                            Toast.LENGTH_LONG).show();
            return false;
        }
        if (this.cbFwdToTelegram.isChecked() &&
                (etRuleToTelegram.getText().toString().trim()).length() == 0
        ) {
            Toast
                    .makeText(getBaseContext(), getString(R.string.BAD_RULE_EMPTY_TELEGRAM_ADDRESSES),
                            Toast.LENGTH_LONG).show();
            return false;
        }
        // The template is checked through its stored content string, not the shown text.
        if (cbCustomTemplate.isChecked() && (customTemplateContent == null || customTemplateContent.length() == 0)) {
            Toast
                    .makeText(getBaseContext(), getString(R.string.BAD_RULE_EMPTY_CUSTOM_TEMPLATE),
                            Toast.LENGTH_LONG).show();
            return false;
        }
        // Content settings are checked through their stored JSON string.
        if (cbFwdContentSettings.isChecked() && (fwdContentSettingsJson == null || fwdContentSettingsJson.length() == 0)) {
            Toast
                    .makeText(getBaseContext(), getString(R.string.BAD_RULE_EMPTY_FWD_CONTENT_SETTINGS),
                            Toast.LENGTH_LONG).show();
            return false;
        }
        // Every address must pass isValidEmail. A doubled space yields an empty token, which is
        // also checked, so one stray space can fail the whole list.
        if (this.cbFwdToEmailAddresses.isChecked()
                && etRuleToEmailAddresses.getText().toString().trim().length() > 0) {
            // Addresses are separated by single spaces, as EmailSender splits them.
            for (String address : etRuleToEmailAddresses.getText().toString().trim().split(" ")) {
                if (!EmailSender.isValidEmail(address)) {
                    Toast
                            .makeText(getBaseContext(), getString(R.string.BAD_RULE_EMPTY_EMAIL_ADDRESSES_FORMAT),
                                    Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        }
        // Needs both the stored JSON and a non-empty description, and the description is cleared
        // whenever the editor returned no ranges.
        if (cbTimeRange.isChecked()) {
            if (timeRangeJson == null || tvTimeRangeDesc.getText().length() == 0) {
                Toast
                        .makeText(getBaseContext(), getString(R.string.BAD_RULE_EMPTY_TIMERANGE),
                                Toast.LENGTH_LONG).show();
                return false;
            }
        }
        // Needs both the replace rule JSON and its description text.
        if (cbReplaceRule.isChecked()) {
            if (replaceRuleJson == null || tvReplaceRuleDesc.getText().length() == 0) {
                Toast
                        .makeText(getBaseContext(), getString(R.string.BAD_RULE_EMPTY_REPLACE_RULE),
                                Toast.LENGTH_LONG).show();
                return false;
            }
        }
        // Needs both the dynamic replace JSON and its shown text.
        if (cbReplaceRuleDynamic.isChecked()) {
            if (replaceRuleDynamicJson == null || tvReplaceRuleDynamicDesc.getText().length() == 0) {
                Toast
                        .makeText(getBaseContext(), getString(R.string.BAD_RULE_EMPTY_REPLACE_RULE_DYNAMIC),
                                Toast.LENGTH_LONG).show();
                return false;
            }
        }
        if (cbOnlyFwdUnRead.isChecked()) {
            if (etRuleOnlyFwdUnReadTimeLimit.getText().length() == 0) {
                Toast
                        .makeText(getBaseContext(), getString(R.string.BAD_RULE_EMPTY_UNREAD_TIMELIMIT),
                                Toast.LENGTH_LONG).show();
                return false;
            }
        }

        // The limit must parse as an int and must not be zero. For example "30" passes, while "0",
        // "abc" and "" fail with the same toast. This parse is also what keeps the later parse in
        // fillRuleFromForm from throwing.
        if (cbOnlyFwdUnRead.isChecked()) {
            try {
                int limit = Integer.parseInt(etRuleOnlyFwdUnReadTimeLimit.getText().toString().trim());
                if (limit == 0) {
                    throw new Exception();
                }
            } catch (Exception ex) {
                Toast
                        .makeText(getBaseContext(), getString(R.string.BAD_RULE_UNREAD_TIMELIMIT),
                                Toast.LENGTH_LONG).show();
                return false;
            }
        }
        // Wx needs at least one target within WxForwardHelper's limit. Passing both checks turns
        // the global Wx switch on at this point, before the remaining checks and before anything
        // is stored.
        if (fwdWx) {
            if (StringUtil.isBlank(etRuleFwdWx.getText().toString())) {
                Toast
                        .makeText(getBaseContext(), getString(R.string.BAD_RULE_FWDWX_NOTARGETS),
                                Toast.LENGTH_LONG).show();
                return false;
            }
            boolean isValid = WxForwardHelper.isWithinNumberLimit(this, etRuleFwdWx.getText().toString());
            if (!isValid) {
                Toast.makeText(getBaseContext(), R.string.invaid_wx_targets, Toast.LENGTH_LONG).show();
                return false;
            }
            WxForwardHelper.enableWxSwitch(getBaseContext());
        }
        // Net forwarding follows the same steps, turning on its global switch as soon as its
        // targets pass.
        if (cbFwdByNet.isChecked()) {
            if (StringUtil.isBlank(etRuleFwdNet.getText().toString())) {
                Toast
                        .makeText(getBaseContext(), getString(R.string.BAD_RULE_FWDNET_NOTARGETS),
                                Toast.LENGTH_LONG).show();
                return false;
            }
            boolean isValid = NetPushForwarder.isWithinLimit(this, etRuleFwdNet.getText().toString());
            if (!isValid) {
                Toast.makeText(getBaseContext(), R.string.invaid_net_targets, Toast.LENGTH_LONG).show();
                return false;
            }
            NetPushForwarder.enableSwitch(getBaseContext());
        }


        if (cbFwdBySms.isChecked()) {
            if (StringUtil.isBlank(etRuleTo.getText().toString())) {
                Toast
                        .makeText(getBaseContext(), getString(R.string.BAD_RULE_FWDSMS_NOTARGETS),
                                Toast.LENGTH_LONG).show();
                return false;
            }
        }

        if (cbExcludeNumbers.isChecked()) {
            if (etExcludeNumbers.getText() == null || etExcludeNumbers.getText().toString().trim().length() <= 0) {

            } else {
                String excludeNumbers = etExcludeNumbers.getText().toString().trim();
            }
        }
        if (cbExcludeKeywords.isChecked()) {
            if (etExcludeKeywords.getText() == null || etExcludeKeywords.getText().toString().trim().length() <= 0) {

            } else {
                String excludeKeywords = etExcludeKeywords.getText().toString().trim();
            }
        }

        // Contact group filtering is checked through the visible names field, not the hidden id
        // field.
        if (cbOnlyFwdContactGroups.isChecked()) {
            if (StringUtil.isBlank(etRuleOnlyInContactGroup.getText().toString())) {
                Toast
                        .makeText(getBaseContext(), getString(R.string.BAD_RULE_GROUP_CONTENT),
                                Toast.LENGTH_LONG).show();
                return false;
            }
        }

        // A blank name is refused. onCreate always fills a default name, so this applies only when
        // the field is emptied some other way.
        if (desc.length() == 0) {
            Toast.makeText(getBaseContext(), getString(R.string.BAD_RULE), Toast.LENGTH_LONG)
                    .show();
            return false;
        }
        // What is required depends on the rule type. RULE_TYPE_FROM_NUMBER needs numbers, RULE_TYPE_FROM_CONTENT needs
        // content and RULE_TYPE_FROM_COMPOSITE needs both. Other types skip this check.
        if (ruleType == AppUrls.RULE_TYPE_FROM_NUMBER) {
            if (from.length() == 0) {
                Toast
                        .makeText(getBaseContext(),
                                getString(R.string.BAD_RULE_FROM_NUMBER),
                                Toast.LENGTH_LONG).show();
                return false;
            }
        } else if (ruleType == AppUrls.RULE_TYPE_FROM_CONTENT) {
            if (fromContent.length() == 0) {
                Toast
                        .makeText(getBaseContext(),
                                getString(R.string.BAD_RULE_FROM_CONTENT),
                                Toast.LENGTH_LONG).show();
                return false;
            }
        } else if (ruleType == AppUrls.RULE_TYPE_FROM_COMPOSITE) {
            if (fromContent.trim().length() == 0 || from.trim().length() == 0) {
                Toast
                        .makeText(getBaseContext(),
                                getString(R.string.BAD_RULE_FROM_COMPOSITE),
                                Toast.LENGTH_LONG).show();
                return false;
            }
        }

        // At least one channel is needed. Email counts when its address text is non-blank, whether
        // or not its box is ticked. Forwarding by SIM card alone does not count as a target.
        if (!toSms && (!toWeb) && !fwdWx && StringUtil.isBlank(forwardToEmailAddresses) &&
                !cbFwdByNet.isChecked() &&
                !cbFwdToTelegram.isChecked()
        ) {
            Toast
                    .makeText(getBaseContext(),
                            getString(R.string.BAD_RULE_MUST_HAVE_TARGET),
                            Toast.LENGTH_LONG).show();
            return false;
        }


        // On a limited Pro EN build, the dialog shows and nothing is stored, even when every check
        // passed.
        if (AppHelper.isProEnLimited(this)) {
            ConfirmDialogHelper.showConfirmDialog(this);
            return false;
        }
        Rule rule = null;


        // Add mode. Without a valid license at most one rule may exist: with a count of 1 the new
        // rule is refused, and with 0 it is added.
        if (ruleMd5 == null) {

            // 未授权时只能有一条规则
            if (!LicenseManager.isLicenseValid(this)) {
                int count = RuleStore.count(this);
                if (count >= 1) {
                    Toast.makeText(this, R.string.exceed_rules, Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            // 新加规则
            if (desc.length() > 0) {
                rule = new Rule();
                rule.setDescription(desc);
                rule.setEnable(true);
                // New rules are always enabled and never use the like-style number match; the
                // match spinners decide how numbers and content are compared.
                rule.setFromNumberLike(false);
                rule.setFromNumberMatchType(fromNumberMatchType);
                rule.setFromContentMatchType(fromContentMatchType);
                rule.setType(ruleType);
                rule.setFrom(from);
                rule.setFromContent(fromContent);
                rule.setFromContentCaseInsensitive(fromContentCaseInsensitive);
                // Fills the exclusions, SIM, email, Telegram, time range, replace rules, unread
                // limit, template and content settings. Some flags it sets are set again below
                // with the same checkbox values.
                fillRuleFromForm(rule);
                // Create and update times are read from two separate calls, so they may differ by
                // a few milliseconds.
                rule.setCreateTime(System.currentTimeMillis());
                rule.setUpdateTime(System.currentTimeMillis());
                rule.setToSms(toSms);
                rule.setTo(to);


                rule.setCheckUnFwdHistory(checkUnFwdHistory);
                rule.setDeleteOriginSMS(cbDeleteOrigin.isChecked());
                rule.setReadAfterFwd(cbReadAfterFwd.isChecked());
                rule.setFwdByNet(cbFwdByNet.isChecked());
                rule.setFwdByNetNumberJson(etRuleFwdNet.getText().toString());
                rule.setFwdByNetOld(cbFwdByNetOld.isChecked());
                rule.setToWeb(toWeb);
                rule.setOnlyFwdContacts(cbOnlyFwdContacts.isChecked());
                rule.setOnlyFwdContactGroups(cbOnlyFwdContactGroups.isChecked());
                rule.setGroups(etRuleOnlyInContactGroup2.getText().toString());
                rule.setFwdWx(cbFwdWx.isChecked());
                rule.setFwdWxNumbersJson(etRuleFwdWx.getText().toString());
                rule.setFwdTelegram(cbFwdToTelegram.isChecked());


                // The Telegram license check runs on the built rule, after its usernames are
                // filled by fillRuleFromForm. A failure returns false before anything is stored.
                boolean license = false;
                try {
                    license = checkTelegramLicense(rule);
                    if (!license) {
                        AppLogger.log("rule not match license limit,save abort.");
                        return false;
                    }
                    // Added to the "user.rules" store. After that the rule is logged as an event,
                    // confirmed with a toast, and a RULES_CHANGED broadcast is sent so that
                    // listeners reload.
                    RuleStore.addRule(this, rule, "user.rules");
                    Map<String, String> params = new HashMap<>();
                    params.put("rule", "" + rule.toString());
                    EventLogger.logEvent("ADD_MANUAL_RULE", params);
                    Toast.makeText(getBaseContext(), R.string.addRuleOK, Toast.LENGTH_SHORT).show();
                    BroadcastHelper.sendBroadcast(this, "com.syvotec.wozhuan3.RULES_CHANGED");

                } catch (Exception ex) {
                    AppLogger.logError("", ex);
                }
            }

            // Logs the type of the new rule. The rule is non-null here, since a blank name
            // returned earlier.
            AnalyticsLogger.logEventWithParam(this, "ruleAdded", "ruleType", String.valueOf(rule.getType()));
        } else {
            // 修改规则
            rule = RuleStore.findRule(this, ruleMd5, "user.rules");
            if (rule != null) {
                rule.setDescription(desc);
                rule.setFrom(from);
                rule.setFromContent(fromContent);
                rule.setFromContentCaseInsensitive(fromContentCaseInsensitive);
                rule.setFromNumberLike(false);
                rule.setFromNumberMatchType(fromNumberMatchType);
                rule.setFromContentMatchType(fromContentMatchType);

                // Same shared fields as in add mode; the source, target and flag setters around it
                // mirror the add branch.
                fillRuleFromForm(rule);

                rule.setTo(to);
                rule.setToSms(toSms);
                rule.setUpdateTime(System.currentTimeMillis());

                rule.setCheckUnFwdHistory(checkUnFwdHistory);
                rule.setDeleteOriginSMS(cbDeleteOrigin.isChecked());
                rule.setReadAfterFwd(cbReadAfterFwd.isChecked());
                rule.setFwdByNet(cbFwdByNet.isChecked());
                rule.setFwdByNetNumberJson(etRuleFwdNet.getText().toString());
                rule.setFwdByNetOld(cbFwdByNetOld.isChecked());
                rule.setToWeb(cbFwdToWeb.isChecked());
                rule.setOnlyFwdContacts(cbOnlyFwdContacts.isChecked());
                rule.setOnlyFwdContactGroups(cbOnlyFwdContactGroups.isChecked());
                rule.setGroups(etRuleOnlyInContactGroup2.getText().toString());
                rule.setFwdWx(cbFwdWx.isChecked());
                rule.setFwdWxNumbersJson(etRuleFwdWx.getText().toString());
                rule.setFwdTelegram(cbFwdToTelegram.isChecked());

                // Same Telegram limit as in add mode, checked before the stored rule is replaced.
                boolean success = checkTelegramLicense(rule);
                if (!success) {
                    AppLogger.log("rule not match license limit,save abort.");
                    return false;
                }
                // Replaces the rule stored under the old key with the updated one, then confirms
                // with a toast and broadcasts RULES_CHANGED.
                RuleStore.replaceRule(this, ruleMd5, rule);
                Toast.makeText(getBaseContext(), R.string.updateRuleOK, Toast.LENGTH_SHORT).show();
                BroadcastHelper.sendBroadcast(this, "com.syvotec.wozhuan3.RULES_CHANGED");
            }
            // Analytics are logged only when the rule was found.
            if (rule != null) {
                AnalyticsLogger.logEventWithParam(this, "ruleEdited", "ruleType", String.valueOf(rule.getType()));
            }
        }
        // Runs for both add and edit once a rule object exists, sending messages that were not yet
        // forwarded through the saved rule in the background.
        if (checkUnFwdHistory && rule != null) {
            SmsForwarder.checkUnForwardedSmsAsync(this, rule);
        }
        // Marks settings as changed for backup. This happens whenever validation passed, even if
        // storing failed or the edited rule was not found.
        BackupSettingsHelper.markLastChanged(this);
        return true;
    }

    /**
     * Copies the optional sections from the form into the rule. Unticked text options are stored
     * as "", unticked JSON options as null. The SIM card text is written only while its box is
     * ticked, so unticking keeps the old SIM value next to a false flag. It relies on saveRule
     * having validated the unread limit first.
     */
    private void fillRuleFromForm(Rule rule) {

        // 排除关键词
        if (cbExcludeKeywords.isChecked()) {
            String excludeKeys = etExcludeKeywords.getText().toString().trim();
            rule.setExcludeKeywords(excludeKeys);
        } else {
            rule.setExcludeKeywords("");
        }

        // Only the flag is cleared when unticked; the previously stored SIM value stays on the
        // rule.
        if (cbFwdBySimCard.isChecked()) {
            String simCard = etFwdBySimCard.getText().toString().trim();
            rule.setFwdBySimCard(true);
            rule.setSimCard(simCard);
        } else {
            rule.setFwdBySimCard(false);
        }

        // 排除号码
        if (cbExcludeNumbers.isChecked()) {
            String excludeNumbers = etExcludeNumbers.getText().toString().trim();
            rule.setExcludeNumbers(excludeNumbers);
        } else {
            rule.setExcludeNumbers("");
        }

        if (cbFwdToEmailAddresses.isChecked()) {
            String emails = etRuleToEmailAddresses.getText().toString().trim();
            rule.setToEmailAddresses(emails);
        } else {
            rule.setToEmailAddresses("");
        }
        // 通过Telegram转发
        if (cbFwdToTelegram.isChecked()) {
            String toTelegram = etRuleToTelegram.getText().toString().trim();
            rule.setFwdTelegramTargetUsernames(toTelegram);
        } else {
            rule.setFwdTelegramTargetUsernames("");
        }

        if (this.cbDeleteOrigin.isChecked()) {
            rule.setDeleteOriginSMS(true);
        } else {
            rule.setDeleteOriginSMS(false);
        }

        if (this.cbReadAfterFwd.isChecked()) {
            rule.setReadAfterFwd(true);
        } else {
            rule.setReadAfterFwd(false);
        }

        if (this.cbFwdByNet.isChecked()) {
            rule.setFwdByNet(true);
        } else {
            rule.setFwdByNet(false);
        }

        // Storing null when unticked removes any earlier range from an edited rule, while the
        // field keeps the JSON for the form.
        if (this.cbTimeRange.isChecked()) {
            rule.setTimeRangeJsonString(timeRangeJson);
        } else {
            rule.setTimeRangeJsonString(null);
        }

        if (this.cbReplaceRule.isChecked()) {
            rule.setReplaceRuleJsonString(replaceRuleJson);
        } else {
            rule.setReplaceRuleJsonString(null);
        }

        if (this.cbReplaceRuleDynamic.isChecked()) {
            rule.setReplaceRuleDynamicJsonString(replaceRuleDynamicJson);
        } else {
            rule.setReplaceRuleDynamicJsonString(null);
        }

        // parseInt cannot throw here when called from saveRule, because the same text already
        // parsed to a non-zero value there.
        if (this.cbOnlyFwdUnRead.isChecked()) {
            rule.setOnlyFwdUnRead(true);
            String timeLimitString = etRuleOnlyFwdUnReadTimeLimit.getText().toString().trim();
            int timeLimit = Integer.parseInt(timeLimitString);
            rule.setUnReadTimeLimit(timeLimit);
        } else {
            rule.setOnlyFwdUnRead(false);
        }

        // The template flag and its content are written separately, so an unticked template keeps
        // its content on the rule.
        rule.setCustomTemplate(cbCustomTemplate.isChecked());
        rule.setCustomTemplateContent(customTemplateContent);

        rule.setFwdContentSettings(cbFwdContentSettings.isChecked());
        rule.setFwdContentSettingsJson(fwdContentSettingsJson);
    }

    /**
     * Builds the form from Intent extras. Without extras, every option is off and the default name
     * is shown. Each option's checkbox state and section visibility are set together, and the
     * type-dependent and channel-dependent visibility rules run last, so they override anything
     * set before.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set and the views bound before super.onCreate, so every bound field exists
        // when the rest of this method uses it.
        setContentView(R.layout.activity_rule_edit);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        Intent args = getIntent();
        // Defaults used when there are no extras: no text values, match types 0 and every flag
        // false. With these, saveRule treats the form as a new rule.
        String ruleDesc = null, ruleFrom = null, ruleFromContent = null, ruleTo = null, ruleEmails = null,ruleTelegrams=null;

        String ruleExcludeNumbers = null;
        String ruleExcludeKeywords = null;
        String ruleSimCard = "";
        String fwdByNetNumbers = "";
        String fwdWxNumbers = "";


        boolean fwdBySimCard = false;

        int ruleFromNumberMatchType = 0;
        int ruleFromContentMatchType = 0;

        boolean readAfterFwd = false;
        boolean deleteOrigin = false;
        boolean fwdBySms = false;
        boolean fwdByNetOld = false;
        boolean fwdByNet = false;

        boolean fromContentCaseInsensitive = false;
        boolean fwdToWeb = false;

        boolean onlyFwdContacts = false;
        boolean onlyFwdContactGroups = false;
        String groups = null;
        boolean fwdWx = false;
        boolean isCustomTemplate = false;
        boolean isFwdContentSettings = false;


        boolean onlyFwdUnRead = false;
        String fwdUnReadTimeLimit = null;

        // Extras are read only when the Intent carries a bundle. An edit request passes the stored
        // rule's values here, and ruleMD5 switches saveRule to edit mode.
        if (args != null && args.getExtras() != null) {
            ruleDesc = args.getExtras().getString("ruleDesc");
            ruleFrom = args.getStringExtra("ruleFrom");
            ruleFromContent = args.getStringExtra("ruleFromContent");
            fromContentCaseInsensitive = args.getBooleanExtra("ruleFromContentCaseInsensitive",
                    false);
            ruleTo = args.getStringExtra("ruleTo");
            ruleExcludeNumbers = args.getStringExtra("ruleExcludeNumbers");
            ruleExcludeKeywords = args.getStringExtra("ruleExcludeKeywords");
            ruleSimCard = args.getStringExtra("ruleSimCard");
            fwdBySimCard = args.getBooleanExtra("ruleBySimCard", false);
            ruleFromNumberMatchType = args.getIntExtra("ruleFromNumberMatchType", 0);
            ruleFromContentMatchType = args.getIntExtra("ruleFromContentMatchType", 0);

            // A missing ruleMD5 extra leaves ruleMd5 null, so the form adds a new rule.
            ruleMd5 = args.getStringExtra("ruleMD5");

            args.getLongExtra("ruleCreateTime", 0);
            args.getBooleanExtra("ruleFromNumberLike", true);

            deleteOrigin = args.getBooleanExtra("deleteOrigin", false);
            readAfterFwd = args.getBooleanExtra("readAfterFwd", false);
            fwdByNet = args.getBooleanExtra("fwdByNet", false);
            fwdBySms = args.getBooleanExtra("fwdBySms", false);
            fwdToWeb = args.getBooleanExtra("fwdToWeb", false);
            onlyFwdContacts = args.getBooleanExtra("onlyFwdContacts", false);
            onlyFwdContactGroups = args.getBooleanExtra("onlyFwdContactGroups", false);
            groups = args.getStringExtra("groups");

            timeRangeJson = args.getStringExtra("ruleTimeRange");
            replaceRuleJson = args.getStringExtra("ruleReplaceRule");
            replaceRuleDynamicJson = args.getStringExtra("ruleReplaceRuleDynamic");
            ruleEmails = args.getStringExtra("ruleEmails");
            ruleTelegrams = args.getStringExtra("ruleTelegrams");
            checkUnFwdHistory = args.getBooleanExtra("checkUnFwdHistory", false);

            onlyFwdUnRead = args.getBooleanExtra("onlyFwdUnRead", false);

            fwdUnReadTimeLimit = args.getStringExtra("fwdUnReadTimeLimit");

            fwdWx = args.getBooleanExtra("fwdWx", false);
            fwdWxNumbers = args.getStringExtra("fwdWxNumbers");

            fwdByNetOld = args.getBooleanExtra("fwdByNetOld", false);
            fwdByNetNumbers = args.getStringExtra("fwdByNetNumbers");

            isCustomTemplate = args.getBooleanExtra("isCustomTemplate", false);
            customTemplateContent = args.getStringExtra("customTemplateContent");

            isFwdContentSettings = args.getBooleanExtra("isFwdContentSettings", false);
            fwdContentSettingsJson = args.getStringExtra("fwdContentSettingsJson");

            // A missing ruleType extra keeps RULE_TYPE_FROM_NUMBER.
            ruleType = args.getIntExtra("ruleType", AppUrls.RULE_TYPE_FROM_NUMBER);
        }

        // The default name is the rule type name followed by the current date and time. It is
        // replaced further down when a ruleDesc extra is present.
        tvRuleDesc.setText(Rule.getRuleTypeString(getBaseContext(), ruleType)
                + TimeUtils.formatStandardDateTime(getBaseContext(), System.currentTimeMillis()));
        // The stored match types select the spinner entries; out-of-range values fall back to
        // entry 0.
        setupFromNumberMatchSpinner(ruleFromNumberMatchType);
        setupFromContentMatchSpinner(ruleFromContentMatchType);

        etRuleFromContent.setHint(R.string.rule_from_content_hint);
        etRuleTo.setHint(R.string.rule_to_hint);
        etExcludeNumbers.setHint(R.string.rule_exclude_hint);

        // The contact filters start hidden. updateFromFieldsByType shows them only for RULE_TYPE_FROM_CONTENT,
        // type 3 and RULE_TYPE_FROM_COMPOSITE, so with RULE_TYPE_FROM_NUMBER they stay hidden.
        cbOnlyFwdContacts.setVisibility(View.GONE);

        cbOnlyFwdContactGroups.setVisibility(View.GONE);
        llEtRuleOnlyInContactGroup.setVisibility(View.GONE);

        // Ticking the box fires its listener, which shows the exclusion list together with its
        // description.
        if (ruleExcludeNumbers != null && ruleExcludeNumbers.trim().length() > 0) {
            cbExcludeNumbers.setVisibility(View.VISIBLE);
            cbExcludeNumbers.setChecked(true);
            etExcludeNumbers.setText(ruleExcludeNumbers);
        } else {
            cbExcludeNumbers.setChecked(false);
        }

        // Empty emails also clear the field, so no leftover text counts as an email target in
        // saveRule.
        if (ruleEmails != null && ruleEmails.length() > 0) {
            cbFwdToEmailAddresses.setChecked(true);
            llToEmailAddresses.setVisibility(View.VISIBLE);
            etRuleToEmailAddresses.setText(ruleEmails);
        } else {
            cbFwdToEmailAddresses.setChecked(false);
            llToEmailAddresses.setVisibility(View.GONE);
            etRuleToEmailAddresses.setText("");
        }
        // Telegram targets fill the row and tick the box; no targets leaves the row hidden and
        // empty.
        if (ruleTelegrams != null && ruleTelegrams.length() > 0) {
            cbFwdToTelegram.setChecked(true);
            llToTelegram.setVisibility(View.VISIBLE);
            etRuleToTelegram.setText(ruleTelegrams);
        } else {
            cbFwdToTelegram.setChecked(false);
            llToTelegram.setVisibility(View.GONE);
            etRuleToTelegram.setText("");
        }


        // Only true values are applied, because the boxes start unchecked.
        if (deleteOrigin) {
            cbDeleteOrigin.setChecked(true);
        }
        if (readAfterFwd) {
            cbReadAfterFwd.setChecked(true);
        }
        // On SDK levels from Lollipop up, when reported by AppHelper, both options are hidden, but
        // their checked state still reaches the saved rule.
        if (AppHelper.getSdkInt(this) >= Build.VERSION_CODES.LOLLIPOP) {
            this.cbDeleteOrigin.setVisibility(View.GONE);
            this.cbReadAfterFwd.setVisibility(View.GONE);
        }

        // 转发到短信,默认不转
        if (fwdBySms) {
            llTo.setVisibility(View.VISIBLE);
            cbFwdBySms.setChecked(true);
        } else {
            llTo.setVisibility(View.GONE);
        }
        // The old-style net flag and the targets are restored before the net box. Ticking that box
        // fires the listener, which runs the registration check, so an unregistered user sees the
        // dialog on opening a net rule.
        cbFwdByNetOld.setChecked(fwdByNetOld);
        etRuleFwdNet.setText(fwdByNetNumbers);
        cbFwdByNet.setChecked(fwdByNet);
        if (fwdByNet) {
            llFwdNet.setVisibility(View.VISIBLE);
        } else {
            llFwdNet.setVisibility(View.GONE);
            cbFwdByNetOld.setVisibility(View.GONE);
        }


        // 转发到web,默认为false。
        if (fwdToWeb) {
            cbFwdToWeb.setChecked(true);
        }

        // The listener fires here too and requests contacts access.
        if (onlyFwdContacts) {
            cbOnlyFwdContacts.setChecked(true);
        }

        // The template flag controls the box and section, while the content string is shown only
        // when the flag is set.
        if (isCustomTemplate) {
            cbCustomTemplate.setChecked(true);
            tvCustomTemplate.setText(customTemplateContent);
            llCustomTemplate.setVisibility(View.VISIBLE);
        } else {
            cbCustomTemplate.setChecked(false);
            llCustomTemplate.setVisibility(View.GONE);
        }
        if (isFwdContentSettings) {
            cbFwdContentSettings.setChecked(true);
            tvFwdContentSettings.setText(fwdContentSettingsJson);
            llFwdContentSettings.setVisibility(View.VISIBLE);
        } else {
            cbFwdContentSettings.setChecked(false);
            llFwdContentSettings.setVisibility(View.GONE);
        }

        // Ticking fires the group listener, which requests contacts access and shows the row.
        // Setting the row visible here does the same again.
        if (onlyFwdContactGroups) {
            cbOnlyFwdContactGroups.setChecked(true);
            llEtRuleOnlyInContactGroup.setVisibility(View.VISIBLE);
        }
        // Ids stay in the hidden field for saving, while formatGroups turns them into the names
        // shown to the user.
        if (groups != null) {
            etRuleOnlyInContactGroup.setText(ContactUtil.formatGroups(this, groups, " "));
            etRuleOnlyInContactGroup2.setText(groups);
        }

        // Both branches set visibility directly, so the row is right whether or not the listener
        // fired.
        if (fwdWx) {
            cbFwdWx.setChecked(true);
            llFwdWx.setVisibility(View.VISIBLE);
        } else {
            cbFwdWx.setChecked(false);
            llFwdWx.setVisibility(View.GONE);
        }
        etRuleFwdWx.setText(StringUtil.isNotBlank(fwdWxNumbers) ? fwdWxNumbers : "");

        // Any non-empty stored range ticks the option and builds its description from the JSON.
        // The visibility is set just below, because setChecked(false) on an unchecked box does not
        // fire the listener.
        if (timeRangeJson != null && timeRangeJson.length() > 0) {
            cbTimeRange.setChecked(true);
            tvTimeRangeDesc.setText(TimeRange.toDesc(this, timeRangeJson));
        } else {
            cbTimeRange.setChecked(false);
        }
        if (cbTimeRange.isChecked()) {
            llTimeRange.setVisibility(View.VISIBLE);
        } else {
            llTimeRange.setVisibility(View.GONE);
        }

        // The replace rule and dynamic replace options follow the same pattern: a non-empty JSON
        // string ticks the box and fills the description, and visibility is set afterwards.
        if (replaceRuleJson != null && replaceRuleJson.length() > 0) {
            cbReplaceRule.setChecked(true);
            tvReplaceRuleDesc.setText(ReplaceRule.toDesc(this, replaceRuleJson));
        } else {
            cbReplaceRule.setChecked(false);
        }
        if (replaceRuleDynamicJson != null && replaceRuleDynamicJson.length() > 0) {
            cbReplaceRuleDynamic.setChecked(true);
            tvReplaceRuleDynamicDesc.setText(replaceRuleDynamicJson);
        } else {
            cbReplaceRuleDynamic.setChecked(false);
        }
        if (cbReplaceRule.isChecked()) {
            llReplaceRule.setVisibility(View.VISIBLE);
        } else {
            llReplaceRule.setVisibility(View.GONE);
        }
        if (cbReplaceRuleDynamic.isChecked()) {
            llReplaceRuleDynamic.setVisibility(View.VISIBLE);
        } else {
            llReplaceRuleDynamic.setVisibility(View.GONE);
        }

        // The limit text is restored even when the option is off, so ticking it later shows the
        // old value.
        cbOnlyFwdUnRead.setChecked(onlyFwdUnRead);

        if (fwdUnReadTimeLimit != null) {
            etRuleOnlyFwdUnReadTimeLimit.setText(fwdUnReadTimeLimit);
        }
        if (cbOnlyFwdUnRead.isChecked()) {
            llEtRuleFwdUnRead.setVisibility(View.VISIBLE);
        } else {
            llEtRuleFwdUnRead.setVisibility(View.GONE);
        }

        // Stored keywords tick the option. The listener shows the description and input together.
        if (ruleExcludeKeywords != null && ruleExcludeKeywords.trim().length() > 0) {
            cbExcludeKeywords.setVisibility(View.VISIBLE);
            cbExcludeKeywords.setChecked(true);
            etExcludeKeywords.setText(ruleExcludeKeywords);
        } else {
            cbExcludeKeywords.setChecked(false);
        }
        // When unticked, the stored SIM value is not put into the field.
        if (fwdBySimCard) {
            cbFwdBySimCard.setChecked(true);
            etFwdBySimCard.setText(ruleSimCard);
            rlFwdBySimCard.setVisibility(View.VISIBLE);
        } else {
            cbFwdBySimCard.setChecked(false);
        }

        // Sets the box, which updates checkUnFwdHistory through its listener when the state
        // changes, and sets the description's visibility directly for the unchanged case.
        if (this.cbCheckUnFwdHistory != null) {
            this.cbCheckUnFwdHistory.setChecked(checkUnFwdHistory);
            if (checkUnFwdHistory) {
                tvCheckUnFwdHistoryDesc.setVisibility(View.VISIBLE);
            } else {
                tvCheckUnFwdHistoryDesc.setVisibility(View.GONE);

            }
        }

        // Applies the text extras after the option setup. A present ruleDesc replaces the
        // generated default name.
        if (args != null && args.getExtras() != null) {
            if (ruleDesc != null) {
                tvRuleDesc.setText(ruleDesc);
            }

            if (ruleFrom != null) {
                etRuleFrom.setText(ruleFrom);
            }

            if (ruleFromContent != null) {
                etRuleFromContent.setText(ruleFromContent);
            }
            if (fromContentCaseInsensitive) {
                this.cbFromContentCaseOption.setChecked(true);
            }

            if (ruleTo != null) {
                etRuleTo.setText(ruleTo);
            }

            // Repeats the ticking done above for exclusions; when the box is already ticked this
            // changes nothing and fires no listener.
            if (ruleExcludeNumbers != null
                    && ruleExcludeNumbers.trim().length() > 0) {
                cbExcludeNumbers.setChecked(true);
            }
            if (ruleExcludeKeywords != null && ruleExcludeKeywords.length() > 0) {
                cbExcludeKeywords.setChecked(true);
            }
        }

        // Type-dependent fields first, then channel visibility, then hiding for simple builds.
        // Since each later step can hide what an earlier one showed, simple builds end up without
        // these channels.
        updateFromFieldsByType();
        updateChannelVisibility();
        hideUnsupportedChannels();
        this.setTitle(getString(R.string.edit_rule_title));

        // A limited Pro EN build shows its dialog as soon as the form opens; saveRule will refuse
        // to store while this holds.
        if (AppHelper.isProEnLimited(this)) {
            ConfirmDialogHelper.showConfirmDialog(this);
        }
    }

    /**
     * On a simple build, hides the web, email, Telegram, net and Wx options. Only their boxes are
     * hidden, and any state loaded from extras stays.
     */
    private void hideUnsupportedChannels() {
        if (AppHelper.isSimpleChannel(this)) {
            cbFwdToWeb.setVisibility(View.GONE);
            cbFwdToEmailAddresses.setVisibility(View.GONE);
            cbFwdToTelegram.setVisibility(View.GONE);
            cbFwdByNet.setVisibility(View.GONE);
            cbFwdWx.setVisibility(View.GONE);
        }
    }

    /**
     * RULE_TYPE_FROM_NUMBER changes nothing here and keeps the layout defaults with number fields. Type 3
     * hides every source field, both number and content.
     */
    private void updateFromFieldsByType() {
        // Content rules hide the number fields and show content matching along with the exclusion
        // and contact filters.
        if (ruleType == AppUrls.RULE_TYPE_FROM_CONTENT) {
            this.tvRuleFrom.setVisibility(View.GONE);
            this.tvFromDesc.setVisibility(View.GONE);
            this.etRuleFrom.setVisibility(View.GONE);
            this.spFromNumberMatch.setVisibility(View.GONE);
            this.llFrom.setVisibility(View.GONE);
            this.spFromContentMatch.setVisibility(View.VISIBLE);
            this.tvRuleFromContent.setVisibility(View.VISIBLE);
            this.etRuleFromContent.setVisibility(View.VISIBLE);
            this.cbFromContentCaseOption.setVisibility(View.VISIBLE);
            llFromContent.setVisibility(View.VISIBLE);
            cbExcludeNumbers.setVisibility(View.VISIBLE);
            this.cbOnlyFwdContacts.setVisibility(View.VISIBLE);
            this.cbOnlyFwdContactGroups.setVisibility(View.VISIBLE);

        }
        if (ruleType == 3) {
            this.tvRuleFrom.setVisibility(View.GONE);
            this.tvFromDesc.setVisibility(View.GONE);
            this.etRuleFrom.setVisibility(View.GONE);
            this.spFromNumberMatch.setVisibility(View.GONE);
            this.spFromContentMatch.setVisibility(View.GONE);
            this.llFrom.setVisibility(View.GONE);
            this.tvRuleFromContent.setVisibility(View.GONE);
            this.etRuleFromContent.setVisibility(View.GONE);
            this.cbFromContentCaseOption.setVisibility(View.GONE);
            llFromContent.setVisibility(View.GONE);

            cbExcludeNumbers.setVisibility(View.VISIBLE);
            this.cbOnlyFwdContacts.setVisibility(View.VISIBLE);
            this.cbOnlyFwdContactGroups.setVisibility(View.VISIBLE);
        }

        // Composite rules show both the number and content fields, matching the saveRule check
        // that needs both.
        if (ruleType == AppUrls.RULE_TYPE_FROM_COMPOSITE) {
            tvRuleFrom.setVisibility(View.VISIBLE);
            etRuleFrom.setVisibility(View.VISIBLE);
            spFromNumberMatch.setVisibility(View.VISIBLE);
            spFromContentMatch.setVisibility(View.VISIBLE);
            llFrom.setVisibility(View.VISIBLE);
            tvRuleFromContent.setVisibility(View.VISIBLE);
            etRuleFromContent.setVisibility(View.VISIBLE);
            cbFromContentCaseOption.setVisibility(View.VISIBLE);
            llFromContent.setVisibility(View.VISIBLE);
            cbExcludeNumbers.setVisibility(View.VISIBLE);
            this.cbOnlyFwdContacts.setVisibility(View.VISIBLE);
            this.cbOnlyFwdContactGroups.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Opens the help screen for web forwarding. The content is passed as a string resource id, not
     * as text.
     */
    public void onHelpHowWebWorks(View view) {
        String title = getString(R.string.help_title_web);
        Intent intent = new Intent(getBaseContext(), EditHelpActivity.class);
        intent.putExtra("helpTitle", title);
        intent.putExtra("helpContentResId", R.string.help_content_howwebworks);
        startActivity(intent);

    }

    /**
     * Same help screen with the email title and content.
     */
    public void onHelpHowEmailWorks(View view) {
        String title = getString(R.string.help_title_email);
        Intent intent = new Intent(getBaseContext(), EditHelpActivity.class);
        intent.putExtra("helpTitle", title);
        intent.putExtra("helpContentResId", R.string.help_content_email);
        startActivity(intent);

    }

    /**
     * Same help screen with the Telegram title and content.
     */
    public void onHelpHowTelegramWorks(View view) {
        String title = getString(R.string.help_title_telegram);
        Intent intent = new Intent(getBaseContext(), EditHelpActivity.class);
        intent.putExtra("helpTitle", title);
        intent.putExtra("helpContentResId", R.string.help_content_telegram);
        startActivity(intent);

    }

    /**
     * Opens the email template editor. Nothing comes back to this form.
     */
    public void onSetEmailTemplate(View view) {
        Intent intent = new Intent(getBaseContext(), EditEmailFwdTemplateActivity.class);
        startActivity(intent);
    }

    /**
     * Passes the current template if there is one. The edited result returns under request 153.
     */
    public void onEditCustomTemplate(View view) {
        Intent intent = new Intent(getBaseContext(), EditCustomTemplateActivity.class);
        if (customTemplateContent != null) {
            intent.putExtra("ruleCustomTemplateString", customTemplateContent);
        }
        startActivityForResult(intent, 153);
    }

    /**
     * Passes the current settings JSON if set. The result returns under request 154.
     */
    public void onEditFwdContentSettings(View view) {
        Intent intent = new Intent(getBaseContext(), EditFwdContentSettingsActivity.class);
        if (fwdContentSettingsJson != null) {
            intent.putExtra("fwdContentSettingsJson", fwdContentSettingsJson);
        }
        startActivityForResult(intent, 154);
    }

    /**
     * Passes the current ranges if set. The result returns under request 120 and is turned into a
     * description there.
     */
    public void onEditTimeRange(View view) {
        Intent intent = new Intent(getBaseContext(), EditTimeRangeActivity.class);
        if (timeRangeJson != null) {
            intent.putExtra("timeRangeListJsonString", timeRangeJson);
        }
        startActivityForResult(intent, 120);
    }

    /**
     * Passes the current replace rules. The result returns under request 123.
     */
    public void onEditReplaceRule(View view) {
        Intent intent = new Intent(getBaseContext(), EditReplaceRuleActivity.class);
        if (replaceRuleJson != null) {
            intent.putExtra("replaceRuleListJsonString", replaceRuleJson);
        }
        startActivityForResult(intent, 123);
    }

    /**
     * Passes the current dynamic replace JSON. The result returns under request 126.
     */
    public void onEditReplaceRuleDynamic(View view) {
        Intent intent = new Intent(getBaseContext(), EditReplaceRuleDynamicActivity.class);
        if (replaceRuleDynamicJson != null) {
            intent.putExtra("replaceRuleDynamicJsonString", replaceRuleDynamicJson);
        }
        startActivityForResult(intent, 126);
    }

    /**
     * Multi-select group chooser. Names and ids come back under request 121.
     */
    public void onChooseContactGroup(View view) {
        Intent intent = new Intent(getBaseContext(), ChooseContactsGroupActivity.class);
        intent.putExtra("singleSelectionMode", false);
        startActivityForResult(intent, 121);
    }

    /**
     * Asks for a new name in a dialog. A blank entry is ignored and keeps the old name; otherwise
     * the trimmed text replaces it and the change is logged.
     */
    public void onEditRuleDesc(View view) {
        final EditText input = new EditText(this);
        new androidx.appcompat.app.AlertDialog.Builder(this).setTitle(R.string.titleEdit).setMessage(getString(R.string.desc_editName)).setView(input).setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String desc = input.getText().toString().trim();
                if (desc.length() > 0) {
                    if (tvRuleDesc != null) {
                        tvRuleDesc.setText(desc.trim());
                    }
                    Toast.makeText(getBaseContext(), R.string.editOk, Toast.LENGTH_LONG).show();
                    EventLogger.logSimpleEvent("change_rule_name");
                }
            }
        }).setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();
    }

    public void onSaveRule(View view) {
        // ruleSaved is set only when the save is accepted, so back still asks after a rejected one.
        boolean save = ruleSaved = saveRule();
        // Leaves only after a successful save. On failure the form stays open with the toast from
        // saveRule.
        if (save) {
            finish();
        }
    }

    /**
     * Only enterprise builds may open the web URL settings; other builds get an upgrade tip
     * instead.
     */
    public void onSetCustomWebUrl(View view) {
        if (AppHelper.isEnterpriseChannel(this)) {
            Intent intent = new Intent(getBaseContext(), EditWebActivity.class);
            startActivity(intent);
        } else {
            ProUpgradeHelper.showUpgradeTip(this, R.string.need_ent);
        }
    }

    /**
     * Opens the email settings screen without waiting for a result.
     */
    public void onManageEmail(View view) {
        Intent intent = new Intent(this, EditEmailActivity.class);
        startActivity(intent);
    }


}
