/*
 * Binds the five view fields of NewSMSActivity to the views with matching ids under the given
 * root. The ButterKnife lookup throws, naming the quoted field, when a required view is missing or
 * has another type. unbind does nothing, so the fields keep their views.
 */
package com.syvotec.wozhuan3.utm.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirodor.wozhuans.R;

public class NewSMSActivity_ViewBinding implements Unbinder {
  @UiThread
  public NewSMSActivity_ViewBinding(NewSMSActivity target, View source) {
    // Each lookup assigns straight into the activity's package-private fields, which this class
    // can reach because it is in the same package.
    target.etNewSMSTo = Utils.findRequiredViewAsType(source, R.id.et_newsms_to, "field 'etNewSMSTo'", EditText.class);
    target.etNewSMSContent = Utils.findRequiredViewAsType(source, R.id.et_newsms_content, "field 'etNewSMSContent'", EditText.class);
    target.rlNewSMSUsers = Utils.findRequiredViewAsType(source, R.id.rlNewSMSUsers, "field 'rlNewSMSUsers'", RelativeLayout.class);
    target.rlLastContactSMSUsers = Utils.findRequiredViewAsType(source, R.id.rlLastContactSMSUsers, "field 'rlLastContactSMSUsers'", RelativeLayout.class);
    target.tvBtnTitleSMSNew = Utils.findRequiredViewAsType(source, R.id.tvBtnTitleSMSNew, "field 'tvBtnTitleSMSNew'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
