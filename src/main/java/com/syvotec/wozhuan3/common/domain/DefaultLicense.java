package com.syvotec.wozhuan3.common.domain;

import java.io.Serializable;

/**
 * A licence as the licence code decodes to (status 6 = active; type 3 = by days, 4 = lifetime).
 */
public class DefaultLicense implements ILicense, Serializable {

    private int status;
    private int type;
    private long activateTime;
    private long validateDays;

    /**
     * The licence facts the server is told at registration; "" without a licence.
     */
    public static String getLcKeyInfo(ILicense license) {
        if (license == null) {
            return "";
        }
        return license.getStatus() + "," + license.getType() + "," + license.getActivateTime() + "," + license.getValidateDays();
    }

    @Override
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public long getActivateTime() {
        return activateTime;
    }

    public void setActivateTime(long activateTime) {
        this.activateTime = activateTime;
    }

    @Override
    public long getValidateDays() {
        return validateDays;
    }

    public void setValidateDays(long validateDays) {
        this.validateDays = validateDays;
    }
}
