/*
 * Binds the views of an EditNumbersActivity layout to that activity's fields, and later releases
 * them. The constructor looks up each view by id in the given root and assigns it to the target,
 * and fails if a view is missing or has another type. unbind then sets the same fields back to
 * null. The two calls form a pair: create the binding before the fields are used, and unbind only
 * once.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirodor.wozhuans.R;

public class EditNumbersActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity while the binding is active. It is cleared on unbind, which is how a second
   * unbind call is detected and rejected.
   */
  private EditNumbersActivity target;

  @UiThread
  public EditNumbersActivity_ViewBinding(EditNumbersActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is not found under source or the view is not of
    // the requested class; the quoted field name goes into that error message.
    target.lvRuleNumbers = Utils.findRequiredViewAsType(source, R.id.lvRuleNumbers, "field 'lvRuleNumbers'", ListView.class);
    target.etInputNewNumber = Utils.findRequiredViewAsType(source, R.id.etInputNewNumber, "field 'etInputNewNumber'", EditText.class);
    target.btnInsertNewNumber = Utils.findRequiredViewAsType(source, R.id.btnInsertNewNumber, "field 'btnInsertNewNumber'", TextView.class);
    target.btnChooseContacts = Utils.findRequiredViewAsType(source, R.id.btnChooseContacts, "field 'btnChooseContacts'", TextView.class);
    target.tvSaveRuleNumbers = Utils.findRequiredViewAsType(source, R.id.tvSaveRuleNumbers, "field 'tvSaveRuleNumbers'", TextView.class);
    target.rlTopUsers = Utils.findRequiredViewAsType(source, R.id.rlTopUsers, "field 'rlTopUsers'", RelativeLayout.class);
    target.rlLastUsers = Utils.findRequiredViewAsType(source, R.id.rlLastUsers, "field 'rlLastUsers'", RelativeLayout.class);
    target.tvNumberFormatDesc = Utils.findRequiredViewAsType(source, R.id.tvNumberFormatDesc, "field 'tvNumberFormatDesc'", TextView.class);
    target.tvAutoEmptyRuleNumbers = Utils.findRequiredViewAsType(source, R.id.tvAutoEmptyRuleNumbers, "field 'tvAutoEmptyRuleNumbers'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditNumbersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvRuleNumbers = null;
    target.etInputNewNumber = null;
    target.btnInsertNewNumber = null;
    target.btnChooseContacts = null;
    target.tvSaveRuleNumbers = null;
    target.rlTopUsers = null;
    target.rlLastUsers = null;
    target.tvNumberFormatDesc = null;
    target.tvAutoEmptyRuleNumbers = null;
  }
}
