/*
 * Volley StringRequest that sends a caller-supplied parameter map and a header map into which
 * setToken writes the auth token; the response reaches the listener as a string.
 */
package com.zenvidor.hongyan.android.utils.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.zenvidor.hongyan.android.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class StringParamsRequest extends StringRequest {

    /**
     * May be null, as for the GET requests built by VolleyRequests, where the parameters are
     * already in the URL.
     */
    private Map<String, String> params;
    private Map<String, String> headers = new HashMap<String, String>(1);

    public StringParamsRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
                               Map<String, String> param, int method) {
        super(method, url, listener, errorListener);
        this.params = param;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    public void setToken(String tokens) {
        NetworkUtils.addToken(headers, tokens);
    }
}
