package com.syvotec.wozhuan3.util;

import android.content.Context;
import android.util.Log;

import com.syvotec.wozhuan3.domain.Event;
import com.syvotec.wozhuan3.prefs.KeyValueStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的待办事件存储工具。
 */
public class TodoEventStore {

    public static void init(Context context) {
    }

    /**
     * Reads the stored list, adds the event unless an equal one (by Event.equals) is already
     * there, and writes the whole list back. A null context does nothing, and any failure is
     * logged and then dropped.
     */
    public static void addTodoEvent(Context context, Event event) {
        if (context == null) {
            return;
        }
        try {
            KeyValueStore keyValueStore = KeyValueStore.getInstance(context);
            String todoEventStr = keyValueStore.getValue("TODO_EVENTS");
            List<Event> todoEvents = new ArrayList<>();
            // With no stored value, the list starts empty and holds only the new event.
            if (todoEventStr != null) {
                List<Event> existingEvents = Event.toList(todoEventStr);
                if (existingEvents != null && existingEvents.size() > 0) {
                    todoEvents.addAll(existingEvents);
                }
            }
            if (!todoEvents.contains(event)) {
                todoEvents.add(event);
            }
            todoEventStr = Event.toEventListString(todoEvents);
            KeyValueStore.getInstance(context).putValue("TODO_EVENTS", todoEventStr);
        } catch (Exception e) {
            Log.e("WoZhuan2", "", e);
        }
    }
}
