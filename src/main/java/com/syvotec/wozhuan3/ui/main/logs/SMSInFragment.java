/*
 * Shows the list of incoming messages, a few dismissable help panels and a floating button that
 * leads to composing a message or creating a rule. The list adapter, the loaded messages and the
 * scroll position live in static fields, so a new instance of this fragment continues where the
 * last one stopped: onDetach saves them and onResume puts them back through restoreState.
 * onCreateView binds the views and wires the button. onResume then makes sure the adapter exists,
 * runs initContent to set up the panels and the list, and reloads the data. Each chooser dialog
 * stores its radio group in a field that the OK callback reads, so the callback depends on its
 * dialog having been built first.
 */
package com.syvotec.wozhuan3.ui.main.logs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brirodor.base.BaseFragment;
import com.brirodor.base.util.ConfirmDialog;
import com.brirodor.base.util.PermissionHelper;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.EventLogger;
import com.syvotec.wozhuan3.domain.ISMS;
import com.syvotec.wozhuan3.prefs.RuleStore;
import com.syvotec.wozhuan3.util.AppHelper;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.RuleEditorLauncher;
import com.syvotec.wozhuan3.util.UpdateChecker;
import com.syvotec.wozhuan3.ui.account.EditLoginActivity;
import com.syvotec.wozhuan3.ui.account.EditRegisterActivity;
import com.syvotec.wozhuan3.ui.main.EditQuickSettingsActivity;
import com.syvotec.wozhuan3.ui.misc.AboutActivity;
import com.syvotec.wozhuan3.ui.misc.EditFeedbackActivity;
import com.syvotec.wozhuan3.ui.misc.EditGuideActivity;
import com.syvotec.wozhuan3.ui.misc.EditHelpActivity;
import com.syvotec.wozhuan3.ui.rule.RulesActivity;
import com.syvotec.wozhuan3.utm.ui.NewSMSActivity;

import java.util.List;

public class SMSInFragment extends BaseFragment {

    /**
     * Replaced each time showChooseRuleTypeDialog inflates its layout. The OK callback in
     * showRuleTypeDialog reads it to find the checked option.
     */
    private RadioGroup ruleTypeGroup;
    /**
     * Replaced each time showChooseActionDialog inflates its layout. The OK callback built in
     * setupFab reads it.
     */
    private RadioGroup actionTypeGroup;
    /**
     * Batch-action bar. It is looked up in initContent, so until then setSelectionMode only
     * records the flag.
     */
    private RelativeLayout topButtonsLayout;
    /**
     * Filled in by SMSInFragment_ViewBinding when onCreateView calls ButterKnife.bind. It is
     * package-private so the binding class can assign it, and the same holds for the other
     * non-private view fields.
     */
    SMSInListView lvSMSIn;
    TextView tvAutoEmptyIn;

    /**
     * Toggled by options item 1, and set to false by the close button and on every onResume.
     */
    private boolean selectionMode = false;
    FloatingActionButton fab;
    TextView tvBtnShowVideo;

    LinearLayout llSmsFab;
    /**
     * Built once in onCreate as a spinner with a loading message that the user cannot cancel.
     */
    private ProgressDialog progressDialog;


    /**
     * Creates the shared static adapter only when none exists yet, so every later instance of the
     * fragment reuses the same adapter and the messages it has already loaded.
     */
    private void initAdapter() {
        if (sInAdapter == null) {
            AppLogger.log("init sms adapter...");
            sInAdapter = new SmsFlowAdapter(getActivity(), this, getActivity());
        }
    }


    /**
     * The flag is recorded before any view is touched. If the bar has not been looked up yet, the
     * method returns at that point and the adapter's select mode stays as it was.
     */
    private void setSelectionMode(boolean flag) {
        selectionMode = flag;
        if (flag) {
            if(topButtonsLayout==null){
                return;
            }
            topButtonsLayout.setVisibility(View.VISIBLE);
            if(sInAdapter==null){
                return;
            }
            sInAdapter.setSelectMode(true);
        } else {
            if(topButtonsLayout==null){
                return;
            }
            topButtonsLayout.setVisibility(View.GONE);
            sInAdapter.setSelectMode(false);
        }
    }

