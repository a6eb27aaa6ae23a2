/*
 * Main forwarding screen: it shows SMS forwarding statistics, the forwarding on/off switch, the
 * rule count and the remaining daily forwards, and starts rule creation from the floating button.
 * ButterKnife fills the view fields in onCreateView, and each onResume asks the presenter to load
 * stats, switch state and rule count; the ForwarderView show methods take the loaded values into
 * the views. The fab opens a rule-type dialog, and showCreateRuleDialog stores that dialog's
 * RadioGroup in ruleTypeGroup so the confirm callback can read the checked button and launch the
 * rule editor. Turning the switch off goes through a confirmation dialog before the presenter is
 * told.
 */
package com.syvotec.wozhuan3.ui.main.forwarder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brirodor.base.BaseFragment;
import com.brirodor.base.util.ConfirmDialog;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.domain.SMSStat;
import com.syvotec.wozhuan3.util.AppHelper;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.RuleEditorLauncher;
import com.syvotec.wozhuan3.ui.misc.AdvanceSettingsActivity;
import com.syvotec.wozhuan3.ui.rule.RulesActivity;
import com.syvotec.wozhuan3.ui.vip.EditVIPActivity;

public class ForwarderFragment extends BaseFragment implements ForwarderView {
    /**
     * The view fields below are assigned by ForwarderFragment_ViewBinding when onCreateView calls
     * ButterKnife.bind, and they are null before that.
     */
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

    RelativeLayout rlSMSForwarderStat;

    RelativeLayout llFwdRemains;

    TextView tvSMSFwdRemains2;

    FloatingActionButton fab;
    /**
     * Reassigned each time showCreateRuleDialog inflates a dialog, so it refers to the latest
     * dialog's radio group; the fab's confirm callback reads it after that dialog closes.
     */
    private RadioGroup ruleTypeGroup;
    /**
     * Assigned only through setPresenter. onResume and the turn-off confirmation call it without
     * checking for null, so it must be set before the fragment resumes.
     */
    private ForwarderPresenter presenter;

    /**
     * Disables the check box while App reports the switch as locked, and enables it otherwise;
     * onResume calls this after requesting the switch state.
     */
    private void updateSwitchEnabled() {
        if (App.isFwdSwitchLocked(getActivity())) {
            cbSMSFwdSwitch.setEnabled(false);
        } else {
            cbSMSFwdSwitch.setEnabled(true);
        }
    }

    private void setupFab() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result 0 comes from the positive button through ChooseRuleClickListener; result
                // 1 comes from the negative button and does nothing here.
                showCreateRuleDialog(getActivity(), new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onResult(int which) {
                        if (which == 0) {
                            // getCheckedRadioButtonId returns -1 when no type is selected. In that
                            // case no toast or editor appears, but the id is still logged below.
                            int checkedId = ruleTypeGroup.getCheckedRadioButtonId();
                            if (checkedId != -1) {
                                RadioButton rb = ruleTypeGroup.findViewById(checkedId);
                                if (rb != null) {
                                    // The radio button's visible text serves as the rule type
                                    // name, both in the toast and for
                                    // RuleEditorLauncher.openRuleEditor.
                                    String ruleName = rb.getText().toString();
                                    Toast.makeText(getActivity(), String.format(getString(R.string.choose_rule_create_info), ruleName), Toast.LENGTH_SHORT).show();
                                    RuleEditorLauncher.openRuleEditor(getActivity(), ruleName);
                                }
                            }
                            AppLogger.log("ruleType:" + checkedId);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets the presenter that onResume uses; a restored fragment gets one in onCreate.
     */
    public static ForwarderFragment newInstance() {
        ForwarderFragment fragment = new ForwarderFragment();
        // The presenter is built with this fragment as its view before any lifecycle callback
        // runs.
        fragment.setPresenter(new ForwarderPresenterImpl(fragment));
        return fragment;
    }

    @Override
    public void hideRemains(int smsFwdToday) {
        // GONE collapses the remains row so it takes no layout space.
        llFwdRemains.setVisibility(View.GONE);
    }

    @Override
    public void showRemains(int fwdRuleCount, int remainSMSCountToday) {
        // the remaining count is shown only when the rule count exceeds the free limit
        int freeFwdRuleCount = 1;
        // The free limit is 1 rule, or 10 when AppHelper.isProEnLimited is true. Example: with 3
        // rules, the default limit shows the row; with the limit of 10, the row's visibility is
        // left as it was.
        if (AppHelper.isProEnLimited(getActivity())) {
            freeFwdRuleCount = 10;
        }
        if (fwdRuleCount > freeFwdRuleCount) {
            llFwdRemains.setVisibility(View.VISIBLE);
            tvSMSFwdRemains2.setText(String.format(getString(R.string.title_fwd_remains), String.valueOf(remainSMSCountToday)));
            // A count of zero or below replaces the text set just above. For example, 0 shows
            // exceed_fwd_count instead of the formatted remains.
            if (remainSMSCountToday <= 0) {
                tvSMSFwdRemains2.setText(getString(R.string.exceed_fwd_count));
            }
        }
    }

    /**
     * Builds and shows the rule-type dialog. The positive button reports 0 through
     * ChooseRuleClickListener on the UI thread, and the negative button reports 1 directly. Either
     * report is skipped when confirmListener is null.
     */
    public void showCreateRuleDialog(Activity activity, ConfirmDialog.ConfirmListener confirmListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_choosecreaterules, null);
        // Kept in a field because the confirm callback runs after this method has returned and
        // still needs to read the selection.
        ruleTypeGroup = view.findViewById(R.id.rg_choose_rule_type);
        builder.setView(view);
        builder.setTitle(activity.getString(R.string.title_choose_rule_type));
        builder.setPositiveButton(activity.getString(R.string.confirm_ok), new ChooseRuleClickListener(this,confirmListener,activity));
        builder.setNegativeButton(activity.getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (confirmListener != null) {
                    confirmListener.onResult(1);
                }
            }
        });
        AlertDialog dialog = builder.create();
        // The size is set on the created dialog before show; setLayout takes pixels, so the height
        // is 200 pixels.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, 200);
        dialog.show();
    }

