package com.syvotec.wozhuan3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.BackgroundTask;
import com.syvotec.wozhuan3.util.BroadcastHelper;
import com.syvotec.wozhuan3.util.DeviceInfo;
import com.syvotec.wozhuan3.util.EmailSender;
import com.syvotec.wozhuan3.util.NetworkUtil;
import com.syvotec.wozhuan3.util.RegisterManager;
import com.syvotec.wozhuan3.util.TelebotForwarder;
import com.syvotec.wozhuan3.util.TodoEventStore;
import com.syvotec.wozhuan3.util.WxForwardHelper;

public class NetworkReceiver extends BroadcastReceiver {

    private void onWifiNetwork(Context context) {
        DeviceInfo.setNetworkFlag(context, true);
        EmailSender.resendTodoRequests(context);
        WxForwardHelper.retryPending(context);
        TelebotForwarder.retryPendingRequests(context);
    }

    private void onMobileNetwork(Context context) {
        DeviceInfo.setNetworkFlag(context, true);
        EmailSender.resendTodoRequests(context);
        WxForwardHelper.retryPending(context);
        TelebotForwarder.retryPendingRequests(context);
    }

    private void handleNetworkChange(Context context, ConnectivityManager conn) {
        new BackgroundTask(new Runnable() {

            public void run() {
                try {
                    RegisterManager.getInstance().register(context, true);
                    NetworkInfo active = conn.getActiveNetworkInfo();// 获取活动网络连接信息
                    if (active != null) { // 连接
                        // Wi-Fi and mobile handlers currently do the same steps.
                        if (active.getType() == ConnectivityManager.TYPE_WIFI) {
                            onWifiNetwork(context);
                        } else { // mobile network
                            onMobileNetwork(context);
                        }
                    }
                    TodoEventStore.init(context);
                } catch (Throwable tx) {
                    AppLogger.logError("", tx);
                }
            }

        }).start();

    }

    /**
     * All work needs an available network, but the network-changed broadcast is sent on every
     * call, including when offline.
     */
    public void onReceive(final Context context, Intent intent) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (NetworkUtil.isNetworkAvailable(context)) {
            StringCipher.getInstance().process(context);
            handleNetworkChange(context, conn);
        }
        BroadcastHelper.sendNetworkChanged(context);
    }

}
