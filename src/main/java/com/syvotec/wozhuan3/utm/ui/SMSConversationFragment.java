/*
 * Runs the SMS inbox screen: it loads messages from the phone a page at a time on a background
 * thread, shows them through InboxAdapter, and loads older pages as the user scrolls to the
 * bottom. On the first resume with READ_SMS granted, and when the user confirms from the empty
 * view, it imports all messages through SmsSyncHelper and then reloads the first page. The
 * importRequested flag decides whether imports show a progress dialog and result toasts, and
 * loadingMore keeps scrolling from starting a second page load. Each running job is kept in one
 * CompositeDisposable that onDetach clears. The floating button opens dialogs leading to composing
 * a message or creating a forwarding rule of a chosen type.
 */
package com.syvotec.wozhuan3.utm.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brirodor.base.BaseFragment;
import com.brirodor.base.ui.StatefulRecyclerView;
import com.brirodor.base.util.ConfirmDialog;
import com.brirodor.base.util.PermissionHelper;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.domain.SMS;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.TimeUtils;
import com.syvotec.wozhuan3.ui.rule.EditRuleActivity;
import com.syvotec.wozhuan3.utm.lookup.SmsQueryHelper;
import com.syvotec.wozhuan3.utm.sync.SmsSyncHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class SMSConversationFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private InboxAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * Cleared after the first onResume that holds READ_SMS, so the automatic import runs at most
     * once per fragment instance.
     */
    private boolean firstResume = true;
    /**
     * False for the automatic import on first resume, so that import runs without dialog or toast.
     * Pull-to-refresh and the empty-view click set it to true, and nothing here sets it back.
     */
    private boolean importRequested = false;
    /**
     * Set each time a create dialog is built and read by that dialog's listener, so the listener
     * sees the group of the dialog just shown.
     */
    private RadioGroup optionsTypeGroup;
    private RadioGroup ruleTypeGroup;

    /**
     * Number of messages asked for per query, both for the first page and for each older page.
     */
    private int pageSize = 25;
    /**
     * Snapshot of the layout's item count from the most recent downward scroll.
     */
    private int lastTotalCount;
    /**
     * Last visible row recorded on the most recent downward scroll.
     */
    private int lastVisiblePosition;
    /**
     * True from the moment a load-more starts until its result or error arrives on the main
     * thread; while true, reaching the bottom starts no further load.
     */
    private boolean loadingMore;
    /**
     * Loads and imports still running; disposed when the fragment detaches, so none calls back
     * into a fragment without an activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();


    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    /**
     * Filled in by the ButterKnife binding during onCreateView, so these are null before it and
     * after the binding's unbind.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    StatefulRecyclerView recyclerView;
    FloatingActionButton fab;
    TextView tvEmptyView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smsconvs, container, false);
        // Binding must run before the setup calls below, because all of them use the bound views.
        ButterKnife.bind(this, view);

        setupFab();
        setupRecyclerView();
        setupRefresh();

        return view;
    }

    @Override
    public void onDetach() {
        // Disposes every running load and import, so none of their main-thread callbacks touch
        // views or getActivity after detaching. Clearing also leaves the container usable if the
        // fragment attaches again.
        disposables.clear();
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        importRequested = true;
        loadSms(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The import starts only once; firstResume is reset in finally, so even a throw from
        // importSms does not make later resumes retry it.
        if (firstResume && PermissionHelper.hasPermission(getActivity(), Manifest.permission.READ_SMS)) {
            try {
                importSms();
            } finally {
                firstResume = false;
            }
        }
        // Runs on every resume and rebinds all rows; adapter is set here because onCreateView
        // built it before the first resume.
        adapter.notifyDataSetChanged();
    }

    private void importSms() {
        // importAllSms runs on an io thread, and its Boolean result is delivered on the main
        // thread, where dialogs and views may be touched.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                emitter.onNext(SmsSyncHelper.importAllSms(getContext()));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The subscription is registered before any progress shows, so onDetach
                        // can cancel it.
                        disposables.add(disposable);
                        showProgress();
                    }

                    @Override
                    public void onNext(Boolean value) {
                        // A false result means the import did not succeed, and the empty view is
                        // shown.
                        onImportFinished(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are logged, and a toast appears only when the user asked for the
                        // import.
                        AppLogger.logError("", e);
                        onImportError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        dismissProgress();
                    }
                });
    }

    /**
     * Replaces any dialog still showing; for the silent first-resume import, nothing new appears.
     */
    private void showProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (importRequested) {
            // Indeterminate and cancelable, with the same text as title and message.
            progressDialog = ProgressDialog.show(getActivity(), getString(R.string.doing), getString(R.string.doing), true, true);
        }
    }

    /**
     * On success the first page is reloaded so the imported messages appear. On failure the empty
     * view is shown again, and tapping it starts another import.
     */
    private void onImportFinished(Boolean success) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (success) {
            tvEmptyView.setVisibility(View.GONE);
            if (importRequested) {
                Toast.makeText(getContext(), R.string.importallsms_ok, Toast.LENGTH_LONG).show();
            }
            loadSms(null);
        } else {
            tvEmptyView.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void onImportError(String message) {
        if (progressDialog != null) {
            // Dismiss is wrapped so a failure there cannot stop the toast below from showing.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
        if (importRequested) {
            Toast.makeText(getActivity(), getString(R.string.failed) + ":" + message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reuses the adapter kept in the field when the view is recreated, so rows loaded earlier
     * survive; the first page is loaded only when the adapter is still empty.
     */
    private void setupRecyclerView() {

        if (adapter == null) {
            adapter = new InboxAdapter(SMSConversationFragment.this);
        }
        recyclerView.setAdapter(adapter);


        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // 向下滑到列表底部时加载更早的短信
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can reach older messages, so upward moves are ignored.
                if (dy > 0) {

                    lastTotalCount = layoutManager.getItemCount();
                    lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    int visibleItemCount = layoutManager.getChildCount();
                    int firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

                    // Loads more once the visible rows reach the end. With 25 items, first visible
                    // 18 and 7 rows on screen, 18 + 7 = 25 >= 25 triggers a load.
                    if (!loadingMore && (visibleItemCount + firstVisibleItem) >= lastTotalCount) {
                        // The bottom message's time becomes the start date of the next query; this
                        // relies on the adapter having at least one row, which holds whenever
                        // there is something to scroll.
                        String maxDate = adapter.getLastSms().get_datetime();
                        String compactDateTime = TimeUtils.toCompactDateTime(getContext(), maxDate);
                        loadSms(compactDateTime);
                        // Set after loadSms returns, because the result is delivered later on the
                        // main thread, so showSmsList cannot clear the flag before this line sets
                        // it.
                        loadingMore = true;
                    }
                }
            }
        });

        if (adapter.getItemCount() == 0 ) {
            loadSms(null);
        }
    }

    /**
     * 从给定的日期加载消息
     */
    public void loadSms(String startDate) {
        // A null start date means now and replace mode, so the newest page replaces the list. Any
        // other value goes to the query unchanged, and the page is appended as an older one.
        final String date;
        boolean loadMore = true;
        if (startDate == null) {
            long millTime = System.currentTimeMillis();
            date = TimeUtils.formatCompact(getActivity(), millTime);
            loadMore = false;
        } else {
            date = startDate;
        }

        // Stops when the fragment is detached, since the query needs a Context.
        if (getContext() == null) {
            return;
        }

        final boolean fLoadMore = loadMore;
        Observable.create(new ObservableOnSubscribe<List<SMS>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SMS>> e) {
                // Runs on an io thread and asks for at most pageSize messages from the given date.
                List<SMS> smses = SmsQueryHelper.queryMessages(getContext(), date, pageSize);
                e.onNext(smses);
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<SMS>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                        // Any dialog left from an import is closed as soon as a load starts.
                        hideProgress();
                    }

                    @Override
                    public void onNext(List<SMS> smses) {
                        // fLoadMore carries the mode into the callback, because the result arrives
                        // after loadSms has returned.
                        showSmsList(smses, fLoadMore);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLogger.logError("", e);
                        onLoadError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        onLoadMoreFinished(fLoadMore);
                    }
                });
    }

    /**
     * Clears the refresh spinner and the load-more guard before updating rows, so the next scroll
     * to the bottom can load again.
     */
    private void showSmsList(List<SMS> smses, boolean loadMore) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        setLoadingMore(false);
        swipeRefreshLayout.setRefreshing(false);

        // The empty view is shown only when this page is empty and the list had no rows before it,
        // because the count is read before updateSmsList runs.
        if (smses != null && smses.size() > 0) {
            tvEmptyView.setVisibility(View.GONE);
        } else {
            if (adapter.getItemCount() <= 0) {
                tvEmptyView.setVisibility(View.VISIBLE);
            }
        }
        adapter.updateSmsList(smses, loadMore);
        if (loadMore) {
            // Only appended pages are confirmed with a toast.
            Toast.makeText(getActivity(), R.string.load_more_ok, Toast.LENGTH_LONG).show();
        }
    }

    private void onLoadMoreFinished(boolean loadMore) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (loadMore) {
            Toast.makeText(getActivity(), R.string.load_more_ok, Toast.LENGTH_LONG).show();
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Unlike import errors, load errors always show a toast and also release the load-more guard.
     */
    private void onLoadError(String message) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
        setLoadingMore(false);
        swipeRefreshLayout.setRefreshing(false);
        Toast.makeText(getActivity(), getString(R.string.failed) + ":" + message, Toast.LENGTH_LONG).show();
    }

    private void setupFab() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateOptionsDialog(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onResult(int buttonType) {
                        // 0 is the OK button of the options dialog; cancel sends 1, which does
                        // nothing here.
                        if (buttonType == 0) {
                            int checkedId = optionsTypeGroup.getCheckedRadioButtonId();
                            // -1 means no option in the group was checked.
                            if (checkedId != -1) {
                                RadioButton radioButton = optionsTypeGroup.findViewById(checkedId);
                                if (radioButton != null) {
                                    // The choice is identified by its visible label, so
                                    // handleCreateMenu compares it with the same string resources.
                                    String menuStr = radioButton.getText().toString();
                                    handleCreateMenu(menuStr);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Dispatches on the label of the chosen option: new message opens NewSMSActivity, and new
     * forwarding rule asks for a rule type. Any other label does nothing.
     */
    private void handleCreateMenu(String menuText) {
        if (StringUtil.hasText(menuText)) {
            if (menuText.equals(getString(R.string.menu_newsms))) {
                Intent intent = new Intent(getActivity(), NewSMSActivity.class);
                startActivity(intent);
            } else if (menuText.equals(getString(R.string.menu_newfwdrule))) {
                showCreateRulesDialog(getActivity(), new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onResult(int buttonType) {
                        if (buttonType == 0) {
                            int checkedId = ruleTypeGroup.getCheckedRadioButtonId();
                            if (checkedId != -1) {
                                RadioButton radioButton = ruleTypeGroup.findViewById(checkedId);
                                if (radioButton != null) {
                                    String ruleStr = radioButton.getText().toString();
                                    Toast.makeText(getActivity(), String.format(getString(R.string.choose_rule_create_info), ruleStr), Toast.LENGTH_SHORT).show();
                                    openRuleEditor(ruleStr);
                                }
                            }
                            // Logged whenever OK is pressed, including -1 when no rule type was
                            // checked.
                            AppLogger.log("ruleType:" + checkedId);
                        }
                    }
                });
            }
        }

    }

    /**
     * Maps the chosen label to a rule type and opens EditRuleActivity with it under the 'ruleType'
     * extra, where the 'any' choice sends 3. A label matching none of the four leaves intent null,
     * so nothing opens.
     */
    private void openRuleEditor(String ruleStr) {
        if (StringUtil.hasText(ruleStr)) {
            Intent intent = null;
            int ruleType = 0;
            if (ruleStr.equals(getString(R.string.menu_byaddress))) {
                intent = new Intent(getActivity(), EditRuleActivity.class);
                ruleType = AppUrls.RULE_TYPE_FROM_NUMBER;
            } else if (ruleStr.equals(getString(R.string.menu_bykeyword))) {
                intent = new Intent(getActivity(), EditRuleActivity.class);
                ruleType = AppUrls.RULE_TYPE_FROM_CONTENT;
            } else if (ruleStr.equals(getString(R.string.menu_byboth))) {
                intent = new Intent(getActivity(), EditRuleActivity.class);
                ruleType = AppUrls.RULE_TYPE_FROM_COMPOSITE;
            } else if (ruleStr.equals(getString(R.string.menu_byany))) {
                intent = new Intent(getActivity(), EditRuleActivity.class);
                ruleType = 3;
            }
            if (intent != null) {
                intent.putExtra("ruleType", ruleType);
                getActivity().startActivity(intent);
            }
        }
    }

    private void setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);
        // Posted so the spinner turns on once the layout is attached and laid out, and then the
        // newest page is loaded.
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeRefreshLayout.setRefreshing(true);
                                        loadSms(null);
                                    }
                                }
        );
    }

    /**
     * The radio group is stored in ruleTypeGroup before the dialog shows, because the listener
     * reads the checked button from that field.
     */
    private void showCreateRulesDialog(FragmentActivity activity, ConfirmDialog.ConfirmListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View ruleView = activity.getLayoutInflater().inflate(R.layout.dialog_choosecreaterules, null);
        ruleTypeGroup = ruleView.findViewById(R.id.rg_choose_rule_type);
        builder.setView(ruleView);

        builder.setTitle(activity.getString(R.string.title_choose_rule_type));
        builder.setPositiveButton(activity.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // OK reaches the listener through runOnUiThread, while cancel calls it
                    // directly with 1.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(0);
                        }
                    });
                }
            }
        });

        builder.setNegativeButton(activity.getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onResult(1);
                }
            }
        });

        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();

        WindowManager.LayoutParams dialogParams = new WindowManager.LayoutParams();
        dialogParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogParams.height = 200;
        // Sizes are in pixels: width wraps content and height is fixed at 200; the params object
        // only carries the two values.
        window.setLayout(dialogParams.width, dialogParams.height);
        dialog.show();
    }


    /**
     * Same structure as showCreateRulesDialog, but for the first choice between a new message and
     * a new rule, keeping its group in optionsTypeGroup.
     */
    private void showCreateOptionsDialog(ConfirmDialog.ConfirmListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View ruleView = getActivity().getLayoutInflater().inflate(R.layout.dialog_choosecreateoptions, null);
        optionsTypeGroup = ruleView.findViewById(R.id.rg_choose_options_type);
        builder.setView(ruleView);

        builder.setTitle(getString(R.string.titleChooseCreateOptions));
        builder.setPositiveButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(0);
                        }
                    });
                }
            }
        });

        builder.setNegativeButton(getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onResult(1);
                }
            }
        });

        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();

        WindowManager.LayoutParams dialogParams = new WindowManager.LayoutParams();
        dialogParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogParams.height = 200;
        window.setLayout(dialogParams.width, dialogParams.height);
        dialog.show();
    }

    /**
     * Called by the binding's debounced click listener on the empty view.
     */
    public void onClickEmptyView() {
        //点击空白区域，触发导入全部短信的操作
        if (!PermissionHelper.hasPermission(getContext(), new String[]{Manifest.permission.READ_SMS})) {
            // Without READ_SMS, a toast explains why and the permission is requested; the method
            // goes on only if the permission is held when checked again right after the request.
            Toast.makeText(getContext(), R.string.permission_required, Toast.LENGTH_LONG).show();
            PermissionHelper.requestPermission(getActivity(), Manifest.permission.READ_SMS);
            if (!PermissionHelper.hasPermission(getContext(), new String[]{Manifest.permission.READ_SMS})) {
                return;
            }
        }
        // Makes the import below show its progress dialog and result toasts.
        importRequested = true;

        //确认弹窗，确认后导入全部短信
        ConfirmDialog.show(getActivity(), R.string.confirm_title, R.string.confirm_importallsms, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onResult(int which) {
                // Only the confirm button, reported as 0, starts the import.
                if (which == 0) {
                    importSms();
                }
            }
        });
    }
}
