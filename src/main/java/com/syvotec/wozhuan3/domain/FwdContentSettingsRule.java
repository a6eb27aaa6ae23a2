package com.syvotec.wozhuan3.domain;

import java.io.Serializable;

/**
 * What a rule adds to the forwarded text.
 */
public class FwdContentSettingsRule implements Serializable {

    private boolean includeSourcePhoneNumber;
    private boolean includeSourceContactName;
    private boolean includeLocalPhoneNumber;
    private boolean useCustomSuffix;
    private String customSuffix;

    public boolean isIncludeSourcePhoneNumber() {
        return includeSourcePhoneNumber;
    }

    public void setIncludeSourcePhoneNumber(boolean includeSourcePhoneNumber) {
        this.includeSourcePhoneNumber = includeSourcePhoneNumber;
    }

    public boolean isIncludeSourceContactName() {
        return includeSourceContactName;
    }

    public void setIncludeSourceContactName(boolean includeSourceContactName) {
        this.includeSourceContactName = includeSourceContactName;
    }

    public boolean isIncludeLocalPhoneNumber() {
        return includeLocalPhoneNumber;
    }

    public void setIncludeLocalPhoneNumber(boolean includeLocalPhoneNumber) {
        this.includeLocalPhoneNumber = includeLocalPhoneNumber;
    }

    public boolean isUseCustomSuffix() {
        return useCustomSuffix;
    }

    public void setUseCustomSuffix(boolean useCustomSuffix) {
        this.useCustomSuffix = useCustomSuffix;
    }

    public String getCustomSuffix() {
        return customSuffix;
    }

    public void setCustomSuffix(String customSuffix) {
        this.customSuffix = customSuffix;
    }
}
