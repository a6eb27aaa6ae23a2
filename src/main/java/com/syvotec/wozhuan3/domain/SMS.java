package com.syvotec.wozhuan3.domain;

import com.syvotec.wozhuan3.AppUrls;

import java.io.Serializable;

/**
 * One row of the app's own SMS database (sms.db); datetime is "yyyy-MM-dd HH:mm:ss".
 */
public class SMS implements Serializable {

    private int _id;
    private String _address;
    private String _msg_body;
    private int _readState;
    private String _datetime;
    private int _threadID;
    private int _type;

    public SMS() {
    }

    /**
     * A received message, not read yet.
     */
    public SMS(String address, String body, int threadID, String datetime) {
        this(address, body, AppUrls.READ_STATE_UNREAD, datetime, threadID, AppUrls.TYPE_RECEIVED);
    }

    public SMS(String address, String body, int readState, String datetime, int threadID, int type) {
        this._address = address;
        this._msg_body = body;
        this._readState = readState;
        this._datetime = datetime;
        this._threadID = threadID;
        this._type = type;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String get_address() {
        return _address;
    }

    public void set_address(String _address) {
        this._address = _address;
    }

    public String get_msg_body() {
        return _msg_body;
    }

    public void set_msg_body(String _msg_body) {
        this._msg_body = _msg_body;
    }

    public int get_readState() {
        return _readState;
    }

    public void set_readState(int _readState) {
        this._readState = _readState;
    }

    public String get_datetime() {
        return _datetime;
    }

    public void set_datetime(String _datetime) {
        this._datetime = _datetime;
    }

    public int get_threadID() {
        return _threadID;
    }

    public void set_threadID(int _threadID) {
        this._threadID = _threadID;
    }

    public int get_type() {
        return _type;
    }

    public void set_type(int _type) {
        this._type = _type;
    }
}
