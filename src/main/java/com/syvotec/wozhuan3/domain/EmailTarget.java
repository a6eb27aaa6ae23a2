package com.syvotec.wozhuan3.domain;

import java.io.Serializable;

/**
 * An e-mail address messages are forwarded to, and whether the server has verified it.
 */
public class EmailTarget implements Serializable {

    private String email;
    private boolean verified;

    public static EmailTarget newTarget(String email) {
        EmailTarget target = new EmailTarget();
        target.setEmail(email);
        return target;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return String.valueOf(email).equals(String.valueOf(((EmailTarget) o).email));
    }

    @Override
    public int hashCode() {
        return String.valueOf(email).hashCode();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
