/*
 * Binds the two view fields of EditCustomTemplateActivity by looking up required views by id;
 * ButterKnife throws if either is missing or of the wrong type. unbind does nothing, so the fields
 * stay set.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.brirodor.wozhuans.R;

public class EditCustomTemplateActivity_ViewBinding implements Unbinder {
    @UiThread
    public EditCustomTemplateActivity_ViewBinding(EditCustomTemplateActivity target, View source) {
        target.etCustomTemplate = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.etCustomTemplate, "field 'etCustomTemplate'", EditText.class);
        target.tvTestResult = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvTestResult, "field 'tvTestResult'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
