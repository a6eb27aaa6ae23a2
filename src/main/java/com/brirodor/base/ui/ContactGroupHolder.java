package com.brirodor.base.ui;

import android.view.View;

/**
 * The views of one row of the contact group picker, kept as the row's tag.
 */
public class ContactGroupHolder extends ContactHolder {

    ContactGroupHolder(View row) {
        super(row);
    }
}
