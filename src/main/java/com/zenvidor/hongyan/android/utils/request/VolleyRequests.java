/*
 * Static entry points that build a request, attach the token stored under the "tokens" preference,
 * set the retry policy and tag, and add the request to the application's shared Volley queue. The
 * String and JSON variants differ only in the request class and listener type. The GET variants
 * first fold params into the URL with NetworkUtils.buildUrl and send no form parameters. Every
 * call re-reads the token, so a newly saved token applies to the next request; results arrive
 * later through the listener or the error listener.
 */
package com.zenvidor.hongyan.android.utils.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.utils.NetworkUtils;

import java.util.Map;

import org.json.JSONObject;

public class VolleyRequests {

    private static final String tag = VolleyRequests.class.getSimpleName();
    /**
     * Both static fields are overwritten on each send; token holds the value used by the most
     * recent request, or "" when none is stored.
     */
    private static PreferenceHelper preferences = null;
    public static String token;

    /**
     * Volley Post
     */
    public static void sendStringPostRequest(String url, Map<String, String> params, Response.Listener<String> listener,
                                             Response.ErrorListener errorListener) {
        Logger.debug(tag, "url= " + url);

        StringParamsRequest request = new StringParamsRequest(url, listener, errorListener, params, Request.Method.POST);
        preferences = PreferenceHelper.getInstance(sfApplication.getAppContext());
        token = preferences.getString("tokens", "");
        request.setToken(token);
        // Initial timeout 30000 ms, one retry, multiplier 1.0: Volley grows the retry's timeout by
        // timeout × multiplier to 60000 ms, so a failing call can take about 90 s before the error
        // listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(30000,
                1, 1.0f));
        // Tagging by URL lets the queue cancel every request for that URL with cancelAll(tag).
        request.setTag(url);
        sfApplication.getRequestQueue().add(request);

    }

    /**
     * Volley Post(自定义超时时间和重发次数)
     */
    public static void sendStringRetryRequest(String url, Map<String, String> params, Response.Listener<String> listener,
                                              Response.ErrorListener errorListener, int timeoutMillis, int retryTimes) {
        Logger.debug(tag, "url= " + url);

        StringParamsRequest request = new StringParamsRequest(url, listener, errorListener, params, Request.Method.POST);
        preferences = PreferenceHelper.getInstance(sfApplication.getAppContext());
        token = preferences.getString("tokens", "");
        request.setToken(token);
        // The caller picks timeout and retries; e.g. 10000 and 2 with multiplier 1.0 give attempts
        // of 10, 20 and 40 s.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMillis,
                retryTimes, 1.0f));
        request.setTag(url);
        sfApplication.getRequestQueue().add(request);

    }

    /**
     * Volley Get
     */
    public static void sendStringGetRequest(String url, Map<String, String> params, Response.Listener<String> listener,
                                            Response.ErrorListener errorListener) {
        Logger.debug(tag, "url= " + url);
        // Here the tag is the full URL with its query, while the POST methods tag the bare URL.
        String url_ = NetworkUtils.buildUrl(url, params);

        // Params are null because they are already in url_, so nothing is sent twice.
        StringParamsRequest request = new StringParamsRequest(url_, listener, errorListener, null, Request.Method.GET);
        preferences = PreferenceHelper.getInstance(sfApplication.getAppContext());
        token = preferences.getString("tokens", "");
        request.setToken(token);
        request.setRetryPolicy(new DefaultRetryPolicy(30000,
                1, 1.0f));
        request.setTag(url_);
        sfApplication.getRequestQueue().add(request);
    }

    /**
     * Volley Post Json
     */
    public static void sendJsonPostRequest(String url, Map<String, String> params, Response.Listener<JSONObject> listener,
                                           Response.ErrorListener errorListener) {
        Logger.debug(tag, "url= " + url);

        JsonParamsRequest request = new JsonParamsRequest(url, listener, errorListener, params, Request.Method.POST);
        preferences = PreferenceHelper.getInstance(sfApplication.getAppContext());
        token = preferences.getString("tokens", "");
        request.setToken(token);
        request.setRetryPolicy(new DefaultRetryPolicy(30000,
                1, 1.0f));
        request.setTag(url);
        sfApplication.getRequestQueue().add(request);

    }

    /**
     * Volley Get Json
     */
    public static void sendJsonGetRequest(String url, Map<String, String> params, Response.Listener<JSONObject> listener,
                                          Response.ErrorListener errorListener) {
        // Delegates to sendJsonRequest, which expects a URL that already carries its query.
        String url_ = NetworkUtils.buildUrl(url, params);
        sendJsonRequest(url_, listener, errorListener);
    }

    /**
     * Public, so callers with a ready-made URL can send a JSON GET directly.
     */
    public static void sendJsonRequest(String url_, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Logger.debug(tag, "url= " + url_);

        JsonParamsRequest request = new JsonParamsRequest(url_, listener, errorListener, null, Request.Method.GET);
        preferences = PreferenceHelper.getInstance(sfApplication.getAppContext());
        token = preferences.getString("tokens", "");
        request.setToken(token);
        request.setRetryPolicy(new DefaultRetryPolicy(30000,
                1, 1.0f));
        request.setTag(url_);
        sfApplication.getRequestQueue().add(request);
    }


    /**
     * Volley Post Uploading
     */
    public static void sendUploadRequest(String url, RoomAnnouncementPanel roomAnnouncementPanel,
                                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        Logger.debug(tag, "url= " + url);

        MultipartJsonRequest request = new MultipartJsonRequest(url, listener, errorListener);
        preferences = PreferenceHelper.getInstance(sfApplication.getAppContext());
        token = preferences.getString("tokens", "");
        request.setToken(token);
        // The body object supplies both the content type and the bytes when the queue sends the
        // request.
        request.setBody(roomAnnouncementPanel);
        request.setRetryPolicy(new DefaultRetryPolicy(30000,
                1, 1.0f));
        request.setTag(url);
        sfApplication.getRequestQueue().add(request);
    }
}
