/*
 * Activity that declares no required permissions by returning null.
 */
package com.syvotec.wozhuan3.ui.misc;

import com.brirodor.base.BaseActivity;

public class EditAdvanceSettings extends BaseActivity {
    @Override
    protected String[] getRequiredPermissions() {
        return null;
    }
}
