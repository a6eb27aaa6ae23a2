package com.syvotec.wozhuan3.prefs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.GsonJsonCodec;

import java.util.List;
import java.util.Map;

public class TaggedMessageStore {
    private static DatabaseManager dbManager;
    private static KeyValueStore prefStore;
    private static Context context;
    private static TaggedMessageStore instance;

    private TaggedMessageStore() {
        dbManager = DatabaseManager.getInstance(context);
        prefStore = KeyValueStore.getInstance(context);
    }

    // 单例实现
    public static TaggedMessageStore getInstance(Context context) {
        if (context != null) {
            TaggedMessageStore.context = context;
            if (instance == null) {
                instance = new TaggedMessageStore();
            }
        }
        return instance;
    }

    /**
     * idsString is a comma-separated list of numeric ids that goes straight into the SQL IN
     * clause, and the same pieces are removed as keys of tag_and_message_map. The pieces are not
     * trimmed, so "1, 5" deletes row 5 but leaves map key "5". Exceptions are logged, and the
     * rows can be gone while the map is left unchanged.
     */
    public void deleteTags(String idsString) {
        //idsString示例：1,5,11,50
        if (idsString == null || idsString.trim().length() == 0) return;
        SQLiteDatabase db = dbManager.getWritableDb();
        try {
            db.delete("taged_messages", " id in (" + idsString + ") ", null);
            String tagAndMessageMapJson = prefStore.getValue("tag_and_message_map");
            if (tagAndMessageMapJson != null) {
                Map<String, List<String>> labelMessageMap = GsonJsonCodec.fromJsonStringListMap(tagAndMessageMapJson);
                if (labelMessageMap != null && labelMessageMap.size() > 0) {
                    String[] tagIds = idsString.split(",");
                    for (String tagId : tagIds) {
                        labelMessageMap.remove(tagId);
                    }
                }
                tagAndMessageMapJson = GsonJsonCodec.toJsonStringListMap(labelMessageMap);
                prefStore.putValue("tag_and_message_map", tagAndMessageMapJson);
            }
        } catch (Exception e) {
            AppLogger.logError("delete tags failed", e);
        } finally {
            dbManager.close();
        }
    }


}
