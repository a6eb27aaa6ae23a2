/*
 * Edits what forwarded messages include: the source number, the local number, the source contact
 * name and an optional custom suffix. The rule arrives as JSON in the fwdContentSettingsJson
 * extra, is shown in the checkboxes, and on save is rebuilt from them and returned under the same
 * extra with RESULT_OK. The view fields are filled by the ButterKnife binding, which also routes
 * suffix checkbox changes to onCheckChangedOfCustomSuffix.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.domain.FwdContentSettingsRule;
import com.syvotec.wozhuan3.common.util.StringUtil;

public class EditFwdContentSettingsActivity extends BaseSubActivity {
    private static Gson gson = new Gson();
    EditText etCustomSuffix;
    CheckBox cbIncludeSourcePhoneNumber;
    CheckBox cbIncludeLocalPhoneNumber;
    CheckBox cbIncludeSourceContactName;
    CheckBox cbCustomSuffix;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }


    private void initData() {
        loadRuleFromIntent();
    }

    private void loadRuleFromIntent() {
        // When the JSON extra is absent, Gson returns null for a null string, so the controls keep
        // their layout defaults.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().size() > 0) {
            String fwdContentSettingsJson = getIntent().getStringExtra("fwdContentSettingsJson");
            FwdContentSettingsRule fwdContentSettingsRule = gson.fromJson(fwdContentSettingsJson, FwdContentSettingsRule.class);
            if (fwdContentSettingsRule != null) {
                cbIncludeSourceContactName.setChecked(fwdContentSettingsRule.isIncludeSourceContactName());
                cbIncludeSourcePhoneNumber.setChecked(fwdContentSettingsRule.isIncludeSourcePhoneNumber());
                cbIncludeLocalPhoneNumber.setChecked(fwdContentSettingsRule.isIncludeLocalPhoneNumber());

                // setChecked notifies the listener only when the state actually changes, so the
                // suffix field's visibility is updated here only in that case.
                cbCustomSuffix.setChecked(fwdContentSettingsRule.isUseCustomSuffix());
                etCustomSuffix.setText(fwdContentSettingsRule.getCustomSuffix());
            }
        }
    }

    public void onCheckChangedOfCustomSuffix(boolean checked) {
        if (checked) {
            etCustomSuffix.setVisibility(View.VISIBLE);
        } else {
            etCustomSuffix.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_rule_fwdcontent_settings);
        // Binding fills the view fields and must run before initData reads them.
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_edit_rule_fwdcontent_settings));
        initData();
    }

    public void onSave(View view) {
        // Invalid input keeps the activity open and shows a toast instead of returning a result.
        if (!isInputValid()) {
            Toast.makeText(this, R.string.input_not_valid, Toast.LENGTH_SHORT).show();
            return;
        }
        FwdContentSettingsRule rule = new FwdContentSettingsRule();
        rule.setIncludeSourcePhoneNumber(cbIncludeSourcePhoneNumber.isChecked());
        rule.setIncludeLocalPhoneNumber(cbIncludeLocalPhoneNumber.isChecked());
        rule.setIncludeSourceContactName(cbIncludeSourceContactName.isChecked());
        // The suffix text is stored trimmed, even when the suffix checkbox is off.
        rule.setCustomSuffix(etCustomSuffix.getText().toString().trim());
        rule.setUseCustomSuffix(cbCustomSuffix.isChecked());

        Intent intent = new Intent();
        String ruleJson = gson.toJson(rule);
        intent.putExtra("fwdContentSettingsJson", ruleJson);
        setResult(RESULT_OK, intent);
        finish();
    }

    private boolean isInputValid() {
        String hint = etCustomSuffix.getText().toString().trim();
        // Invalid only when the suffix is switched on but empty after trimming. For example, "  "
        // with the box checked is refused, while an empty suffix with the box off passes.
        boolean anyBlankNumberSetting = cbCustomSuffix.isChecked() && StringUtil.isBlank(hint);
        return !anyBlankNumberSetting;
    }
}