    /**
     * The button's container is made visible only when isGooglePlayEdition is true; otherwise it
     * keeps the visibility set in the layout. A tap in that edition opens a chooser between
     * composing a message and adding a rule. In any other edition it goes straight to the rule
     * type dialog.
     */
    private void setupFab() {
        if (AppHelper.isGooglePlayEdition(getActivity())) {
            llSmsFab.setVisibility(View.VISIBLE);
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppHelper.isGooglePlayEdition(getActivity())) {
                    showChooseActionDialog(getActivity(), new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onResult(int which) {
                            // A result of 0 means OK. The checked option is matched by its
                            // displayed text against the menu_sendsms and menu_addrule strings, so
                            // the labels in the dialog layout must equal those strings exactly. If
                            // nothing is checked (id -1), OK does nothing.
                            if (which == 0) {

                                int selectedTypeId = actionTypeGroup.getCheckedRadioButtonId();
                                if (selectedTypeId != -1) {
                                    RadioButton button = actionTypeGroup.findViewById(selectedTypeId);
                                    if (button != null) {
                                        String title = button.getText().toString();
                                        if (title.equals(getActivity().getString(R.string.menu_sendsms))) {
                                            Intent intent = new Intent(getActivity(), NewSMSActivity.class);
                                            getActivity().startActivity(intent);
                                        } else if (title.equals(getActivity().getString(R.string.menu_addrule))) {
                                            showRuleTypeDialog();
                                        }
                                    }
                                }
                            }
                        }
                    });
                } else {
                    showRuleTypeDialog();
                }
            }
        });
    }

    /**
     * Views are looked up through the activity rather than the fragment's own view, so this only
     * works once the fragment's layout is attached. It runs from initContent, which onResume
     * calls.
     */
    private void setupGooglePlayNotify() {
        final Activity activity = getActivity();
        if (AppHelper.isGooglePlayEdition(activity)) {
            TextView tvBtnShowGooglePlayNotify = getActivity().findViewById(R.id.tvBtnShowGooglePlayNotify);
            TextView tvBtnHideGooglePlayNotify = getActivity().findViewById(R.id.tvBtnHideGooglePlayNotify);
            final RelativeLayout rlSMSInGooglePlayNotify = getActivity().findViewById(R.id.rlSMSInGooglePlayNotify);

            // The panel shows, with its click listeners, only while the user has not dismissed it.
            boolean disableShow = AppHelper.isGooglePlayNotifyHidden(activity) == true;
            rlSMSInGooglePlayNotify.setVisibility(disableShow ? View.GONE : View.VISIBLE);
            if (disableShow) {
                return;
            }
            tvBtnShowGooglePlayNotify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppHelper.showGooglePlayNotify(activity);
                }
            });
            tvBtnHideGooglePlayNotify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the panel at once and saves the dismissal, so the next run of this
                    // method keeps the panel hidden and attaches no listeners.
                    rlSMSInGooglePlayNotify.setVisibility(View.GONE);
                    AppHelper.hideGooglePlayNotify(activity);
                }
            });
        }
    }

    /**
     * The guide panel applies only outside the isGooglePlayEdition build. Once the user dismisses
     * it, it stays hidden and no listeners are attached. The video button inside it can be hidden
     * on its own through isVideoHidden, even while the panel is shown.
     */
    private void setupGuideButtons() {
        if (AppHelper.isGooglePlayEdition(getActivity())) {
            return;
        }
        final Activity activity = getActivity();

        // This local variable shadows the bound field of the same name. It looks up the same id
        // through the activity.
        TextView tvBtnShowVideo = getActivity().findViewById(R.id.tvBtnShowVideo);
        final RelativeLayout rlSMSInGuideButtons = getActivity().findViewById(R.id.rlSMSInGuideButtons);

        if (AppHelper.isGuideHidden(activity)) {
            rlSMSInGuideButtons.setVisibility(View.GONE);
            return;
        } else {
            rlSMSInGuideButtons.setVisibility(View.VISIBLE);
        }

        TextView tvBtnShowGuide = getActivity().findViewById(R.id.tvBtnShowGuide);
        tvBtnShowGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditQuickSettingsActivity.class);
                intent.putExtra("startFromInner", true);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
            }
        });

        tvBtnShowVideo.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          ConfirmDialog.show(getActivity(),
                                  R.string.confirm_title, R.string.before_show_video, new ConfirmDialog.ConfirmListener() {
                                      @Override
                                      public void onResult(int which) {
                                          // Only the confirm choice (0) leaves the app, opening
                                          // the page with an ACTION_VIEW intent.
                                          if (which == 0) {
                                              Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=4Afu3YGxGuo"));
                                              startActivity(i);
                                          }

                                      }
                                  });

                      }

                  }
        );

        TextView tvBtnHideGuide = getActivity().findViewById(R.id.tvBtnHideGuide);
        tvBtnHideGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlSMSInGuideButtons.setVisibility(View.GONE);
                AppHelper.hideGuide(getActivity());
            }
        });

        boolean disableVideo = AppHelper.isVideoHidden(getActivity());
        if (disableVideo) {
            tvBtnShowVideo.setVisibility(View.GONE);
        }
    }

    /**
     * Three outcomes. If the panel was dismissed, it is hidden and the method returns. If no rules
     * are stored (count of 0 or less), the method returns without changing visibility, so the
     * panel keeps its layout default and gets no listeners. Otherwise the panel is shown with its
     * help and dismiss buttons.
     */
    private void setupOtpGuide() {
        final Activity activity = getActivity();
        TextView tvBtnShowOtpGuide = getActivity().findViewById(R.id.tvBtnShowOtpGuide);
        final RelativeLayout rlSMSInOtpGuideButtons = getActivity().findViewById(R.id.rlSMSInOtpGuideButtons);
        if (AppHelper.isOtpGuideHidden(activity)) {
            rlSMSInOtpGuideButtons.setVisibility(View.GONE);
            return;
        }

        int ruleCount = RuleStore.count(getActivity());
        if(ruleCount<=0){
            return;
        }else{
            rlSMSInOtpGuideButtons.setVisibility(View.VISIBLE);
        }

        tvBtnShowOtpGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String helpTitle = getString(R.string.showOtpGuide);
                Intent intent = new Intent(getActivity(), EditHelpActivity.class);
                intent.putExtra("helpTitle", helpTitle);
                // Passes the resource id of the help text rather than the text itself.
                intent.putExtra("helpContentResId", R.string.help_content_otp_guide);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
            }
        });

        TextView tvBtnHideOtpGuide = getActivity().findViewById(R.id.tvBtnHideOtpGuide);
        tvBtnHideOtpGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlSMSInOtpGuideButtons.setVisibility(View.GONE);
                AppHelper.hideOtpGuide(getActivity());
            }
        });
    }

    /**
     * Runs from onCreateView on the bound field. It only ever hides the button and never shows it
     * again, so once hidden the button stays hidden for this view.
     */
    private void updateVideoButton() {
        if (!AppHelper.canShowVideo(getActivity())) {
            tvBtnShowVideo.setVisibility(View.GONE);
        }

    }

    /**
     * The rating panel is hidden for good once the app is rated or the panel is dismissed. When
     * the prompt is not yet due, the method returns with no listeners attached and leaves
     * visibility as the layout sets it.
     */
    private void setupRateButtons() {
        final Context context = getActivity();

        final RelativeLayout rlRateButtons = getActivity().findViewById(R.id.rlRateButtons);
        if (AppHelper.isDbRated(context) || AppHelper.isRateHidden(context)) {
            rlRateButtons.setVisibility(View.GONE);
            return;
        }
        if (AppHelper.isRatingPromptDue(context)) {
            rlRateButtons.setVisibility(View.VISIBLE);
        }else{
            return;
        }
        TextView tvBtnRate = getActivity().findViewById(R.id.tvBtnRate);

        tvBtnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.rateApp(getActivity());
            }
        });

        TextView tvBtnHide = getActivity().findViewById(R.id.tvRateNotShow);
        tvBtnHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.hideRate(context);
                rlRateButtons.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Reads the public static needsRefresh flag. Nothing in this class resets it, so while it
     * stays true, every onCreate asks the adapter to reload.
     */
    private boolean shouldRefresh() {
        return needsRefresh;
    }

    // kept across fragment instances
    private static List<ISMS> savedSmsList = null;
    /**
     * Position of the first visible row and its top edge in pixels, both captured in onDetach. For
     * example, row 12 scrolled up by 30 pixels is saved as 12 and -30 and handed back to
     * setSelectionFromTop.
     */
    private static int savedFirstVisiblePosition = 0;
    private static int savedTopOffset = 0;
    /**
     * One adapter shared by all instances. onResume gives it the current activity through
     * setActivity, because the activity passed at construction may have gone.
     */
    private static SmsFlowAdapter sInAdapter = null;

    /**
     * When true, onCreate makes the adapter reload every item.
     */
    public static boolean needsRefresh = false;

    public SMSInFragment() {

    }

    public static SMSInFragment newInstance() {
        return new SMSInFragment();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress dialog is built once per instance and needs the activity, so it is created
        // here rather than in a field initializer.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getActivity().getString(R.string.loading_SMS));
        }

        // On the very first instance the adapter does not exist yet, so this refresh does nothing
        // until initAdapter has run.
        if (shouldRefresh()) {
            AppLogger.log("sif refresh update...");
            updateProgress(false);
        }
    }


    private void onContentReady() {

    }


    /**
     * On OK, the text of the checked option becomes the rule type. It is shown in a toast and
     * passed to the rule editor. The checked id is logged even when it is -1, meaning nothing was
     * chosen.
     */
    private void showRuleTypeDialog() {
        showChooseRuleTypeDialog(getActivity(), new ConfirmDialog.ConfirmListener() {

            @Override
            public void onResult(int which) {
                if (which == 0) {
                    String ruleType = null;
                    int selectedTypeId = ruleTypeGroup.getCheckedRadioButtonId();
                    if (selectedTypeId != -1) {
                        RadioButton button = ruleTypeGroup.findViewById(selectedTypeId);
                        if (button != null) {
                            ruleType = button.getText().toString();
                            Toast.makeText(getActivity(), String.format(getString(R.string.choose_rule_create_info), ruleType), Toast.LENGTH_SHORT).show();
                            RuleEditorLauncher.openRuleEditor(getActivity(), ruleType);
                        }
                    }
                    AppLogger.log("ruleType:" + selectedTypeId);
                }

            }
        });
    }

    /**
     * The adapter is created before anything that touches it. onResume calls this each time, so
     * every listener here is reassigned on each resume.
     */
    protected void initContent() {
        AppLogger.log("init sms fragment content ...");
        initAdapter();
        setupRateButtons();
        setupGooglePlayNotify();
        setupGuideButtons();
        setupOtpGuide();

        topButtonsLayout = getActivity().findViewById(R.id.rlSMSInTopButtons);
        TextView tvBtnSelectAll = getActivity().findViewById(R.id.tvBtnSelectAllSMSIn);
        tvBtnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sInAdapter.toggleSelectAll();
                EventLogger.logSimpleEvent("smsin batch select all");
            }

        });

        TextView tvBtnCloseSelectionMode = getActivity().findViewById(R.id.tvBtnCloseSelectionMode);
        tvBtnCloseSelectionMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSelectionMode(v);
                EventLogger.logSimpleEvent("smsin batch close");
            }

        });

        if (lvSMSIn != null) {
            // The list shows tvAutoEmptyIn in its place whenever the adapter has no rows.
            lvSMSIn.setEmptyView(tvAutoEmptyIn);
        }
        if (lvSMSIn != null) {
            lvSMSIn.setAdapter(sInAdapter);
            lvSMSIn.setFastScrollEnabled(true);
        }


        lvSMSIn.getLoadMoreButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any exception from loading more is swallowed, so a failed load leaves the list
                // as it was.
                try {
                    sInAdapter.reloadSms(true);
                    EventLogger.logSimpleEvent("smsin load more");
                } catch (Exception ignored) {
                }

            }
        });
        onContentReady();
    }

    /**
     * The radio group is stored in ruleTypeGroup before the dialog is shown, so the callback can
     * read the selection. OK reports 0 through runOnUiThread, while Cancel reports 1 directly. The
     * height is fixed at 200 pixels and the width wraps its content.
     */
    public void showChooseRuleTypeDialog(final Activity activity, final ConfirmDialog.ConfirmListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_choosecreaterules, null);
        builder.setView(layout);

        ruleTypeGroup = layout.findViewById(R.id.rg_choose_rule_type);

        builder.setTitle(activity.getString(R.string.title_choose_rule_type));
        builder.setPositiveButton(activity.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (listener != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult(0);
                                }
                            });
                        }
                    }
                }
        );
        builder.setNegativeButton(activity.getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (listener != null) {
                            listener.onResult(1);
                        }
                    }
                }
        );

        AlertDialog dialog = builder.create();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, 200); //Controlling width and height.
        dialog.show();
    }


    /**
     * With a bundle, the list is read from it under a fixed key. With null, which is the only case
     * in this class, the static list saved by onDetach is used. An empty or null list is not
     * applied, so the adapter keeps its current data. Scroll is restored only for a position above
     * 0, since row 0 is where the list starts anyway.
     */
    public void restoreState(Bundle savedState) {
        AppLogger.log("sif restoreValue...");
        if (savedState != null) {
            savedSmsList = (List<ISMS>) savedState.getSerializable("2131231324");
        }

        if (savedSmsList != null && savedSmsList.size() > 0) {
            sInAdapter.setSmsList(savedSmsList);
        }
        if (savedFirstVisiblePosition > 0 && lvSMSIn != null) {
            lvSMSIn.setSelectionFromTop(savedFirstVisiblePosition, savedTopOffset);
        }
    }


    /**
     * Takes the clicked view so it can act as a click handler. It only turns selection mode off.
     */
    public void exitSelectionMode(View v) {
        setSelectionMode(false);
    }

    /**
     * Whatever the argument, this only asks an existing adapter to reload every item.
     */
    public void updateProgress(boolean showProgress) {
        AppLogger.log("sif update showprogress called " + showProgress);
        if (sInAdapter != null) {
            sInAdapter.refreshAll();
        }
    }


    //show dialog to user
    public void showChooseActionDialog(final Activity activity, final ConfirmDialog.ConfirmListener listener) {
        // Built the same way as showChooseRuleTypeDialog, but with the message-or-rule chooser
        // layout. It sets actionTypeGroup for the callback created in setupFab.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_choosecreatemessages, null);
        builder.setView(layout);

        actionTypeGroup = layout.findViewById(R.id.rg_choose_action_type);

        String title = activity.getString(R.string.titleChooseCreateMessage);
        builder.setTitle(title);
        builder.setPositiveButton(activity.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (listener != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult(0);
                                }
                            });
                        }
                    }
                }
        );
        builder.setNegativeButton(activity.getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (listener != null) {
                            listener.onResult(1);
                        }
                    }
                }
        );

        AlertDialog dialog = builder.create();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, 200); //Controlling width and height.
        dialog.show();
    }


    /**
     * Passes the append flag straight to the adapter's updateData.
     */
    public void refreshAdapter(boolean isAppend) {
        sInAdapter.updateData(isAppend);
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Adds four entries, with ids 1 to 4, and only when the long-pressed view is the message
        // list.
        if (v.getId() == R.id.lvSMSIn) {
            menu.setHeaderTitle(R.string.smsflow_contextmenu_header);
            menu.add(0, 1, 0, R.string.sms_contextmenu_copy);
            menu.add(0, 2, 0, R.string.sms_contextmenu_forward);
            menu.add(0, 3, 0, R.string.sms_contextmenu_fav);
            menu.add(0, 4, 0, R.string.sms_contextmenu_more);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_smsin, container, false);
        // Binding must come first, because updateVideoButton and setupFab both use the bound
        // fields.
        ButterKnife.bind(this, view);
        updateVideoButton();
        setupFab();

        return view;

    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }

    @Override
    public void onDetach() {
        // Saves the adapter's list and the scroll position in the static fields, so the next
        // instance's restoreState can bring them back.
        super.onDetach();
        if (sInAdapter != null) {
            savedSmsList = sInAdapter.getSmsList();
        }
        savedFirstVisiblePosition = lvSMSIn.getFirstVisiblePosition();

        final View topItemView = lvSMSIn.getChildAt(0);
        // The top of the first child on screen gives the pixel offset, and it falls back to 0 when
        // no row is drawn.
        savedTopOffset = topItemView != null ? topItemView.getTop() : 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each id is tested separately, and an id that matches none of these only reaches the
        // superclass. Ids 8 and 15 open the same quick-settings screen, but only 8 adds the
        // startFromInner extra.
        if (item.getItemId() == 1) {
            EventLogger.logSimpleEvent("smsin batch process");
            setSelectionMode(!selectionMode);
        }

        if (item.getItemId() == 2) {
            EventLogger.logSimpleEvent("smsin refresh");
            // Reloads in append mode and confirms with a toast, without waiting for the load to
            // finish.
            sInAdapter.updateData(true);
            Toast.makeText(getActivity(), R.string.refresh_ok, Toast.LENGTH_SHORT).show();
        }
        if (item.getItemId() == 5) {
            EventLogger.logSimpleEvent("smsin feedback");
            Intent intent = new Intent(getActivity(), EditFeedbackActivity.class);
            startActivity(intent);
        }
        if (item.getItemId() == 6) {
            EventLogger.logSimpleEvent("check_update_smsin");
            UpdateChecker updateChecker = new UpdateChecker();
            updateChecker.checkUpdate(getActivity(), true, true);
        }
        if (item.getItemId() == 16) {
            AppHelper.rateApp(getActivity());
        }
        if (item.getItemId() == 8) {
            Intent intent = new Intent(getActivity(), EditQuickSettingsActivity.class);
            intent.putExtra("startFromInner", true);
            startActivity(intent);
        }
        if (item.getItemId() == 9) {
            Intent intent = new Intent(getActivity(), EditRegisterActivity.class);
            startActivity(intent);
        }
        if (item.getItemId() == 10) {
            Intent intent = new Intent(getActivity(), EditLoginActivity.class);
            startActivity(intent);
        }
        if (item.getItemId() == 7) {
            Intent intent = new Intent(getActivity(), AboutActivity.class);
            startActivity(intent);
        }
        if (item.getItemId() == 17) {
            Intent intent = new Intent(getActivity(), com.syvotec.wozhuan3.ui.misc.EditGuideActivity.class);
            startActivity(intent);
        }
        if (item.getItemId() == 12) {
            EventLogger.logSimpleEvent("smsin new fwd rule");
            Intent intent = new Intent(getActivity(), RulesActivity.class);
            startActivity(intent);
        }
        if (item.getItemId() == 15) {
            EventLogger.logSimpleEvent("smsin new fake");
            Intent intent = new Intent(getActivity(), EditQuickSettingsActivity.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }


    @Override
    public void onResume() {
        super.onResume();

        // Order matters here. The adapter must exist before the list gets it and before
        // initContent uses it. restoreState then applies the saved list and scroll, setActivity
        // points the shared adapter at this activity, and updateData(false) reloads. Finally,
        // selection mode is reset to off.
        initAdapter();
        if (lvSMSIn != null) {
            lvSMSIn.setAdapter(sInAdapter);
        }
        initContent();

        restoreState(null);
        if (sInAdapter != null) {
            sInAdapter.setActivity(getActivity());
        }
        sInAdapter.updateData(false);
        sInAdapter.getCount();
        setSelectionMode(false);
        PermissionHelper.hasPermission(getContext(), new String[]{Manifest.permission.READ_SMS});

    }


    @Override
    public void onStart() {
        super.onStart();

    }

}
