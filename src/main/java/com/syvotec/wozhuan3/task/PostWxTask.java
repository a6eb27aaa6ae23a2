package com.syvotec.wozhuan3.task;

import android.content.Context;

import com.google.gson.Gson;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.common.domain.wx.SendWxRequest;
import com.syvotec.wozhuan3.domain.FwdLog;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.HttpRequests;
import com.syvotec.wozhuan3.util.StatCollector;
import com.syvotec.wozhuan3.util.WxForwardHelper;

/**
 * Posts one WeChat forward to the server. Once the server has it, the request is marked sent,
 * leaves the pending list and is counted; otherwise it stays pending for the next retry.
 */
public class PostWxTask extends Thread {
    private static Gson gson = new Gson();
    private final Context context;
    private final SendWxRequest request;

    public PostWxTask(Context context, SendWxRequest request) {
        this.context = context.getApplicationContext();
        this.request = request;
    }

    @Override
    public void run() {
        try {
            String reply = HttpRequests.postBody(context, AppUrls.getSmsServiceUrl(context) + "/sendwx", gson.toJson(request));
            if (reply == null || !reply.contains("ok")) {
                AppLogger.logToFile(context, "wx fwd refused:" + request.getSmsKey() + "," + reply);
                return;
            }
            WxForwardHelper.recordSent(context, request);
            WxForwardHelper.removeFromTodo(context, request);
            StatCollector.recordWxFwd(context, buildLog(request.getSmsFrom(), request.getWxNumber(), request.getRealBody(),
                    request.getOtherProps() == null ? null : request.getOtherProps().get("ruleName"), "wx"));
        } catch (Exception e) {
            AppLogger.logError("wx fwd failed:" + request.getSmsKey(), e);
        }
    }

    public static FwdLog buildLog(String from, String to, String content, String ruleName, String destType) {
        FwdLog log = new FwdLog();
        log.setDatetime(System.currentTimeMillis());
        log.setFrom(from);
        log.setFwdTo(to);
        log.setContent(content);
        log.setRuleName(ruleName);
        log.setSourceMessageType("sms");
        log.setDestMessageType(destType);
        return log;
    }
}
