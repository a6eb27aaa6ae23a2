package com.syvotec.wozhuan3.util;

import android.content.Context;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.common.util.StringUtil;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.domain.SendWebRequest;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.task.PostWxTask;

/**
 * Forwards a message to the registered web account (FWD_WEB_USER_NAME) through the server, on
 * Wi-Fi only when so set. Once the server has it, the message is marked in FWD_WEB_STATUS_MAP.
 */
public class WebForwarder {
    private static Gson gson = new Gson();

    public static void forward(final Context context, MessageIn mi, Rule rule) {
        String userName = DeviceInfo.getWebUserName(context);
        if (mi == null || StringUtil.isBlank(userName) || DeviceInfo.getWebForwardState(context, mi.getKey())) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context) || (DeviceInfo.isWebWifiSet(context) && !NetworkUtil.isWifiOn(context))) {
            AppLogger.logToFile(context, "no network for the web forward of " + mi.getKey());
            return;
        }
        final SendWebRequest request = new SendWebRequest();
        request.setUserName(userName);
        request.setDeviceId(App.getDeviceId(context));
        request.setSmsKey(mi.getKey());
        request.setSmsFrom(mi.getFromAddress());
        request.setSmsRecvTime(mi.getRecvDate());
        request.setBody(SmsForwarder.buildFwdText(context, mi.getBody(), mi.getFromAddress()));
        request.setRuleName(rule == null ? null : rule.getDescription());
        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                try {
                    String reply = HttpRequests.postBody(context, AppUrls.getSmsServiceUrl(context) + "/sendweb", gson.toJson(request));
                    if (reply == null || !reply.contains("ok")) {
                        AppLogger.logToFile(context, "web fwd refused:" + request.getSmsKey() + "," + reply);
                        return;
                    }
                    KeyValueStore.getInstance(context).putMapValue("FWD_WEB_STATUS_MAP", request.getSmsKey(), "true");
                    StatCollector.recordWebFwd(context, PostWxTask.buildLog(request.getSmsFrom(), request.getUserName(),
                            request.getBody(), request.getRuleName(), "web"));
                } catch (Exception e) {
                    AppLogger.logError("web fwd failed:" + request.getSmsKey(), e);
                }
            }
        }).start();
    }
}
