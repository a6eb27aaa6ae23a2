/*
 * Connects SMSConversationFragment to its layout: the constructor looks up the swipe layout,
 * recycler view, empty view and button by id, stores them in the fragment's fields, and routes
 * empty-view clicks to onClickEmptyView. unbind reverses this by nulling those fields and removing
 * the click listener.
 */
package com.syvotec.wozhuan3.utm.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brirodor.base.ui.StatefulRecyclerView;
import com.brirodor.wozhuans.R;

public class SMSConversationFragment_ViewBinding implements Unbinder {
  private SMSConversationFragment target;

  private View viewEmptyView;

  @UiThread
  public SMSConversationFragment_ViewBinding(final SMSConversationFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.smsconvs_recycler_view, "field 'recyclerView'", StatefulRecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.empty_view, "field 'tvEmptyView' and method 'onClickEmptyView'");
    target.tvEmptyView = Utils.castView(view, R.id.empty_view, "field 'tvEmptyView'", TextView.class);
    // Kept so unbind can remove the listener after the fragment's field has been nulled.
    viewEmptyView = view;
    // DebouncingOnClickListener drops taps that follow one another too quickly, so a burst of taps
    // reaches onClickEmptyView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEmptyView();
      }
    });
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  /**
   * Clears the bound fields and the click listener; a second call throws.
   */
  @Override
  public void unbind() {
    SMSConversationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.tvEmptyView = null;
    target.fab = null;

    // Detaching the listener stops the view from still referring back to the fragment.
    viewEmptyView.setOnClickListener(null);
    viewEmptyView = null;
  }
}