    @Override
    public void showSmsStats(SMSStat stat) {
        // Each line formats counts into a string resource and renders it with Html.fromHtml, so
        // the resources may carry HTML markup.
        tvSMSFwdStatTotal.setText(Html.fromHtml(String.format(getString(R.string.fwd_stat_total),
                String.valueOf(stat.getTotalSMS()), String.valueOf(stat.getTotalFwded()))));

        tvSMSFwdStatFwd2.setText(Html.fromHtml(String.format(getString(R.string.fwd_stat_fwd),
                String.valueOf(stat.getSmsFwdToday()), String.valueOf(stat.getSmsFwdThisMonth()))));

        // CN-family builds show this month's email, net, web and Wx counts; other builds show this
        // month's SMS text, email, Wzbot and net counts, through a different template.
        if (AppHelper.isProCnFamily(getActivity())) {
            tvSMSFwdStatFwd3.setText(Html.fromHtml(String.format(getString(R.string.fwd_stat_fwd3),
                    String.valueOf(stat.getUseStat().getFwdEmailCountThisMonth()),
                    String.valueOf(stat.getUseStat().getFwdNetCountThisMonth()),
                    String.valueOf(stat.getUseStat().getFwdWebCountThisMonth()),
                    String.valueOf(stat.getUseStat().getFwdWxCountThisMonth()))));
        } else {
            tvSMSFwdStatFwd3.setText(Html.fromHtml(String.format(getString(R.string.fwd_stat_fwd_en),
                    String.valueOf(stat.getUseStat().getFwdSMSTextCountThisMonth()),
                    String.valueOf(stat.getUseStat().getFwdEmailCountThisMonth()),
                    String.valueOf(stat.getUseStat().getFwdWzbotCountThisMonth()),
                    String.valueOf(stat.getUseStat().getFwdNetCountThisMonth()))));
        }
    }

    @Override
    public void setPresenter(ForwarderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showFwdSwitch(Boolean switchState) {
        // switchState is unboxed here, so it must not be null. setChecked fires the check-change
        // listener bound in ForwarderFragment_ViewBinding whenever the state actually changes, and
        // that listener calls onCheckChangedOfFwdSwitch.
        cbSMSFwdSwitch.setChecked(switchState);
        if (switchState) {
            tvTitleFwdSwitchDetail.setTextColor(Color.BLACK);
        } else {
            // The off state turns the detail title red and shows a long toast each time it is
            // displayed.
            tvTitleFwdSwitchDetail.setTextColor(Color.RED);
            Toast.makeText(getActivity(), R.string.auto_fwd_switch_off, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showRuleCount(Integer ruleCount) {
        // ruleCount is unboxed by the comparison below, so it must not be null; the description
        // text is visible only when there are zero rules.
        tvTitleSMSFwdRulesDetail.setText(Html.fromHtml(String.format(getString(R.string.navSMSFwdRules), String.valueOf(ruleCount))));
        if (ruleCount == 0) {
            tvSMSFwdRulesDesc.setVisibility(View.VISIBLE);
        } else {
            tvSMSFwdRulesDesc.setVisibility(View.GONE);
        }
        // The click listener is replaced on every call, so repeated loads leave a single listener
        // that opens RulesActivity.
        rlSMSFwdRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getBaseContext(), RulesActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Bound to btnActivateNow by ForwarderFragment_ViewBinding; opens the VIP edit screen with the
     * slide-in animation.
     */
    public void activateNow() {
        Intent i = new Intent(getActivity().getBaseContext(), EditVIPActivity.class);
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Bound to the switch's check-change listener. Switching on goes straight to the presenter.
     * Switching off first asks for confirmation, and any result except 1 passes false on.
     */
    public void onCheckChangedOfFwdSwitch(boolean checked) {

        if (!checked) {
            ConfirmDialog.show(getActivity(), R.string.confirm_title, R.string.confirm_turnoff_fwdswitch, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onResult(int btnIndex) {
                    // cancelling the confirmation keeps the switch on
                    presenter.updateSwitch(btnIndex == 1 ? true : checked);
                }
            });
        } else {
            if (presenter != null) {
                presenter.updateSwitch(checked);
            }
        }
    }

    /**
     * Bound to the rlSMSFwdAdvance row by the view binding, which debounces its clicks.
     */
    public void onClickFwdAdvance() {
        Intent i = new Intent(getActivity().getBaseContext(), AdvanceSettingsActivity.class);
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system restores was made without newInstance, so it gets its presenter here.
        if (presenter == null) new ForwarderPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        View content = inflater.inflate(R.layout.fragment_forwarder, container, false);
        ButterKnife.bind(this, content);
        // setupFab must come after ButterKnife.bind, since fab stays null until the binding
        // assigns it.
        setupFab();
        return content;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from RulesActivity or the settings screens reloads
        // the counts, switch state and rule count.
        presenter.loadSmsStats();
        presenter.loadSwitchState();
        updateSwitchEnabled();
        presenter.loadRuleCount();
    }
}
