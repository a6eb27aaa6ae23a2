package com.syvotec.wozhuan3.task;

import android.content.Context;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.common.domain.SendNetRequest;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.BroadcastHelper;
import com.syvotec.wozhuan3.util.HttpRequests;
import com.syvotec.wozhuan3.util.NetPushForwarder;
import com.syvotec.wozhuan3.util.StatCollector;

/**
 * Posts one net forward to the server for its target number. Once the server has it, the request
 * is marked sent, leaves the pending list, is counted, and FWD_BYNET_OK is broadcast.
 */
public class NetPushThread extends Thread {
    private static Gson gson = new Gson();
    private final Context context;
    private final SendNetRequest request;

    public NetPushThread(Context context, SendNetRequest request) {
        this.context = context.getApplicationContext();
        this.request = request;
    }

    @Override
    public void run() {
        try {
            String reply = HttpRequests.postBody(context, AppUrls.getSmsServiceUrl(context) + "/netpush", gson.toJson(request));
            if (reply == null || !reply.contains("ok")) {
                AppLogger.logToFile(context, "netpush refused:" + request.getSmsKey() + "," + reply);
                return;
            }
            NetPushForwarder.markSent(context, request);
            NetPushForwarder.removeTodo(context, request);
            StatCollector.recordNetFwd(context, PostWxTask.buildLog(request.getSmsFrom(), request.getTargetNumber(), request.getRealBody(),
                    request.getOtherProps() == null ? null : request.getOtherProps().get("ruleName"), "net"));
            BroadcastHelper.sendBroadcastWithExtra(context, "com.syvotec.wozhuan3.FWD_BYNET_OK", request.getTargetNumber());
        } catch (Exception e) {
            AppLogger.logError("netpush failed:" + request.getSmsKey(), e);
        }
    }
}
