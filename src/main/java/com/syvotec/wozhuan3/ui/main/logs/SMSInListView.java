/*
 * A ListView for the SMS flow that adds a load-more footer inflated from message_list_footer.
 * Clicking the footer's label asks the adapter to reload with reloadSms(true). The view registers
 * itself as its own scroll listener, but both scroll callbacks are empty. setAdapter keeps a typed
 * reference to the adapter for the footer click, so the adapter must be an SmsFlowAdapter.
 */
package com.syvotec.wozhuan3.ui.main.logs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brirodor.wozhuans.R;

public class SMSInListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Set only by setAdapter; until then it is null.
	 */
	private SmsFlowAdapter adapter;

    ProgressBar mProgressBarLoadMore;
    TextView mLabLoadMore;

	public SMSInListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SMSInListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public SMSInListView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout footerView = (RelativeLayout) inflater.inflate(R.layout.message_list_footer, this, false);
        // Fills mProgressBarLoadMore and mLabLoadMore from the footer through the generated
        // SMSInListView_ViewBinding.
        ButterKnife.bind(this, footerView);
        mLabLoadMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the label is clicked before setAdapter, adapter is null and the resulting
                // exception is swallowed, so the click does nothing.
                try {
                    adapter.reloadSms(true);
                } catch (Exception e) {
                }
            }
        });

		// The footer is added during construction, so it is already in place before any adapter is
		// set.
		addFooterView(footerView);
		super.setOnScrollListener(this);
	}

	public View getLoadMoreButton() {
        return mLabLoadMore;
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The cast throws ClassCastException for any adapter that is not an SmsFlowAdapter.
		this.adapter = (SmsFlowAdapter) adapter;
		super.setAdapter(adapter);
	}
}
