package com.syvotec.wozhuan3.domain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An event waiting to be sent to the server (TODO_EVENTS).
 */
public class Event implements Serializable {
    private static final Gson gson = new Gson();

    private int eventType;
    private String deviceId;
    private String eventName;
    private Map<String, String> eventProps;

    public static List<Event> toList(String json) {
        return gson.fromJson(json, new TypeToken<ArrayList<Event>>() {
        }.getType());
    }

    public static String toEventListString(List<Event> events) {
        return gson.toJson(events);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return gson.toJson(this).equals(gson.toJson(o));
    }

    @Override
    public int hashCode() {
        return gson.toJson(this).hashCode();
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public Map<String, String> getEventProps() {
        return eventProps;
    }

    public void setEventProps(Map<String, String> eventProps) {
        this.eventProps = eventProps;
    }
}
