/*
 * Binds the four view fields of EditEmailFwdTemplateActivity by looking up required views by id;
 * ButterKnife throws if any is missing or of the wrong type. onCreate runs this through
 * ButterKnife.bind before setupViews, which dereferences all these fields and would otherwise fail
 * on null. unbind does nothing, so the references stay set.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.brirodor.wozhuans.R;

public class EditEmailFwdTemplateActivity_ViewBinding implements Unbinder {
    @UiThread
    public EditEmailFwdTemplateActivity_ViewBinding(EditEmailFwdTemplateActivity target, View source) {
        target.cbUseDefaultEmailTemplate = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cbUseDefaultEmailTemplate, "field 'cbUseDefaultEmailTemplate'", CheckBox.class);
        target.etEmailFwdTemplateContent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.etEmailFwdTemplateContent, "field 'etEmailFwdTemplateContent'", EditText.class);
        target.tvPreviewEmailTemplateContent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvPreviewEmailTemplateContent, "field 'tvPreviewEmailTemplateContent'", TextView.class);
        target.etEmailFwdTemplateSubject = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.etEmailFwdTemplateSubject, "field 'etEmailFwdTemplateSubject'", EditText.class);
    }

    @Override
    public void unbind() {
    }
}
