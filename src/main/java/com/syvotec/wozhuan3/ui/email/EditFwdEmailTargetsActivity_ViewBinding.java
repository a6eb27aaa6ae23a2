/*
 * Connects the activity's three view fields and two button handlers to the inflated layout. The
 * constructor must run after the content view exists, because every lookup is required and fails
 * on a missing id. Clicks go through debouncing listeners, which drop a second click that arrives
 * too soon after the first.
 */
package com.syvotec.wozhuan3.ui.email;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirodor.wozhuans.R;

public class EditFwdEmailTargetsActivity_ViewBinding implements Unbinder {
  @UiThread
  public EditFwdEmailTargetsActivity_ViewBinding(final EditFwdEmailTargetsActivity target, View source) {
    target.lvEmailAddressList = Utils.findRequiredViewAsType(source, R.id.lvEmailAddressList, "field 'lvEmailAddressList'", ListView.class);
    target.etInputNewEmailaddressList = Utils.findRequiredViewAsType(source, R.id.etInputNewEmailaddressList, "field 'etInputNewEmailaddressList'", EditText.class);
    target.tvAutoEmptyEmailList = Utils.findRequiredViewAsType(source, R.id.tvAutoEmptyEmailList, "field 'tvAutoEmptyEmailList'", TextView.class);
    View view;
    // The insert button adds the typed address, and the save button below triggers onClickSave.
    view = Utils.findRequiredView(source, R.id.btnInsertNewEmailaddressList, "method 'onClickInputNewEmailAddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInputNewEmailAddress();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSaveEmailaddressLists, "method 'onClickSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSave();
      }
    });
  }

  @Override
  public void unbind() {
  }
}
