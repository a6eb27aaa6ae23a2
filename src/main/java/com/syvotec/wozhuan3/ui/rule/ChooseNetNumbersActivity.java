/*
 * Lists the saved net numbers as a checkable list and returns the checked ones to the caller. The
 * adapter is built and loaded in onCreate, and reloaded in onResume so numbers edited in the
 * management screen (opened by onManageNetNumbers) appear on return. A tap toggles the NetNumber's
 * own checked flag and copies it onto the tapped row's checkbox, found through the RowHolder
 * stored as the view's tag. onSaveNetSelections sends the checked numbers back under
 * "selectedNetNumbers" with RESULT_OK and closes the screen.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.domain.NetNumber;

public class ChooseNetNumbersActivity extends BaseSubActivity {

    /**
     * Created in onCreate; onResume checks it for null before reloading.
     */
    private NetNumberAdapter adapter;

    private boolean singleSelectionMode = false;

    public ChooseNetNumbersActivity() {
        Log.d("WoZhuan2", "in constructor of " + ChooseNetNumbersActivity.class.getName());
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_net_numbers);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // Multiple-selection is the default mode.
            this.singleSelectionMode = intent.getBooleanExtra("singleSelectionMode", false);
        }
        ListView listView = findViewById(R.id.lvNetNumbers);
        listView.setFastScrollEnabled(true);
        // The adapter loads its numbers through this activity as a Context, and the list view
        // reads rows from it once it is set below.
        adapter = new NetNumberAdapter(this);
        adapter.setMultiSelect(this.singleSelectionMode);
        adapter.reloadNumbers(this);
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (singleSelectionMode) {
                    // only one number may stay checked, so clear the others first
                    adapter.uncheckAll();
                }
                // In single-selection mode, tapping a row that is already checked first clears it
                // through uncheckAll and then toggles it back on, so it stays checked.
                NetNumber number = (NetNumber) adapter.getItem(position);
                number.toggleChecked();
                // Only the tapped row's checkbox is updated directly here; the row's holder was
                // attached as the view tag.
                RowHolder holder = (RowHolder) view.getTag();
                boolean checked = number.isChecked();
                holder.getCheckBox().setChecked(checked);
            }
        });
        setTitle(getString(R.string.choose_targets));
    }

    public void onManageNetNumbers(View view) {
        Intent intent = new Intent(this, EditFwdByNetTargetsActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.reloadNumbers(this);
        }
    }

    public void onSaveNetSelections(View view) {
        Intent data = new Intent();
        // getCheckedNumbers must return an ArrayList of strings, the type this extra requires.
        data.putStringArrayListExtra("selectedNetNumbers", adapter.getCheckedNumbers());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

}
