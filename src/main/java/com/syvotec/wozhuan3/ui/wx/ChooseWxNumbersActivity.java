package com.syvotec.wozhuan3.ui.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.util.WxForwardHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the WeChat numbers with checkboxes and hands the checked ones back to the caller under
 * "selectedWxNumbers".
 */
public class ChooseWxNumbersActivity extends BaseSubActivity {
    private ListView listView;

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_wx_numbers);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.choose_wx_targets));
        listView = findViewById(R.id.lvWxNumbers);
        boolean single = getIntent().getBooleanExtra("singleSelectionMode", false);
        listView.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on return from the settings screen, where the numbers are edited.
        List<String> numbers = WxForwardHelper.getWxNumbers(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice,
                numbers == null ? new ArrayList<String>() : numbers));
    }

    public void onManageWxNumbers(View view) {
        startActivity(new Intent(this, EditFwdWxActivity.class));
    }

    public void onSaveWxSelections(View view) {
        ArrayList<String> selected = new ArrayList<>();
        for (int i = 0; i < listView.getCount(); i++) {
            if (listView.isItemChecked(i)) {
                selected.add((String) listView.getItemAtPosition(i));
            }
        }
        setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectedWxNumbers", selected));
        finish();
    }
}
