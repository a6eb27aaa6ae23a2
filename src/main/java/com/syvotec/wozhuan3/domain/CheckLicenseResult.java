package com.syvotec.wozhuan3.domain;

import java.io.Serializable;

/**
 * Outcome of a licence check; valid unless a check fails.
 */
public class CheckLicenseResult implements Serializable {

    private boolean valid = true;
    private boolean warning;
    private String message;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isWarning() {
        return warning;
    }

    public void setWarning(boolean warning) {
        this.warning = warning;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
