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

/**
 * Binds the fragment's views by id when ButterKnife.bind runs in onCreateView.
 */
public class SMSConversationFragment_ViewBinding implements Unbinder {
  @UiThread
  public SMSConversationFragment_ViewBinding(final SMSConversationFragment target, View source) {
    // A required view missing from the layout makes binding throw instead of leaving the field
    // null.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.smsconvs_recycler_view, "field 'recyclerView'", StatefulRecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.empty_view, "field 'tvEmptyView' and method 'onClickEmptyView'");
    target.tvEmptyView = Utils.castView(view, R.id.empty_view, "field 'tvEmptyView'", TextView.class);
    // The debouncing listener drops rapid repeat taps on the empty view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEmptyView();
      }
    });
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  /**
   * Does nothing; the bound fields stay set.
   */
  @Override
  public void unbind() {
  }
}
