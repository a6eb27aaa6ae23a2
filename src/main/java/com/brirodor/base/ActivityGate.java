package com.brirodor.base;

/**
 * The gate a sub screen asks when isRegisterCheckRequired(): isAllowed decides whether it may open.
 */
public interface ActivityGate {

    boolean isAllowed(BaseSubActivity activity);

    boolean isDisabled(BaseSubActivity activity);
}
