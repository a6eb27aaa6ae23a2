/*
 * Wraps a list row's check box so it can be stored as the row's view tag.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 *  View Holder Pattern
 *
 */
public class RowHolder {
    private CheckBox checkBox;

    public RowHolder(TextView numberTextView, CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }
}
