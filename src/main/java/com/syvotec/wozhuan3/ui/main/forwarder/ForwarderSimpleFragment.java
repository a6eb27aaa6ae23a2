/*
 * Forwarding screen fragment that displays the presenter's results and turns user actions into
 * presenter calls or new activities. On each resume it asks the presenter for SMS stats, switch
 * state and rule count, which arrive later through the show methods, and it sets whether the
 * switch can be toggled. Switching forwarding off first asks for confirmation in a dialog before
 * the presenter applies it. In the free version the switch, the missed-call row and the
 * low-battery row are disabled. Views and click handlers are wired by the binding class when
 * onCreateView calls ButterKnife.bind.
 */
package com.syvotec.wozhuan3.ui.main.forwarder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.brirodor.base.BaseFragment;
import com.brirodor.base.util.ConfirmDialog;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.domain.SMSStat;
import com.syvotec.wozhuan3.ui.misc.AdvanceSettingsActivity;
import com.syvotec.wozhuan3.ui.misc.EditLowBatteryFwdSettingsActivity;
import com.syvotec.wozhuan3.ui.misc.EditMissedCallFwdSettingsActivity2;
import com.syvotec.wozhuan3.ui.rule.RulesActivity;
import com.syvotec.wozhuan3.ui.vip.EditVIPActivity;

public class ForwarderSimpleFragment extends BaseFragment implements ForwarderView {

    @Override
    public void hideRemains(int remains) {
        // Hides the quota row; the remains value is not used.
        llFwdRemains.setVisibility(View.GONE);
    }

    // Views are assigned in ForwarderSimpleFragment_ViewBinding.
    TextView tvSMSFwdStatTotal;

    TextView tvSMSFwdStatInbox2;

    TextView tvSMSFwdStatFwd2;

    TextView tvSMSFwdStatFwd3;

    CheckBox cbSMSFwdSwitch;

    TextView tvTitleFwdSwitchDetail;

    RelativeLayout rlSMSFwdRules;
    TextView tvTitleSMSFwdRulesDetail;
    TextView tvSMSFwdRulesDesc;

    RelativeLayout rlSMSFwdAdvance;

    /**
     * Quota row. It is hidden by hideRemains for licensed users and made visible by showRemains
     * only after at least one forward this month.
     */
    RelativeLayout llFwdRemains;

    TextView tvSMSFwdRemains2;

    RelativeLayout rlMissedCallFwd;

    RelativeLayout rlLowBatteryFwd;


    /**
     * Set by the presenter's constructor through setPresenter; null until then.
     */
    private ForwarderPresenter presenter;

