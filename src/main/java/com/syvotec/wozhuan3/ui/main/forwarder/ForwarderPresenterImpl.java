/*
 * Presenter for the forwarding screen. Each load or update runs its store, policy or statistics
 * call on the io scheduler and hands the single emitted value to the view on the Android main
 * thread. The constructor registers the presenter with the view, so building it is what wires up
 * the fragment before the fragment's onResume calls in. Results for stats, switch state and rule
 * count are dropped if the view no longer has an activity. Turning the switch on starts the core
 * services, turning it off cancels the notification, and either change is then broadcast
 * in-process.
 */
package com.syvotec.wozhuan3.ui.main.forwarder;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.brirodor.base.util.PermissionHelper;
import com.syvotec.wozhuan3.domain.SMSStat;
import com.syvotec.wozhuan3.prefs.RuleStore;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.CoreServiceStarter;
import com.syvotec.wozhuan3.util.LicenseManager;
import com.syvotec.wozhuan3.util.NotificationHelper;
import com.syvotec.wozhuan3.util.StartupPolicy;
import com.syvotec.wozhuan3.util.StatCollector;

public class ForwarderPresenterImpl implements ForwarderPresenter {

    /**
     * The screen this presenter drives. It supplies the context for every background call and is
     * checked for a live activity before results are shown.
     */
    private final ForwarderView view;

    public ForwarderPresenterImpl(ForwarderView view) {

        this.view = view;
        // Registering here means callers never call setPresenter themselves. The fragment's
        // onResume uses the presenter without a null check, so this constructor must run before
        // the fragment resumes.
        view.setPresenter(this);
    }

    /**
     * Pushes one stats snapshot to the view and decides whether to show the monthly quota. Any
     * exception is logged rather than thrown back into the observer.
     */
    private void refreshStats(SMSStat s) {
        try {

            if (view.getActivity() == null) return;

            view.showSmsStats(s);

            // The monthly allowance is 30 forwards: 12 forwarded this month leaves 18, and 35
            // gives -5, which the view shows as the over-limit message.
            int remains = 30 - s.getSmsFwdThisMonth();
            // Without a valid license the count and remainder are shown; with one, the remainder
            // row is hidden.
            if (!LicenseManager.isLicenseValid(view.getContext())) {
                view.showRemains(s.getSmsFwdThisMonth(), remains);
            } else {
                // VIP版，隐藏剩余信息
                view.hideRemains(remains);
            }

        } catch (Exception e) {
            AppLogger.logError("", e);
        }
    }


    /**
     * Sends the new switch state through LocalBroadcastManager, so only receivers in this app
     * process that are registered for this action hear it. Failures are logged and swallowed.
     */
    private static void broadcastSwitchChange(Context context, boolean checked) {
        try {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            Intent intent = new Intent("com.syvotec.wozhuan3.FWD_SWITCH_CHANGED");
            // The same boolean goes out under two extra keys, the first matching the action name,
            // so receivers reading either key see the switch state.
            intent.putExtra("com.syvotec.wozhuan3.FWD_SWITCH_CHANGED", checked);
            intent.putExtra("com.syvotec.wozhuan3.FWD_ONGOING_STATE_CHANGED", checked);
            lbm.sendBroadcast(intent);
            AppLogger.log("broadcast auto forward switch changed :" + checked);
        } catch (Exception e) {
            AppLogger.logError("", e);
        }
    }

    @Override
    public void loadSwitchState() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // Reads the stored switch state off the main thread and emits a single value.
                e.onNext(StartupPolicy.isSwitchOn(view.getContext()));
            }
        }).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean show) {
                // As with the stats, a result arriving after the screen is gone is dropped.
                if (view.getActivity() == null) return;
                view.showFwdSwitch(show);
            }
        });
    }

    @Override
    public void updateSwitch(boolean checked) {
        // The context is captured now, on the calling thread, so the io work and the follow-up
        // steps still use it even if the screen has lost its activity by then.
        Context context = view.getContext();
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // Applies the switch on the io thread. Its returned value reaches accept as show
                // but is not used there.
                e.onNext(StartupPolicy.applySwitch(checked, context));
            }
        }).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean show) {
                // The view shows the requested state, not the value applySwitch returns, while the
                // screen is still there. Services start or the notification is cancelled before the
                // change is broadcast.
                if (view.getActivity() != null) view.showFwdSwitch(checked);
                if (!checked) {
                    NotificationHelper.cancelNotification(context);
                } else {
                    CoreServiceStarter.startCoreServices(context);
                }
                broadcastSwitchChange(context, checked);
            }
        });

    }

    @Override
    public void loadSmsStats() {
        // Without READ_SMS nothing is loaded, and the stats views keep whatever they showed
        // before.
        if (!PermissionHelper.hasPermission(view.getContext(), (new String[]{Manifest.permission.READ_SMS}))) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<SMSStat>() {
            @Override
            public void subscribe(ObservableEmitter<SMSStat> e) throws Exception {
                // Builds the stats on the io thread. An exception here reaches onError, which only
                // logs it.
                e.onNext(StatCollector.buildSmsStat(view.getContext()));
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SMSStat>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(SMSStat s) {
                refreshStats(s);
            }

            @Override
            public void onError(Throwable e) {
                AppLogger.logError("", e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void loadRuleCount() {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                // Counts the stored rules off the main thread. The result sets the rules title and
                // decides whether the empty-rules hint shows.
                e.onNext(RuleStore.count(view.getContext()));
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer count) throws Exception {
                if (view.getActivity() == null) return;
                view.showRuleCount(count);
            }
        });
    }
}
