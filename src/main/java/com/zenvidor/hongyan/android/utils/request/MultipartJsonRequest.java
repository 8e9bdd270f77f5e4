/*
 * Volley POST request whose body is a multipart payload held by a RoomAnnouncementPanel and whose
 * response is parsed into a JSONObject. The caller sets the body with setBody before the request
 * is queued, because Volley reads getBodyContentType and getBody from that object when it sends.
 * setToken writes auth headers into the map that getHeaders returns. The parsed JSON goes to the
 * listener only when one was given.
 */
package com.zenvidor.hongyan.android.utils.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.utils.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MultipartJsonRequest extends Request {
    /**
     * Package-private; getHeaders returns this same map, and setToken writes into it.
     */
    Map<String, String> headers = new HashMap<String, String>(1);

    private RoomAnnouncementPanel body;

    private final Response.Listener<JSONObject> listener;

    @Override
    protected void deliverResponse(Object obj) {
        deliverJson((JSONObject) obj);
    }

    public MultipartJsonRequest(String url, Response.Listener<JSONObject> listener,
                                Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);

        this.listener = listener;
    }

    /**
     * Both getBodyContentType and getBody read this field, so it has to be set before the request
     * is sent.
     */
    public void setBody(RoomAnnouncementPanel body) {
        this.body = body;
    }

    @Override
    public String getBodyContentType() {

        // Without a body this stays null instead of a multipart content type.
        String result = null;

        if (body != null) {
            // The content type comes from the same object that writeTo serializes, so the header
            // and the bytes describe the same payload.
            result = body.getEntity().getContentType();
        }

        return result;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    public byte[] getBody() {
        // The whole body is serialized into memory before it is sent.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            body.writeTo(b);
        } catch (IOException e) {
            Logger.info("", "IOException writing to ByteArrayOutputStream");
            // The failure is logged and rethrown as an unchecked IllegalStateException, since the
            // overridden getBody cannot declare IOException.
            throw new IllegalStateException("Failed to write multipart body", e);
        }

        return b.toByteArray();
    }


    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    protected void deliverJson(JSONObject response) {
        // A null listener is allowed; the parsed JSON is then dropped.
        if (listener != null) {
            listener.onResponse(response);
        }

    }

    public void setToken(String token) {
        NetworkUtils.addToken(headers, token);
    }
}
