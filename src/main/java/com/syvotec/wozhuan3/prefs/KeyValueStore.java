package com.syvotec.wozhuan3.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.syvotec.wozhuan3.util.GsonJsonCodec;

import java.util.HashMap;
import java.util.Map;

/**
 * String key/value store on the_table. A "map" is one JSON string stored under the map's name, and
 * every map operation reads and rewrites the whole string.
 */
public class KeyValueStore {
	private static KeyValueStore instance;
	private static DatabaseManager dbManager;
	private static Context context = null;

	private KeyValueStore() {
		dbManager = DatabaseManager.getInstance(context);
	}

	/**
	 * Same singleton rule as ForwardLogDao: a null ctx returns the existing instance, which may be
	 * null.
	 */
	public static KeyValueStore getInstance(Context ctx) {
		if (ctx != null) {
			context = ctx;
			if (instance == null) {
				instance = new KeyValueStore();
			}
		}
		return instance;
	}

	/**
	 * Never inserts. Returns false when no row has the key or the database cannot be opened.
	 */
	private boolean updateValue(String key, String value) {
		ContentValues val = new ContentValues();
		val.put("the_key", key);
		val.put("the_value", value);

		try {
			SQLiteDatabase db = dbManager.getWritableDb();
			if (db == null)
				return false;
			int i = db.update("the_table", val, "the_key=?", new String[] { String.valueOf(key) });
			if (i > 0) {
				return true;
			}
			return false;
		} finally {
			val.clear();
			dbManager.close();
		}
	}

	private boolean hasKey(String key) {
		Cursor crs = null;
		try {
			SQLiteDatabase db = dbManager.getReadableDb();
			crs = db.query(true, "the_table", new String[] { "the_value" }, "the_key=?",
					new String[] { String.valueOf(key) }, null, null, null, null);
			if (crs == null)
				return false;
			if (crs.getCount() <= 0)
				return false;
		} finally {
			if (crs != null)
				crs.close();
			dbManager.close();
		}
		return true;
	}

	/**
	 * Stores "" instead of deleting the row. getMap treats "" as absent, but increment cannot
	 * parse "".
	 */
	public void clearValue(String key) {
		getInstance(context).putValue(key, "");
	}

	/**
	 * A missing key counts as 0, so "5" with inc 3 stores "8". A value that is not a number,
	 * including "", makes parseLong throw, and the stored value is left unchanged.
	 */
	public void increment(String key, int inc) {
		String incCnt = getInstance(context).getValue(key);
		if (incCnt == null) {
			incCnt = "0";
		}
		if (incCnt != null) {
			try {
				Long l = Long.parseLong(incCnt);
				l = l + inc;
				putValue(key, String.valueOf(l));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Writes the map back even when the key was absent, so mapname ends up stored whether or not
	 * it existed.
	 */
	public void removeMapEntry(String mapname, String key) {
		Map<String, String> map = getMap(mapname);
		if (map == null) {
			map = new HashMap<String, String>();
		}
		map.remove(key);
		String jsonStr = GsonJsonCodec.toJsonStringMap(map);
		KeyValueStore.getInstance(context).putValue(mapname, jsonStr);
	}

	/**
	 * Same rules as increment: an absent entry counts as 0, and a value that is not a number is
	 * left unchanged.
	 */
	public void incrementMapValue(String mapname, String key, int inc) {
		String incCnt = getInstance(context).getMapValue(mapname, key);
		if (incCnt == null) {
			incCnt = "0";
		}
		if (incCnt != null) {
			try {
				// get current value.
				Long l = Long.parseLong(incCnt);
				l = l + inc;
				// put back value.
				putMapValue(mapname, key, String.valueOf(l));
			} catch (Exception e) {
			}
		}
	}

	public void putMapValue(String mapname, String key, String value) {
		Map<String, String> map = getMap(mapname);
		if (map == null) {
			map = new HashMap<String, String>();
		}
		map.put(key, value);
		String jsonStr = GsonJsonCodec.toJsonStringMap(map);
		getInstance(context).putValue(mapname, jsonStr);

	}

	/**
	 * Returns null when the map is absent or stored as "".
	 */
	public String getMapValue(String mapname, String key) {
		Map<String, String> map = getMap(mapname);
		if (map == null) {
			return null;
		}
		return map.get(key);
	}

	public boolean removeValue(String key) {
		SQLiteDatabase db = dbManager.getWritableDb();

		try {
			int i = db.delete("the_table", "the_key=?", new String[] { String.valueOf(key) });
			return i > 0;
		} finally {
			dbManager.close();
		}
	}

	/**
	 * Returns null for a missing key or a stored "".
	 */
	public Map<String, String> getMap(String mapname) {
		String json = getValue(mapname);
		if (json == null || json.length() == 0) {
			return null;
		}
		return GsonJsonCodec.fromJsonStringMap(json);
	}

	/**
	 * Inserts when hasKey finds no row, otherwise updates. If the key appears between the check
	 * and the insert, the constraint error falls back to an update. On the insert path, success
	 * means a row id greater than 0.
	 */
	public boolean putValue(String key, String value) {
		// check whether the key exists or not.
		boolean hasKey = hasKey(key);
		ContentValues val = new ContentValues();
		val.put("the_key", key);
		val.put("the_value", value);
		if (!hasKey) {
			SQLiteDatabase db = dbManager.getWritableDb();
            try {
                return db.insert("the_table", null, val) > 0;
			}catch (SQLiteConstraintException constraintException) {
				Log.e("WoZhuan2", "got SQLiteConstraintException for " + key);
                try {
					return updateValue(key, value);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
                }
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				val.clear();
				dbManager.close();
			}
		}

		return updateValue(key, value);
	}

	/**
	 * the_key is the primary key, so there is at most one row. Returns null for a missing key, and
	 * also when the stored value is itself null.
	 */
	public String getValue(String key) {
		Cursor crs = null;
		String s = null;
		try {
			SQLiteDatabase db = dbManager.getReadableDb();
			crs = db.query(true, "the_table", new String[] { "the_value" }, "the_key=?",
					new String[] { String.valueOf(key) }, null, null, null, null);
			if (crs == null)
				return s;
			if (crs.getCount() <= 0)
				return s;
			crs.moveToFirst();
			s = crs.getString(0);
		} finally {
			if (crs != null)
				crs.close();
			dbManager.close();
		}
		return s;
	}

}
