/*
 * Lets the user pick contact groups from a fast-scrolling list and returns them to the caller.
 * onCreate reads singleSelectionMode, loads the groups into a ContactGroupsAdapter and toggles a
 * group on each row tap. onSaveGroupSelections returns the selection twice: as a list and as one
 * space-joined string.
 */
package com.brirodor.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;
import com.brirodor.base.domain.ContactGroup;

public class ChooseContactsGroupActivity extends BaseSubActivity {


    private ContactGroupsAdapter groupsAdapter;
    private boolean singleSelectionMode = false;

    public ChooseContactsGroupActivity() {
        // Logs each instantiation under the "brirodor_base" tag.
        Log.d("brirodor_base", "in constructor of " + ChooseContactsGroupActivity.class.getName());
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so its views exist while the base onCreate
        // runs.
        setContentView(R.layout.activity_choose_contacts_group);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            singleSelectionMode = intent.getBooleanExtra("singleSelectionMode", singleSelectionMode);
        }

        ListView lv = findViewById(R.id.lvContactGroups);

        lv.setFastScrollEnabled(true);
        groupsAdapter = new ContactGroupsAdapter(this);
        groupsAdapter.setSingleSelectionMode(singleSelectionMode);
        // Groups are loaded into the adapter before it is attached to the list.
        groupsAdapter.loadGroups(this);
        lv.setAdapter(groupsAdapter);
        // start fast scroller
        lv.setFastScrollEnabled(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                // In single-selection mode all groups are cleared before the tapped one is
                // toggled.
                if (singleSelectionMode) {
                    groupsAdapter.clearSelection();
                }
                ContactGroup group = (ContactGroup) groupsAdapter.getItem(position);
                group.toggle();
                // also update the view.
                ContactGroupHolder holder = (ContactGroupHolder) view.getTag();
                holder.getCheckBox().setChecked(group.isSelected());
            }
        });

        setTitle(getString(R.string.choose_contacts_group_title));
    }

    public void onSaveGroupSelections(View v) {
        Intent i = new Intent();
        i.putStringArrayListExtra("selected", groupsAdapter.getSelectedItems());
        // "selectedIds" holds joinSelectedItems with a single space as separator, alongside the
        // list under "selected".
        i.putExtra("selectedIds", groupsAdapter.joinSelectedItems(" "));
        setResult(Activity.RESULT_OK, i);
        finish();
    }

}
