/*
 * Volley request that sends a form parameter map and a header map, and parses the response body
 * into a JSONObject. Volley calls getParams and getHeaders while building the HTTP call,
 * parseNetworkResponse on a worker thread to turn the bytes into JSON, and deliverResponse to pass
 * the parsed object to the listener. setToken has to run before the request is queued, because
 * getHeaders returns the same map that setToken fills.
 */
package com.zenvidor.hongyan.android.utils.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zenvidor.hongyan.android.utils.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the raw Request type, so deliverResponse receives Object and has to cast it back to
 * JSONObject.
 */
public class JsonParamsRequest extends Request {

    private Map<String, String> params;
    private Map<String, String> headers = new HashMap<String, String>(1);
    private Response.Listener<JSONObject> listener;

    @Override
    protected void deliverResponse(Object obj) {
        // The cast holds because parseNetworkResponse produces only a JSONObject on success.
        deliverJson((JSONObject) obj);
    }

    public JsonParamsRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
                             Map<String, String> param, int method) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = param;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            // The bytes are decoded with the charset named in Content-Type, or utf-8 if none is
            // found; an unknown charset name raises UnsupportedEncodingException, which becomes a
            // ParseError.
            String jsonString = new String(response.data, parseCharset(response.headers));
            result = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            // A body that is not a JSON object, such as a bare array, reaches the error listener
            // as a ParseError.
            result = Response.error(new ParseError(je));
        }

        return result;
    }

    /**
     * Skips the first segment, the media type, and scans the rest for an exact "charset=value"
     * pair. Example: "application/json; charset=gbk" splits into "application/json" and "
     * charset=gbk", which is trimmed and split into "charset" and "gbk", so gbk is returned.
     */
    private String parseCharset(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2) {
                    if (pair[0].equals("charset")) {
                        return pair[1];
                    }
                }
            }
        }

        return "utf-8";
    }

    protected void deliverJson(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    /**
     * The token's header name and format are decided by NetworkUtils.addToken.
     */
    public void setToken(String tokens) {
        NetworkUtils.addToken(headers, tokens);
    }
}
