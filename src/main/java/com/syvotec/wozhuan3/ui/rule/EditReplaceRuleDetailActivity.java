/*
 * Edits one replacement rule's from and to texts and returns them to the caller. When opened with
 * replaceFrom/replaceTo extras it acts as an edit and remembers those values as the old rule; when
 * opened without extras it starts blank.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;

public class EditReplaceRuleDetailActivity extends BaseSubActivity {
    EditText replaceFromEdit;
    EditText replaceToEdit;

    /**
     * These stay null for a new rule and are set only when the intent carried extras.
     */
    String oldReplaceFrom;
    String oldReplaceTo;


    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_replaceruledetail);
        super.onCreate(savedInstanceState);
        replaceFromEdit = findViewById(R.id.etReplaceFrom);
        replaceToEdit = findViewById(R.id.etReplaceTo);
        loadRuleFromIntent();
        setTitle(getString(R.string.edit_replaceruledetail_title));
    }



    private void loadRuleFromIntent() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null
                || intent.getExtras().size() <= 0) {
            return;
        }

        String replaceFrom = intent.getStringExtra("replaceFrom");
        String replaceTo = intent.getStringExtra("replaceTo");
        oldReplaceFrom = replaceFrom;
        oldReplaceTo = replaceTo;
        replaceFromEdit.setText(replaceFrom);
        replaceToEdit.setText(replaceTo);
    }


    public void onSaveReplaceRuleDetail(View view) {
        // 检查
        if (replaceFromEdit == null  || (replaceFromEdit.getText().toString().trim().length() == 0)) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("replaceFrom", ""+replaceFromEdit.getText().toString().trim());
        data.putExtra("replaceTo", ""+replaceToEdit.getText().toString().trim());
        //如果是更新则返回旧的规则
        if (oldReplaceFrom != null && oldReplaceTo != null) {
            data.putExtra("oldReplaceFrom",oldReplaceFrom);
            data.putExtra("oldReplaceTo",oldReplaceTo);
        }

        setResult(RESULT_OK, data);
        finish();
    }
}
