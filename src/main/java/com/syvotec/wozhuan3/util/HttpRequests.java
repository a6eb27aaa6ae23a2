/*
 * Sends HTTP requests through Volley with JSON Accept and Content-Type headers, each one queued
 * via RequestQueueHolder. postForm does not wait: its reply or error is delivered later to a
 * LogListener. The other three calls use a RequestFuture as both success and error listener and
 * block the calling thread for up to 15 seconds. A Volley error surfaces as ExecutionException and
 * a missing reply as TimeoutException. Volley delivers results on the main thread, so the blocking
 * calls must run off it or they can only time out.
 */
package com.syvotec.wozhuan3.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpRequests {

    private static Gson gson = new Gson();

    /**
     * The body string goes out as UTF-8 bytes under a JSON content type. With a null listener the
     * reply is dropped, while errors are still written to AppLogger.
     */
    public static void postForm(Context context, final String url, final String body, final LogListener listener) {
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String bodyIn) {
                        try {
                            // StringRequest decodes the reply with the charset named in the
                            // response headers, falling back to ISO-8859-1. Turning those
                            // characters back into ISO-8859-1 bytes recovers the raw bytes, which
                            // are then read as UTF-8.
                            String s = new String(bodyIn.getBytes("ISO-8859-1"), "UTF-8");
                            if (listener != null) {
                                listener.log(s);
                            }
                        } catch (UnsupportedEncodingException e) {
                            AppLogger.logError("", e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The listener receives the error's message and its cause, not the
                        // VolleyError itself.
                        if (volleyError != null) {
                            AppLogger.logError("error when post " + url + "," + volleyError.getMessage(), volleyError);
                            if (listener != null) {
                                listener.logError(volleyError.getMessage(), volleyError.getCause());
                            }
                        }
                    }
                }
        ) {
            @Override
            public byte[] getBody() {
                try {
                    // On an encoding failure the error is logged and null is returned instead of a
                    // body.
                    return body.toString().getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    AppLogger.logError("", uee);
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap headers = new HashMap();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        RequestQueueHolder.getInstance(context).addToRequestQueue(request);
    }

    /**
     * GET request whose reply text is returned as Volley decoded it, with no UTF-8 re-reading as
     * in postForm.
     */
    public static String fetchString(Context context, String url) throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.GET, url, future, future) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap headers = new HashMap();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        RequestQueueHolder.getInstance(context).addToRequestQueue(request);
        return future.get(15, TimeUnit.SECONDS);
    }

    /**
     * The body is parsed into a JSONObject first, so text that is not a JSON object throws
     * JSONException before anything is queued. The reply must also parse as a JSON object;
     * otherwise the future fails with ExecutionException.
     */
    public static String postJson(Context context, String url, String body) throws InterruptedException, ExecutionException, TimeoutException, JSONException {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        JSONObject jo = new JSONObject(body);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jo, future, future);
        RequestQueueHolder.getInstance(context).addToRequestQueue(request);
        JSONObject response = future.get(15, TimeUnit.SECONDS); // Blocks for at most 15 seconds.
        if (response != null) {
            return response.toString();
        } else {
            return null;
        }
    }

    /**
     * Blocking counterpart of postForm: the same UTF-8 body and headers, but the raw reply text is
     * returned to the caller.
     */
    public static String postBody(Context context, final String url, final String body) throws InterruptedException, ExecutionException, TimeoutException {
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.POST, url, future, future) {
            @Override
            public byte[] getBody() {
                try {
                    return body.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    AppLogger.logError("", uee);
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap headers = new HashMap();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        RequestQueueHolder.getInstance(context).addToRequestQueue(request);
        return future.get(15, TimeUnit.SECONDS);
    }
}
