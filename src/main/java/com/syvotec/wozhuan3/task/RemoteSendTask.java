package com.syvotec.wozhuan3.task;

import android.content.Context;
import android.os.AsyncTask;

import com.syvotec.wozhuan3.util.HttpRequests;
import com.syvotec.wozhuan3.util.MailCallback;
import com.syvotec.wozhuan3.util.StringSupplier;

/**
 * Posts the supplier's JSON to a URL of the app's server off the main thread. The callback hears
 * the reply, or the error, on the main thread.
 */
public class RemoteSendTask extends AsyncTask<String, Void, String> {
    private final Context context;
    private final MailCallback callback;
    private final StringSupplier supplier;
    private Exception error;

    public RemoteSendTask(Context context, MailCallback callback, StringSupplier supplier) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.supplier = supplier;
    }

    /**
     * Runs on the pool rather than the one serial queue, so a slow request does not hold up the
     * others.
     */
    public void execute(String url) {
        executeOnExecutor(THREAD_POOL_EXECUTOR, url);
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            return HttpRequests.postBody(context, urls[0], supplier.get());
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String reply) {
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onSuccess(reply);
        }
    }
}
