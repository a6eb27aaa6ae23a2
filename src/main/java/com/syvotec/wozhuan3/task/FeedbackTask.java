package com.syvotec.wozhuan3.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.HttpRequests;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a feedback JSON to the server: execute(url, json). A toast tells whether it arrived.
 */
public class FeedbackTask extends AsyncTask<String, Void, Boolean> {
    private final Context context;

    public FeedbackTask(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Posts the text as JSON with feedback, deviceId, userName and mobileNumber (the registered
     * nickname and mobile number) to the SMS service base URL plus /feedback.
     */
    public static void send(Context context, String feedback) {
        JSONObject params = new JSONObject();
        try {
            params.put("feedback", feedback);
            params.put("deviceId", App.getDeviceId(context));
            params.put("userName", KeyValueStore.getInstance(context).getValue("user.nickname"));
            params.put("mobileNumber", KeyValueStore.getInstance(context).getValue("user.mobile"));
        } catch (JSONException e) {
            AppLogger.logError("feedback failed", e);
            return;
        }
        new FeedbackTask(context).execute(AppUrls.getSmsServiceUrl(context) + "/feedback", params.toString());
    }

    @Override
    protected Boolean doInBackground(String... urlAndJson) {
        try {
            String reply = HttpRequests.postBody(context, urlAndJson[0], urlAndJson[1]);
            return reply != null && reply.contains("ok");
        } catch (Exception e) {
            AppLogger.logError("feedback failed", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        Toast.makeText(context, sent ? R.string.feedback_sent : R.string.feedback_send_failed, Toast.LENGTH_LONG).show();
    }
}
