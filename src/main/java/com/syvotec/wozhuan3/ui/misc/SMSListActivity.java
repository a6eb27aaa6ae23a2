/*
 * Lists inbox messages newest first, optionally narrowed by sender number or by text taken from
 * intent extras, and offers a batch-select mode. onCreate reads the filter, attaches an
 * SmsListAdapter that has this activity as its host, and hands it the filtered list. The menu icon
 * flips batchMode, which shows the top buttons and turns on the adapter's row checkboxes. Each
 * onResume drops back out of batch mode.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.EventLogger;
import com.syvotec.wozhuan3.domain.ISMS;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.util.MessageFinder;

import java.util.ArrayList;
import java.util.List;

public class SMSListActivity extends BaseSubActivity {
    ListView listView;
    SmsListAdapter adapter;
    private boolean batchMode = false;
    private String title;
    /**
     * 4 is the default when the intent gives no filter type; loadMessages filters only for the
     * number and content rule types.
     */
    private int filterType = 4;
    private String filterValue;
    private RelativeLayout topButtons;

    /**
     * The flag is stored before the null checks, so if topButtons is missing the flag changes
     * while the UI does not. The off branch calls the adapter unguarded and relies on onCreate
     * having created it before the first onResume.
     */
    private void setBatchMode(boolean batch) {
        batchMode = batch;
        if (batch) {
            if (topButtons == null) {
                return;
            }
            topButtons.setVisibility(View.VISIBLE);

            if (adapter == null) {
                return;
            }
            adapter.setSelectMode(true);
        } else {
            if (topButtons == null) {
                return;
            }
            topButtons.setVisibility(View.GONE);

            adapter.setSelectMode(false);
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onBackPressed() {
        // Leaving batch mode does not consume the back press; super still runs afterwards.
        if (batchMode == true) {
            setBatchMode(false);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sms_list);
        super.onCreate(savedInstanceState);

        // Must run before setTitle below, since it computes title.
        readFilterExtras();

        listView = findViewById(R.id.lvMessages);
        topButtons = findViewById(R.id.llSMSListTopButtons);
        TextView tvEmpty = findViewById(R.id.tvAutoEmptyMessages);

        adapter = new SmsListAdapter(getBaseContext());
        adapter.setActivity(this);
        listView.setAdapter(adapter);
        // tvAutoEmptyMessages is shown in place of the list whenever the adapter reports zero
        // rows.
        listView.setEmptyView(tvEmpty);
        adapter.setMessages(loadMessages());

        setTitle(this.title);
    }

    private void readFilterExtras() {
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                filterType = intent.getIntExtra("smsFilterType", 4);
                filterValue = intent.getStringExtra("smsFilterValue");
            }
        }
        // Without extras, or without "smsFilterValue", the title falls back to title_sms_list.
        title = filterValue != null ? filterValue : getString(R.string.title_sms_list);
    }

    /**
     * The inbox messages of the filter, newest first: by sender (RULE_TYPE_FROM_NUMBER), by content
     * (RULE_TYPE_FROM_CONTENT), else all.
     */
    private List<ISMS> loadMessages() {
        List<ISMS> list = new ArrayList<>();
        // Inserting each match at index 0 reverses the order findInbox returns.
        // PhoneNumberUtils.compare lets differently formatted forms of one number match. The
        // content filter skips null bodies and matches case-sensitively.
        for (MessageIn mi : MessageFinder.findInbox(this, -1)) {
            if (filterType == AppUrls.RULE_TYPE_FROM_NUMBER && !PhoneNumberUtils.compare(mi.getFromAddress(), filterValue)) continue;
            if (filterType == AppUrls.RULE_TYPE_FROM_CONTENT && (mi.getBody() == null || !mi.getBody().contains(filterValue))) continue;
            list.add(0, mi);
        }
        return list;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add("smsListOper").setIcon(R.drawable.ic_menu);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setVisible(true);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each tap toggles batch mode. Returning false lets normal menu handling continue.
                setBatchMode(!batchMode);

                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    // 进入，取消批量模式
    @Override
    protected void onResume() {
        // Runs after onCreate on every return to the screen, so the adapter already exists here.
        setBatchMode(false);
        super.onResume();
    }

    public void onSelectAllSMSList(View view) {
        // The adapter alternates between checking and unchecking every row; see toggleSelectAll.
        adapter.toggleSelectAll();
        EventLogger.logSimpleEvent("smslist batch select all");
    }

}
