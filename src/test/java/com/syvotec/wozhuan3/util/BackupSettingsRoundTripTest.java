package com.syvotec.wozhuan3.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.domain.BackupSettings;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.prefs.StoreTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings that a backup carries come back on a fresh phone as they were. */
@RunWith(RobolectricTestRunner.class)
public class BackupSettingsRoundTripTest {

    @Test
    public void userContentChoiceAndLimitWarningTargetsComeBack() {
        Context context = RuntimeEnvironment.getApplication();
        StoreTestSupport.resetStores();
        KeyValueStore store = KeyValueStore.getInstance(context);
        store.putValue("user.nickname", "Ann");
        store.putValue("contain_source_name", AppUrls.CONTAIN_SOURCE_NAME);
        store.putValue("contain_source_number", AppUrls.NOT_CONTAIN_SOURCE_NUMBER);
        store.putMapValue("DB_LOCK_SETTINGS_MAP", "email", "lock@example.com");
        store.putMapValue("DB_LOCK_SETTINGS_MAP", "phone", "13700000000");
        FwdLimitHelper.applySecurityConfig(context, 50, "warn@example.com", "13800000009", true, true);
        String backup = new Gson().toJson(BackupSettingsHelper.buildSettings(context));

        StoreTestSupport.resetStores();
        context.deleteDatabase("wozhuan.sqlite");
        BackupSettingsHelper.applySettings(context, new Gson().fromJson(backup, BackupSettings.class));

        store = KeyValueStore.getInstance(context);
        assertEquals("Ann", store.getValue("user.nickname"));
        assertNull(store.getValue("user.mobile"));
        assertEquals(AppUrls.CONTAIN_SOURCE_NAME, store.getValue("contain_source_name"));
        assertEquals(AppUrls.NOT_CONTAIN_SOURCE_NUMBER, store.getValue("contain_source_number"));
        assertEquals("warn@example.com", FwdLimitHelper.getNotifyEmail(context));
        assertEquals("13800000009", FwdLimitHelper.getNotifyPhone(context));
        assertEquals("lock@example.com", DbLockSettings.getEmail(context));
    }
}
