package com.brirodor.base.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brirodor.wozhuans.R;

/**
 * The views of one row of the contact pickers, kept as the row's tag.
 */
public class ContactHolder {

    private final CheckBox checkBox;
    final TextView name;
    final TextView detail;

    ContactHolder(View row) {
        checkBox = row.findViewById(R.id.cbContactItem);
        name = row.findViewById(R.id.tvContactItemName);
        detail = row.findViewById(R.id.tvContactItemDetail);
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }
}
