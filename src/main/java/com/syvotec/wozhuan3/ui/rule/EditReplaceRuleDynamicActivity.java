/*
 * Edits one dynamic replacement rule: a pattern that contains the placeholder (dynamic_content),
 * plus a target text, and lets the user try both on sample content before saving. readInputs
 * copies the inputs into fields and validateRule checks them. They are then either turned into
 * JSON with Gson under the replaceRuleDynamicJsonString result extra, or run through TemplateRegex
 * as a test. An existing rule is loaded from that same extra key on start.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.domain.ReplaceDynamicRule;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.ui.misc.EditHelpActivity;
import com.syvotec.wozhuan3.util.TemplateRegex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditReplaceRuleDynamicActivity extends BaseSubActivity {

  /**
   * One Gson instance is shared by all instances, for both reading and writing the rule JSON.
   */
  private static Gson gson = new Gson();
  private EditText patternEdit;
  private EditText targetEdit;
  private EditText testContentEdit;
  private TextView resultView;
  private String pattern;
  private String target;
  private String testContent;

  /**
   * Requires a non-blank pattern and target, and also non-blank test content when testCtx is true;
   * blank fields fail without a toast here, and the caller shows the general one. The pattern must
   * hold the placeholder exactly once plus some other text. For example, "ab(dynamic_content)"
   * passes, while "(dynamic_content)x(dynamic_content)" fails because indexOf gives 0 and
   * lastIndexOf gives 18.
   */
  private boolean validateRule(boolean testCtx) {
    if (StringUtil.isBlank(this.pattern)) {
      return false;
    }
    if (StringUtil.isBlank(this.target)) {
      return false;
    }
    if (testCtx) {
      if (StringUtil.isBlank(this.testContent)) {
        return false;
      }
    }
    int lastPos = this.pattern.indexOf("(dynamic_content)");
    if (lastPos == -1) { // 未添加占位符
      Toast.makeText(this, R.string.invalid_dynamic_pattern, Toast.LENGTH_LONG).show();
      return false;
    }
    if (this.pattern.lastIndexOf("(dynamic_content)") != lastPos) { // 添加多个占位符
      Toast.makeText(this, R.string.invalid_dynamic_pattern, Toast.LENGTH_LONG).show();
      return false;
    }
    if (this.pattern.equals("(dynamic_content)")) { // 只有占位符
      Toast.makeText(this, R.string.invalid_dynamic_pattern2, Toast.LENGTH_LONG).show();
      return false;
    }
    return true;
  }

  private void readInputs() {
    // Values are trimmed before they are validated or saved.
    this.pattern = this.patternEdit.getText().toString().trim();
    this.target = this.targetEdit.getText().toString().trim();
    this.testContent = this.testContentEdit.getText().toString().trim();
  }

  private void findViews() {
    this.patternEdit = findViewById(R.id.etReplacePattern);
    this.targetEdit = findViewById(R.id.etReplaceTarget);
    this.testContentEdit = findViewById(R.id.etTestReplaceDynamicContent);
    this.resultView = findViewById(R.id.tvTestResult);
  }

  @Override
  protected int getToolbarId() {
    return R.id.toolbar;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_edit_rule_replace_rules_dynamic);
    super.onCreate(savedInstanceState);
    setTitle(getString(R.string.title_edit_rule_replace_rule_dynamic));

    initViews();
  }

  private void initViews() {
    findViews();
    loadRuleFromIntent();
  }

  private void loadRuleFromIntent() {
    Intent intent = getIntent();
    if (intent == null || intent.getExtras() == null
        || intent.getExtras().size() <= 0) {
      return;
    }

    String replaceRuleDynamicJsonString = intent.getStringExtra("replaceRuleDynamicJsonString");
    ReplaceDynamicRule dynamicRule = gson.fromJson(replaceRuleDynamicJsonString, ReplaceDynamicRule.class);
    if (dynamicRule != null) {
      this.patternEdit.setText(dynamicRule.getFromPattern());
      this.targetEdit.setText(dynamicRule.getTo());
    }

  }

  public void onClickInputDynamicKey(View view) {
    // EditText reports -1 when there is no selection position, hence the clamp to 0. Start can be
    // greater than end for a backward selection, hence min and max. With nothing selected, the
    // placeholder is inserted at the cursor; otherwise it replaces the selection.
    int start = Math.max(patternEdit.getSelectionStart(), 0);
    int end = Math.max(patternEdit.getSelectionEnd(), 0);
    patternEdit.getText().replace(Math.min(start, end), Math.max(start, end),
        "(dynamic_content)", 0,
        "(dynamic_content)".length());
  }

  public void onSave(View view) {
    readInputs();
    // Test content is not required for saving.
    boolean validRule = validateRule(false);
    if (!validRule) {
      Toast.makeText(this, R.string.input_not_valid, Toast.LENGTH_SHORT).show();
      return;
    }

    ReplaceDynamicRule rule = new ReplaceDynamicRule();
    rule.setFromPattern(this.pattern);
    rule.setTo(this.target);

    Intent data = new Intent();
    data.putExtra("replaceRuleDynamicJsonString", gson.toJson(rule));
    setResult(RESULT_OK, data);
    finish();
  }

  public void onTest(View view) {
    readInputs();
    boolean validRule = validateRule(true);
    if (!validRule) {
      Toast.makeText(this, R.string.input_not_valid, Toast.LENGTH_LONG).show();
      return;
    }

    runTest();
  }

  private void runTest() {
    this.resultView.setText("");

    // A blank result from buildPattern is reported as a parse failure.
    String fullPattern = TemplateRegex.buildPattern("(dynamic_content)", this.pattern);
    int err = 0;
    if (StringUtil.isBlank(fullPattern)) { // 模板变换失败
      err = R.string.invalid_dynamic_pattern_parsefailed;
    } else {
      // matches() requires the whole test content to fit the pattern, not just a part of it.
      Matcher m = Pattern.compile(fullPattern).matcher(this.testContent);
      if (!m.matches()) { // 匹配失败
        err = R.string.invalid_dynamic_pattern_matchfailed;
      } else {
        Toast.makeText(this, R.string.dynamic_pattern_matchok, Toast.LENGTH_SHORT).show();
        String ret = TemplateRegex.replaceGroup(m, this.testContent, this.target);
        if (StringUtil.hasText(ret)) {
          this.resultView.setText("replace success:" + ret);
        } else {
          this.resultView.setText("replace failed,check your pattern or test content");
        }
      }
    }

    // err stays 0 when nothing failed. Android resource ids are never 0, so 0 works as the
    // no-error marker.
    if (err != 0) {
      Toast.makeText(this, err, Toast.LENGTH_LONG).show();
    }
  }

  public void onShowHelp(View view) {
    String helpTitle = getString(R.string.help_title_dynamicreplace);
    Intent intent = new Intent(this.getBaseContext(), EditHelpActivity.class);
    intent.putExtra("helpTitle", helpTitle);
    // The help content is passed as a resource id, while the title is already resolved to text.
    intent.putExtra("helpContentResId", R.string.help_content_dynamicreplace);
    startActivity(intent);
  }
}
