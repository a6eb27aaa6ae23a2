/*
 * Answers activity access checks from the stored license through one lazily created shared
 * instance. Access is allowed only with a lifetime license, and the disabled answer is exactly
 * what LicenseManager.isLicenseValid returns.
 */
package com.syvotec.wozhuan3.util;

import com.brirodor.base.ActivityGate;
import com.brirodor.base.BaseSubActivity;

public class RegisterCheckProvider implements ActivityGate {
    private static RegisterCheckProvider instance;

    private RegisterCheckProvider() {
    }

    public static RegisterCheckProvider getInstance() {
        if (instance == null) {
            instance = new RegisterCheckProvider();
        }
        return instance;
    }

    @Override
    public boolean isAllowed(BaseSubActivity activity) {
        return LicenseManager.isLifetimeLicense(activity);
    }

    @Override
    public boolean isDisabled(BaseSubActivity activity) {
        return LicenseManager.isLicenseValid(activity);
    }
}
