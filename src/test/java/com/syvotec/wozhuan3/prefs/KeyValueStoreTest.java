package com.syvotec.wozhuan3.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings store: values and maps in the_table of the app database, with its defaults. */
@RunWith(RobolectricTestRunner.class)
public class KeyValueStoreTest {

    @Before
    public void freshStores() {
        StoreTestSupport.resetStores();
    }

    private static String storedRow(Context context, String key) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("wozhuan.sqlite").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("select the_value from the_table where the_key=?", new String[]{key})) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    @Test
    public void valuesAndMapsPersistInTheAppDatabaseWithItsDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        KeyValueStore store = KeyValueStore.getInstance(context);
        assertEquals("365", store.getValue("retaindays"));
        assertEquals("true", store.getValue("autoswitch"));

        store.putValue("user.nickname", "Ann");
        store.putValue("user.nickname", "Bob");
        store.putMapValue("FWD_STAT_BY_DAY_MAP", "20260101", "4");
        store.incrementMapValue("FWD_STAT_BY_DAY_MAP", "20260101", 2);
        store.incrementMapValue("FWD_STAT_BY_DAY_MAP", "20260102", 1);
        store.removeMapEntry("FWD_STAT_BY_DAY_MAP", "20260102");

        assertEquals("Bob", storedRow(context, "user.nickname"));
        assertEquals("{\"20260101\":\"6\"}", storedRow(context, "FWD_STAT_BY_DAY_MAP"));
        assertEquals("6", store.getMapValue("FWD_STAT_BY_DAY_MAP", "20260101"));
        assertNull(store.getMapValue("FWD_STAT_BY_DAY_MAP", "20260102"));
    }

    @Test
    public void aRemovedOrClearedKeyReadsAsAbsent() {
        KeyValueStore store = KeyValueStore.getInstance(RuntimeEnvironment.getApplication());
        store.putValue("LC", "code");
        store.removeValue("LC");
        assertNull(store.getValue("LC"));
        store.putMapValue("DEBUG_STATE_MAP", "switch", "true");
        store.clearValue("DEBUG_STATE_MAP");
        assertNull(store.getMap("DEBUG_STATE_MAP"));
        store.increment("DB_COUNT", 5);
        store.increment("DB_COUNT", 3);
        assertEquals("8", store.getValue("DB_COUNT"));
    }
}
