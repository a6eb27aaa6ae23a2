/*
 * Wires EditFwdContentSettingsActivity's fields to its layout views by id and forwards check
 * changes of the custom suffix checkbox to onCheckChangedOfCustomSuffix. Every lookup is a
 * required one, so a missing view stops binding with an exception naming the field.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirodor.wozhuans.R;

public class EditFwdContentSettingsActivity_ViewBinding implements Unbinder {
  @UiThread
  public EditFwdContentSettingsActivity_ViewBinding(final EditFwdContentSettingsActivity target,
      View source) {
    target.etCustomSuffix = Utils.findRequiredViewAsType(source, R.id.etCustomSuffix, "field 'etCustomSuffix'", EditText.class);
    target.cbIncludeSourcePhoneNumber = Utils.findRequiredViewAsType(source, R.id.cbIncludeSourcePhoneNumber, "field 'cbIncludeSourcePhoneNumber'", CheckBox.class);
    target.cbIncludeLocalPhoneNumber = Utils.findRequiredViewAsType(source, R.id.cbIncludeLocalPhoneNumber, "field 'cbIncludeLocalPhoneNumber'", CheckBox.class);
    target.cbIncludeSourceContactName = Utils.findRequiredViewAsType(source, R.id.cbIncludeSourceContactName, "field 'cbIncludeSourceContactName'", CheckBox.class);
    // The same view is both cast into the field and given the listener, so it must be a
    // CompoundButton; the listener passes the new checked state straight through.
    View view = Utils.findRequiredView(source, R.id.cbCustomSuffix, "field 'cbCustomSuffix' and method 'onCheckChangedOfCustomSuffix'");
    target.cbCustomSuffix = Utils.castView(view, R.id.cbCustomSuffix, "field 'cbCustomSuffix'", CheckBox.class);
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckChangedOfCustomSuffix(isChecked);
      }
    });
  }

  /**
   * Nothing is released here; the fields and the listener stay in place.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
