/*
 * Shows whether the device holds a valid VIP license, wires the VIP screen's buttons, and lets the
 * user unbind the license from this device. refreshVipView reads the license from LicenseManager
 * and finds views through the hosting activity rather than this fragment's root. It toggles the
 * VIP and non-VIP sections and sets button listeners, and it runs in onActivityCreated, in
 * onResume and after a successful unbind. Unbinding sends the device id as JSON on an RxJava io
 * thread and handles the reply on the main thread. Meanwhile a progress dialog is held in
 * progressDialog, which showError, handleUnbindResult and onDetach dismiss.
 */
package com.syvotec.wozhuan3.ui.main.vip;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import com.google.gson.Gson;
import com.brirodor.base.BaseFragment;
import com.brirodor.base.util.ConfirmDialog;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.common.domain.ILicense;
import com.syvotec.wozhuan3.common.domain.VipRequest;
import com.syvotec.wozhuan3.util.AppHelper;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.LicenseManager;
import com.syvotec.wozhuan3.util.RemoteCallHelper;
import com.syvotec.wozhuan3.ui.vip.EditVIPActivity;
import com.syvotec.wozhuan3.ui.vip.VipInfoActivity;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public class VipStatusFragment extends BaseFragment {
    /**
     * Static, so every instance of this fragment shares one helper.
     */
    private static RemoteCallHelper httpHelper = new RemoteCallHelper();
    /**
     * Set by showProgress and dismissed by showError, handleUnbindResult or onDetach. It stays
     * null until the first unbind attempt.
     */
    private ProgressDialog progressDialog;

    /**
     * Sends data to the unregVip2 path under the SMS service URL through the shared helper. Its
     * checked exceptions escape the Observable's subscribe method, and RxJava routes them to
     * onError.
     */
    private String requestUnbind(String data) throws InterruptedException, ExecutionException, TimeoutException {
        return httpHelper.invokeServiceAsync(getActivity(), AppUrls.getSmsServiceUrl(getContext()) + "/unregVip2", data);
    }

    private void unbindVip() {
        // The request carries only the device id from App.getDeviceId; Gson serializes it inside
        // subscribe, so serialization also runs on the io thread.
        VipRequest vipRequest = new VipRequest();
        String guid = App.getDeviceId(getActivity());
        vipRequest.setDeviceId(guid);
        Gson gson = new Gson();

        // subscribeOn(io) keeps the network call off the main thread, and observeOn(mainThread)
        // brings results back so the callbacks can touch views and show toasts.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws InterruptedException, ExecutionException, TimeoutException {
                String result = requestUnbind(gson.toJson(vipRequest));
                emitter.onNext(result);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The dialog appears before any reply arrives. Both outcome paths dismiss
                        // it again, through showError or handleUnbindResult; onDetach does when
                        // the screen goes first.
                        showProgress();
                    }

                    @Override
                    public void onNext(String s) {
                        // A reply arriving after the screen is gone is dropped.
                        if (getActivity() == null) return;
                        // Example: a reply containing "failed", or a null reply, shows
                        // unvip_passwd_failed. Any other text goes to handleUnbindResult, which
                        // checks it for "ok".
                        if (s == null || s.contains("failed")) {
                            showError(getString(R.string.unvip_passwd_failed));
                            return;
                        }
                        handleUnbindResult(s);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Exceptions from requestUnbind, such as a timeout, arrive here. A
                        // throwable without a message appears as null after the colon in the
                        // toast.
                        if (getActivity() == null) return;
                        showError(t.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public static VipStatusFragment newInstance() {
        return new VipStatusFragment();
    }

    /**
     * Used by the upgrade button; it opens the same screen, with the same animation, as the VIP
     * button in refreshVipView.
     */
    private void openEditVip() {
        Intent intent = new Intent(getActivity().getBaseContext(), EditVIPActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
    }

    /**
     * Every listener is set anew on each call, replacing the previous one, and every lookup goes
     * through the activity's layout, not this fragment's view.
     */
    protected void refreshVipView() {
        RelativeLayout rlIsVIP = getActivity().findViewById(R.id.rlIsVIP);
        RelativeLayout rlNotVIP = getActivity().findViewById(R.id.rlNotVIP);
        // The license sections change only when both layouts are found; the button wiring below
        // runs either way.
        if (rlIsVIP != null && rlNotVIP != null) {
            ILicense license = LicenseManager.getLicense(getActivity());
            // With a valid license, the VIP section shows the level name and the alert, and the
            // non-VIP section is hidden; otherwise only the non-VIP section shows.
            if (LicenseManager.isLicenseValid(getActivity())) {
                rlIsVIP.setVisibility(View.VISIBLE);
                TextView tvTitleIsVipDesc = getActivity().findViewById(R.id.tvTitleIsVipDesc);
                if (tvTitleIsVipDesc != null)
                    tvTitleIsVipDesc.setText(LicenseManager.getVipLevelName(getActivity()));
                // only licenses of type 3 show the remaining days
                if (license.getType() == 3) {
                    TextView tvTitleIsVipRemainDays = getActivity().findViewById(R.id.tvTitleIsVipRemainDays);
                    if (tvTitleIsVipRemainDays != null) {
                        tvTitleIsVipRemainDays.setVisibility(View.VISIBLE);
                        tvTitleIsVipRemainDays.setText(String.format(getString(R.string.vip_remaindays_template), String.valueOf(LicenseManager.getRemainDays(getActivity()))));
                    }
                }
                TextView tvTitleIsVipAlert = (TextView) getActivity().findViewById(R.id.tvTitleIsVipAlert);
                tvTitleIsVipAlert.setVisibility(View.VISIBLE);
                rlNotVIP.setVisibility(View.GONE);
            } else {
                rlIsVIP.setVisibility(View.GONE);
                rlNotVIP.setVisibility(View.VISIBLE);
            }
        }

        TextView tvVip = (TextView) getActivity().findViewById(R.id.btnVIPNow);
        if (tvVip != null) {
            tvVip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity().getBaseContext(), EditVIPActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
                }
            });
        }
        TextView tvFree = (TextView) getActivity().findViewById(R.id.btnFreeNow);
        if (tvFree != null) {
            tvFree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfirmDialog.show(getActivity(), R.string.confirm_title,
                            R.string.confirm_free, new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onResult(int btnIndex) {
                                    // Index 0 is taken as confirmation and opens the product
                                    // website with ACTION_VIEW.
                                    if (btnIndex == 0) {
                                        Uri uri = Uri.parse("https://www.product-site.example/en/");
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        // startActivity throws when no app can handle the view
                                        // intent; the catch turns that into a toast instead of a
                                        // crash.
                                        try {
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            // 这里作出友好提示
                                            Toast.makeText(getActivity(), R.string.openweb_failed, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            });
                }
            });
        }
        TextView tvVip1 = getActivity().findViewById(R.id.btnVIPInfo1);
        TextView tvVip2 = getActivity().findViewById(R.id.btnVIPInfo2);
        TextView tvUnbind = getActivity().findViewById(R.id.btnVIPUnbind);
        // Both info buttons open VipInfoActivity with the same slide-in animation.
        if (tvVip1 != null) {
            tvVip1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity().getBaseContext(), VipInfoActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
                }
            });
        }
        if (tvVip2 != null) {
            tvVip2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity().getBaseContext(), VipInfoActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in, R.anim.stay_x);
                }
            });
        }
        if (tvUnbind != null) {
            tvUnbind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConfirmDialog.show(getActivity(),
                            R.string.confirm_title, R.string.confirm_vip_unbind, new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onResult(int btnIndex) {
                                    // Only a confirmed dialog starts the server call; cancelling
                                    // leaves the license untouched.
                                    if (btnIndex == 0) {
                                        unbindVip();
                                    }
                                }
                            });
                }
            });
        }

        // The activity's base context, used only for the upgrade-button license checks below.
        final Context ctx = getActivity().getBaseContext();
        TextView tvUpgradeNow = getActivity().findViewById(R.id.btnVIPUpgradeNow);
        if (tvUpgradeNow != null) {
            // The upgrade button shows only for a valid license that is not lifetime. For an
            // invalid license, its visibility stays as the layout set it.
            if (LicenseManager.isLicenseValid(ctx)) {
                if (!LicenseManager.isLifetimeLicense(ctx)) {
                    tvUpgradeNow.setVisibility(View.VISIBLE);
                    tvUpgradeNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openEditVip();
                        }
                    });
                } else {
                    tvUpgradeNow.setVisibility(View.GONE);
                }
            }
        }
        // On the enterprise channel, any valid license hides the upgrade button, overriding the
        // branch above; for example, a valid non-lifetime license ends up hidden.
        if (tvUpgradeNow != null && AppHelper.isEnterpriseChannel(getActivity())) {
            if (LicenseManager.isLicenseValid(getActivity())) {
                tvUpgradeNow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dismisses the progress dialog if one was ever shown, then toasts unvip_failed_submit_failed,
     * a colon and errorInfo.
     */
    public void showError(String errorInfo) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(getActivity(), getString(R.string.unvip_failed_submit_failed) + ":" + errorInfo, Toast.LENGTH_LONG).show();
    }

    public void showProgress() {
        // The dialog is indeterminate and cancelable, so back closes it while the request keeps
        // running; each call replaces the field's reference.
        progressDialog = ProgressDialog.show(getActivity(),
                getString(R.string.unactivating), getString(R.string.unactivating), true, true);
    }

    public void handleUnbindResult(String result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A reply containing "ok" resets the license, refreshes the view and finishes the hosting
        // activity. Any other reply is only written to the log file, with no message to the user.
        // Exceptions in either branch are logged rather than thrown.
        try {
            if (result.contains("ok")) {
                LicenseManager.resetLicense(getActivity());
                Toast.makeText(getActivity(), R.string.unvip_ok, Toast.LENGTH_LONG).show();
                // refreshVipView calls getActivity, so it runs while the activity still exists;
                // finish comes last.
                refreshVipView();
                getActivity().finish();
            } else {
                AppLogger.logToFile(getActivity(), "unvip result:" + result);
            }
        } catch (Exception ex) {
            AppLogger.logError("", ex);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first refresh waits until the activity has been created, because refreshVipView
        // finds its views through getActivity.
        refreshVipView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // refreshVipView later finds this layout's views through the activity rather than through
        // the returned view.
        return inflater.inflate(R.layout.activity_newhome_vip, container, false);
    }

    @Override
    public void onDetach() {
        // Dismissing here keeps the dialog from outliving the activity it belongs to, which
        // Android would report as a leaked window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every return, for example after EditVIPActivity or VipInfoActivity closes,
        // so the screen follows whatever LicenseManager holds at that moment.
        refreshVipView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
