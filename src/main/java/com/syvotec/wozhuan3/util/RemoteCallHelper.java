package com.syvotec.wozhuan3.util;

import android.content.Context;

import com.google.gson.Gson;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

/**
 * Helper to invoke backend services.
 */
public class RemoteCallHelper {



    public RemoteCallHelper() {
        new Gson();
    }


    /**
     * Invoke service
     *
     * @return response string
     */
    public String invokeService(Context appContext, String service) throws InterruptedException, ExecutionException, TimeoutException {
        // Returns HttpRequests.fetchString's string, and its checked exceptions pass through to
        // the caller.
        return HttpRequests.fetchString(appContext, service);
    }


    /**
     * Invoke service with a parameter
     *
     * @return response string
     */
    public String invokeServiceWithParam(Context appContext, String service, String param) throws InterruptedException, ExecutionException, TimeoutException, JSONException {
        // Delegates to HttpRequests.postJson and also passes JSONException through.
        return HttpRequests.postJson(appContext, service, param);
    }

    /**
     * Invoke service with a parameter body
     *
     * @return response string
     */
    public String invokeServiceAsync(Context appContext, String service, final String param)
            throws InterruptedException, ExecutionException, TimeoutException {
        // Delegates to HttpRequests.postBody and returns its string as it is.
        return HttpRequests.postBody(appContext, service, param);
    }

}
