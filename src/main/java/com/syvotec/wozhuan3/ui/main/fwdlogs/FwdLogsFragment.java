/*
 * Shows the stored forwarding logs and lets the user start creating a forwarding rule.
 * onCreateView binds the views, gets the log store, wires the floating button and the list, then
 * calls loadLogs. That method reads every log on a background thread, shows a progress dialog
 * meanwhile, and hands the list to showLogs on the main thread to toggle the empty view and fill
 * the adapter. The button opens a dialog of rule types, and startEditRule matches the chosen radio
 * button's label against menu strings to open the rule editor with a rule type extra. The read's
 * subscription is kept in loading and disposed on detach.
 */
package com.syvotec.wozhuan3.ui.main.fwdlogs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brirodor.base.BaseFragment;
import com.brirodor.base.util.ConfirmDialog;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.domain.FwdLog;
import com.syvotec.wozhuan3.prefs.ForwardLogDao;
import com.syvotec.wozhuan3.ui.rule.EditRuleActivity;
import com.syvotec.wozhuan3.util.AppLogger;

import java.util.List;

public class FwdLogsFragment extends BaseFragment {
    TextView tvEmptyView;
    RecyclerView recyclerView;
    FloatingActionButton fab;
    /**
     * Only one progress dialog is referenced at a time; showProgress dismisses the previous one
     * before creating another.
     */
    private ProgressDialog progressDialog;
    /** The log read in progress; disposed when the fragment detaches. */
    private Disposable loading;
    private FwdLogAdapter adapter;
    private ForwardLogDao repository;
    /**
     * Set by showRuleTypeDialog each time the dialog is built and read later by the confirm
     * listener in setupFab, so it refers to the radio group of the most recently shown dialog.
     */
    private RadioGroup ruleTypeGroup;

    private void showRuleTypeDialog(final ConfirmDialog.ConfirmListener confirmListener) {
        final Context context = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dlgView = getActivity().getLayoutInflater().inflate(R.layout.dialog_choosecreaterules, null);

        ruleTypeGroup = dlgView.findViewById(R.id.rg_choose_rule_type);
        builder.setView(dlgView);
        builder.setTitle(getString(R.string.title_choose_rule_type));
        // The confirm button reports 0 and the cancel button reports 1 to the listener; with no
        // listener, both do nothing.
        builder.setPositiveButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (confirmListener==null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        confirmListener.onResult(0);
                    }
                });
            }
        });
        builder.setNegativeButton(getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (confirmListener!=null)
                    confirmListener.onResult(1);
            }
        });
        AlertDialog dialog = builder.create();
        // The width wraps the content and the height is fixed at 200 pixels.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, 200);
        dialog.show();
    }

    private void startEditRule(String menuText ) {
        // Text that StringUtil.hasText rejects opens nothing, and so does text matching none of
        // the four menu labels, through the early return below.
        if (StringUtil.hasText(menuText)) {
            Intent intent = null;
            // Matching uses the visible label, so the radio button labels in the dialog layout
            // must equal these menu strings for a choice to open the editor.
            if (menuText.equals(getString(R.string.menu_byaddress))) {
                intent = new Intent(getActivity(), EditRuleActivity.class);
                intent.putExtra("ruleType", AppUrls.RULE_TYPE_FROM_NUMBER);
            } else if (menuText.equals(getString(R.string.menu_bykeyword))) {
                intent = new Intent(getActivity(), EditRuleActivity.class);
                intent.putExtra("ruleType", AppUrls.RULE_TYPE_FROM_CONTENT);
            } else if (menuText.equals(getString(R.string.menu_byboth))) {
                intent = new Intent(getActivity(), EditRuleActivity.class);
                intent.putExtra("ruleType", AppUrls.RULE_TYPE_FROM_COMPOSITE);
            } else if (menuText.equals(getString(R.string.menu_byany))) {
                intent = new Intent(getActivity(), EditRuleActivity.class);
                intent.putExtra("ruleType", 3);
            } else {
                return;
            }
            getActivity().startActivity(intent);
        }
    }

    private void showLogs(List<FwdLog> logs) {
        hideProgress();

        // The empty-state text shows for a null or empty list and is hidden otherwise.
        tvEmptyView.setVisibility((logs != null && logs.size() > 0)? View.GONE : View.VISIBLE);

        adapter.setLogs(logs);
    }

    private void setupRecyclerView() {
        // The adapter is created once per fragment instance and reattached whenever the view is
        // rebuilt, so it keeps the last loaded entries.
        if (adapter == null) {
            adapter = new FwdLogAdapter(getActivity());
        }

        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    private void showError(String message) {

        if (progressDialog != null) {
            // A failure to dismiss is ignored so that the error toast is still shown.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }

        Toast.makeText(getActivity(), getString(R.string.failed) + ":" + message, Toast.LENGTH_LONG).show();
    }

    /**
     * hook on create rule menus
     */
    private void setupFab() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showRuleTypeDialog(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onResult(int whichButton) {

                                // Only the confirm button acts; checkedId is -1 when no radio
                                // button is selected, and in that case only the log line is
                                // written.
                                if (whichButton == 0) {
                                    int checkedId = ruleTypeGroup.getCheckedRadioButtonId();
                                    if (checkedId != -1) {
                                        RadioButton radioButton = ruleTypeGroup.findViewById(checkedId);
                                        if (radioButton != null) {
                                            String menuText = radioButton.getText().toString();

                                            Toast.makeText(getActivity(), String.format(getString(R.string.choose_rule_create_info), menuText), Toast.LENGTH_SHORT).show();
                                            startEditRule(menuText);
                                        }
                                    }

                                    AppLogger.log("ruleType:" + checkedId);
                                }
                            }
                        }
                );
            }
        });

    }

    public static FwdLogsFragment newInstance() {
        return new FwdLogsFragment();
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // The dialog is indeterminate and cancelable, so the user can dismiss it with back while
        // the read continues.
        progressDialog = ProgressDialog.show(getActivity(),
                getString(R.string.doing), getString(R.string.doing), true, true);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void loadLogs() {
        Observable.create(new ObservableOnSubscribe<List<FwdLog>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FwdLog>> emitter) {

                // This runs on an io scheduler thread; observeOn delivers the list on the main
                // thread, so showLogs can touch views.
                emitter.onNext(repository.getAll());

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<FwdLog>>() {

                    @Override
                    public void onNext(List<FwdLog> logs) {
                        showLogs(logs);
                    }

                    @Override
                    public void onComplete() {
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLogger.logError("", e);
                        showError(e.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs on the calling thread during subscribe, before the read
                        // starts, so the progress dialog appears first and loading holds the
                        // handle that onDetach disposes.
                        loading = d;
                        showProgress();
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_fwdlogs, container, false);

        // Binding must come first, because setupFab and setupRecyclerView use the bound fab and
        // recyclerView fields.
        ButterKnife.bind(this, view);
        repository = ForwardLogDao.getInstance(getActivity());

        setupFab();

        setupRecyclerView();

        // Each view creation reloads the logs, so the list reflects a fresh read whenever the view
        // is rebuilt.
        loadLogs();

        return view;
    }

    @Override
    public void onDetach() {
        // A read still running would deliver its logs to a fragment without an activity.
        if (loading != null) loading.dispose();
        super.onDetach();
    }


}
