package com.syvotec.wozhuan3.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.util.AppHelper;

/**
 * The launcher, and the screen every app notification opens (extras "msgContent" and
 * "notificationID"; the route is the same with or without them). The first start goes to the
 * quick settings, whose save or skip then opens the main screen; later starts open the main screen.
 */
public class SplashActivity extends Activity {
    private static final String KEY_QUICK_SETTINGS_OFFERED = "DB_QUICK_SETTINGS_OFFERED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KeyValueStore store = KeyValueStore.getInstance(this);
        if (store.getValue(KEY_QUICK_SETTINGS_OFFERED) == null) {
            store.putValue(KEY_QUICK_SETTINGS_OFFERED, "true");
            startActivity(new Intent(this, EditQuickSettingsActivity.class));
        } else {
            AppHelper.openMain(this);
        }
        finish();
    }
}