    @Override
    public void setPresenter(ForwarderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showFwdSwitch(Boolean checked) {
        // setChecked only notifies the binding's checked-change listener when the box's state
        // actually changes. Showing a state different from the box therefore re-enters
        // onCheckChangedOfFwdSwitch, which for false opens the confirmation dialog.
        cbSMSFwdSwitch.setChecked(checked);
        if (checked) {
            tvTitleFwdSwitchDetail.setTextColor(Color.BLACK);
        } else {
            // Off is shown in red with a long toast. Because loadSwitchState runs on every resume,
            // the toast repeats each time the screen returns while forwarding is off.
            tvTitleFwdSwitchDetail.setTextColor(Color.RED);
            Toast.makeText(getActivity(), getString(R.string.auto_fwd_switch_off),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showRemains(int smsFwd, int remains) {
        // With zero forwards this month the method changes nothing, so the row keeps its current
        // visibility.
        if (smsFwd > 0) {
            llFwdRemains.setVisibility(View.VISIBLE);
            tvSMSFwdRemains2.setText(String.format(getString(R.string.title_fwd_remains),
                    String.valueOf(remains)));
            // A remainder of zero or below replaces the count text with the over-limit message;
            // for example, 30 forwards gives 0.
            if (remains <= 0) {
                tvSMSFwdRemains2.setText(getString(R.string.exceed_fwd_count));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The three presenter loads are asynchronous and may finish in any order; only
        // updateSwitchEnabled takes effect immediately.
        presenter.loadSmsStats();
        presenter.loadSwitchState();
        updateSwitchEnabled();
        presenter.loadRuleCount();

    }

    private void updateSwitchEnabled() {

        // In the free version the switch cannot be toggled, though it still displays the stored
        // state.
        if (App.isFreeVersion(getActivity())) {
            cbSMSFwdSwitch.setEnabled(false);
        } else {
            cbSMSFwdSwitch.setEnabled(true);
        }
    }

    @Override
    public void showSmsStats(SMSStat stat) {
        // The formatted string resources are rendered with Html.fromHtml, so they may carry
        // markup; the counts are inserted as plain numbers.
        tvSMSFwdStatTotal.setText(Html.fromHtml(String.format(getString(R.string.fwd_stat_total),
                String.valueOf(stat.getTotalSMS()), String.valueOf(stat.getTotalFwded()))));

        tvSMSFwdStatFwd2.setText(Html.fromHtml(String.format(getString(R.string.fwd_stat_fwd),
                String.valueOf(stat.getSmsFwdToday()),
                String.valueOf(stat.getSmsFwdThisMonth()))));

        // The third stat line is hidden on every update.
        tvSMSFwdStatFwd3.setVisibility(View.GONE);
    }

    @Override
    public void showRuleCount(Integer count) {
        tvTitleSMSFwdRulesDetail.setText(Html.fromHtml(String.format(getString(R.string.navSMSFwdRules),
                String.valueOf(count))));
        // An empty rule list shows the descriptive hint under the rules row.
        if (count == 0) {
            tvSMSFwdRulesDesc.setVisibility(View.VISIBLE);
        } else {
            tvSMSFwdRulesDesc.setVisibility(View.GONE);
        }

        // The rules row only becomes clickable once the first rule count has arrived, and each
        // call replaces the previous listener.
        rlSMSFwdRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity().getBaseContext(), RulesActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Opens the VIP screen with the same slide-in transition the other settings screens here use.
     */
    public void activateNow() {
        Intent intent = new Intent(getActivity().getBaseContext(), EditVIPActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
    }

    /**
     * Called by the binding's checked-change listener, both for user taps and for setChecked calls
     * that change the state.
     */
    public void onCheckChangedOfFwdSwitch(final boolean checked) {
        if (!checked) {
            // Turning off goes through a confirmation dialog. The presenter gets true when the
            // dialog result is 1 and false for any other result.
            ConfirmDialog.show(
                    getActivity(), R.string.confirm_title, R.string.confirm_turnoff_fwdswitch,
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onResult(int result) {
                            presenter.updateSwitch(result == 1 ?
                                    true : checked);
                        }
                    }
            );
        } else {
            if (presenter != null) {
                presenter.updateSwitch(checked);
            }
        }
    }

    public void onClickFwdAdvance() {
        Intent intent = new Intent(getActivity().getBaseContext(), AdvanceSettingsActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_forwarder_simple, container, false);
        // Binding creates ForwarderSimpleFragment_ViewBinding, which fills the view fields and
        // attaches the click and checked-change handlers. The fields are null before this call.
        ButterKnife.bind(this, v);

        // Disabled rows do not deliver taps, so their settings screens cannot be opened in the
        // free version.
        if (App.isFreeVersion(getActivity())) {
            rlMissedCallFwd.setEnabled(false);
            rlLowBatteryFwd.setEnabled(false);
        }

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    public void onClickLowBatteryFwd() {
        Intent intent = new Intent(getActivity().getBaseContext(), EditLowBatteryFwdSettingsActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
    }

    public void onClickRlMissedCallFwd() {
        Intent intent = new Intent(getActivity().getBaseContext(), EditMissedCallFwdSettingsActivity2.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
