package com.brirodor.base.mms;

/**
 * One MMS of the provider: its id and date (seconds, as the provider keeps it).
 */
public class MmsMessage {

    private final String id;
    private final long date;

    public MmsMessage(String id, long date) {
        this.id = id;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public long getDate() {
        return date;
    }
}
