package com.syvotec.wozhuan3.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.HttpRequests;

/**
 * Posts a feedback JSON to the server: execute(url, json). A toast tells whether it arrived.
 */
public class FeedbackTask extends AsyncTask<String, Void, Boolean> {
    private final Context context;

    public FeedbackTask(Context context) {
        this.context = context.getApplicationContext();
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
