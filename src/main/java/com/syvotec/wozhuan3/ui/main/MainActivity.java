package com.syvotec.wozhuan3.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.ui.main.forwarder.ForwarderPresenterImpl;
import com.syvotec.wozhuan3.ui.main.forwarder.ForwarderSimpleFragment;
import com.syvotec.wozhuan3.ui.main.fwdlogs.FwdLogsActivity;
import com.syvotec.wozhuan3.ui.main.logs.SMSInFragment;
import com.syvotec.wozhuan3.ui.main.rules.RuleAdvancedSettingsActivity;
import com.syvotec.wozhuan3.ui.main.vip.VipStatusFragment;
import com.syvotec.wozhuan3.ui.misc.SMSListActivity;
import com.syvotec.wozhuan3.ui.vip.VipStatusActivity;
import com.syvotec.wozhuan3.util.AppHelper;
import com.syvotec.wozhuan3.utm.ui.SMSConversationFragment;

/**
 * The main screen (opened by SplashActivity, AppHelper.openMain and the new-SMS notification): the
 * home screens in main_container, one shown at a time by the tab buttons below it; the options
 * menu opens the screens nothing else opens.
 */
public class MainActivity extends BaseSubActivity {
    private static final int MENU_FWD_LOGS = 101;
    private static final int MENU_RULE_ADVANCED = 102;
    private static final int MENU_VIP_STATUS = 103;
    private static final int MENU_SMS_LIST = 104;

    /** The SMS flow's menu items: the ids SMSInFragment.onOptionsItemSelected handles, with their titles. */
    private static final int[][] SMS_FLOW_ITEMS = {{2, R.string.menu_refresh}, {1, R.string.menu_batch},
            {12, R.string.menu_rules}, {8, R.string.menu_setup_again}, {15, R.string.navQuickSettings},
            {17, R.string.menu_guide}, {9, R.string.menu_register}, {10, R.string.menu_login},
            {5, R.string.menu_feedback}, {6, R.string.menu_check_update}, {16, R.string.rate_app}, {7, R.string.menu_about}};

    private Fragment[] tabs;
    private SMSInFragment smsFlow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        // The home fragments are built here, so none is restored from a saved state.
        super.onCreate(null);
        ForwarderSimpleFragment forwarder = new ForwarderSimpleFragment();
        new ForwarderPresenterImpl(forwarder);
        // As the default SMS app, the SMS tab is the app's own SMS inbox.
        tabs = new Fragment[]{AppHelper.isDefaultSmsApp(this) ? new SMSConversationFragment() : null, forwarder, VipStatusFragment.newInstance()};
        // Otherwise it is the SMS flow.
        if (tabs[0] == null) tabs[0] = smsFlow = SMSInFragment.newInstance();
        int[] buttons = {R.id.btnTabSms, R.id.btnTabForwarder, R.id.btnTabVip};
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment first = null;
        for (int i = 0; i < tabs.length; i++) {
            final Fragment tab = tabs[i];
            if (tab == null) {
                findViewById(buttons[i]).setVisibility(View.GONE);
                continue;
            }
            ft.add(R.id.main_container, tab);
            if (first == null) first = tab; else ft.hide(tab);
            findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(tab);
                }
            });
        }
        ft.commitNow();
    }

    private void showTab(Fragment tab) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment f : tabs) {
            if (f == null) continue;
            if (f == tab) ft.show(f); else ft.hide(f);
        }
        ft.commitNow();
    }

    @Override
    protected boolean isMainScreen() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; smsFlow != null && i < SMS_FLOW_ITEMS.length; i++) {
            menu.add(0, SMS_FLOW_ITEMS[i][0], 0, SMS_FLOW_ITEMS[i][1]);
        }
        menu.add(0, MENU_FWD_LOGS, 0, R.string.menu_fwd_logs);
        menu.add(0, MENU_RULE_ADVANCED, 0, R.string.menu_rule_advanced);
        menu.add(0, MENU_VIP_STATUS, 0, R.string.menu_vip_status);
        menu.add(0, MENU_SMS_LIST, 0, R.string.title_sms_list);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (smsFlow != null && item.getItemId() >= 1 && item.getItemId() <= 17) {
            smsFlow.onOptionsItemSelected(item);
            return true;
        }
        Class<?> screen;
        switch (item.getItemId()) {
            case MENU_FWD_LOGS: screen = FwdLogsActivity.class; break;
            case MENU_RULE_ADVANCED: screen = RuleAdvancedSettingsActivity.class; break;
            case MENU_VIP_STATUS: screen = VipStatusActivity.class; break;
            case MENU_SMS_LIST: screen = SMSListActivity.class; break;
            default: return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, screen));
        return true;
    }
}
