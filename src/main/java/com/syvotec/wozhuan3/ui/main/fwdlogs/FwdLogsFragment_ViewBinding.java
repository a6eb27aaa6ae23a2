package com.syvotec.wozhuan3.ui.main.fwdlogs;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brirodor.wozhuans.R;

/**
 * Assigns the fragment's recyclerView, tvEmptyView and fab fields from views found by id in the
 * given layout. findRequiredViewAsType fails if a view is absent or has another type. unbind
 * leaves all three fields set.
 */
public class FwdLogsFragment_ViewBinding implements Unbinder {
  @UiThread
  public FwdLogsFragment_ViewBinding(FwdLogsFragment target, View source) {
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fwdlogs_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'tvEmptyView'", TextView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
  }
}
