package com.syvotec.wozhuan3.common.domain;

import java.io.Serializable;

/**
 * The server's answer to an account registration; code tells why it failed.
 */
public class RegAllResponse implements Serializable {

    private boolean successful;
    private int code;

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
