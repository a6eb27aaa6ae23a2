package com.brirodor.base;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.brirodor.wozhuans.R;

/**
 * Base of the sub screens. A subclass sets its layout before super.onCreate; onCreate then makes
 * the toolbar found by getToolbarId() the action bar, with a back arrow that closes the screen
 * unless shouldShowHomeAsUp() says no, and runs the gate of getActivityGate() when
 * isRegisterCheckRequired(): a refused screen is left with a message.
 */
public abstract class BaseSubActivity extends BaseActivity {

    protected int getToolbarId() {
        return R.id.toolbar;
    }

    protected boolean isMainScreen() {
        return false;
    }

    protected boolean shouldShowHomeAsUp() {
        return !isMainScreen();
    }

    protected boolean isRegisterCheckRequired() {
        return false;
    }

    protected ActivityGate getActivityGate() {
        return null;
    }

    /**
     * Called when the screen's permissions are granted, e.g. to load contacts.
     */
    protected void refreshContacts() {
    }

    @Override
    protected void onPermissionsGranted() {
        super.onPermissionsGranted();
        refreshContacts();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
        ActivityGate gate = getActivityGate();
        if (isRegisterCheckRequired() && (gate == null || !gate.isAllowed(this))) {
            Toast.makeText(this, R.string.base_screen_not_allowed, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Makes the layout's toolbar the action bar.
     */
    protected void initActivity() {
        Toolbar toolbar = findViewById(getToolbarId());
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(shouldShowHomeAsUp());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
