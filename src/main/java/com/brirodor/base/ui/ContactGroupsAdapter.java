package com.brirodor.base.ui;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.Groups;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brirodor.base.domain.ContactGroup;
import com.brirodor.wozhuans.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact groups of the contacts provider, by title; the ticked ones give their names and ids.
 */
public class ContactGroupsAdapter extends BaseAdapter {

    private final Context context;
    private final List<ContactGroup> groups = new ArrayList<ContactGroup>();
    private boolean singleSelectionMode;

    public ContactGroupsAdapter(Context context) {
        this.context = context;
    }

    public void setSingleSelectionMode(boolean singleSelectionMode) {
        this.singleSelectionMode = singleSelectionMode;
    }

    public void loadGroups(Context context) {
        groups.clear();
        try (Cursor cursor = context.getContentResolver().query(Groups.CONTENT_URI,
                new String[]{Groups._ID, Groups.TITLE}, Groups.DELETED + "=0", null, Groups.TITLE + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                groups.add(new ContactGroup(cursor.getString(0), cursor.getString(1)));
            }
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        for (ContactGroup group : groups) {
            group.setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * The names of the ticked groups.
     */
    public ArrayList<String> getSelectedItems() {
        ArrayList<String> names = new ArrayList<String>();
        for (ContactGroup group : groups) {
            if (group.isSelected()) {
                names.add(group.getTitle());
            }
        }
        return names;
    }

    /**
     * The ids of the ticked groups, joined with sep.
     */
    public String joinSelectedItems(String sep) {
        StringBuilder sb = new StringBuilder();
        for (ContactGroup group : groups) {
            if (group.isSelected()) {
                if (sb.length() > 0) {
                    sb.append(sep);
                }
                sb.append(group.getId());
            }
        }
        return sb.toString();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_list_item, parent, false);
            convertView.setTag(new ContactGroupHolder(convertView));
        }
        ContactGroupHolder holder = (ContactGroupHolder) convertView.getTag();
        ContactGroup group = groups.get(position);
        holder.name.setText(group.getTitle());
        holder.getCheckBox().setChecked(group.isSelected());
        return convertView;
    }
}
