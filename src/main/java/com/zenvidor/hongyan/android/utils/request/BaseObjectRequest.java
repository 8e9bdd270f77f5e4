/*
 * Base for upload requests whose response already arrives as a JSONObject. request sends the
 * RequestParams from getParams through VolleyRequests.sendUploadRequest and marks the request in
 * flight. On status 1, the data object goes to parseData and the result to the single callback. An
 * exception there becomes error -4 carrying the raw response text. Other statuses go through
 * NetworkUtils.parseResponse, a null body becomes -2, and a network failure becomes -3. Unlike
 * BaseRequest, there is no token or decryption step.
 */
package com.zenvidor.hongyan.android.utils.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.utils.NetworkUtils;

import org.json.JSONObject;

public abstract class BaseObjectRequest<T> {
    private static String TAG;

    protected Callback<T> callback;

    protected boolean requesting = false;

    private String url;

    public interface Callback<T> {
        void onSuccess(T response);
        void onError(ApiError json);
    }

    public BaseObjectRequest(String url, Callback<T> callback) {
        this.url = url;
        this.callback = callback;

        TAG = this.getClass().getSimpleName();
    }

    public abstract RequestParams getParams();

    public abstract T parseData(JSONObject json) throws Exception;

    public void request(){
        RequestParams params = getParams();

        VolleyRequests.sendUploadRequest(url, params, this.createSuccessListener(), this.createErrorListener());

        requesting = true;
    }

    public boolean isRequesting(){
        return requesting;
    }

    private Response.Listener<JSONObject> createSuccessListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject rs) {
                if (rs != null) {
                    Logger.log(TAG, "Request response= " + rs.toString());
                    int status = rs.optInt("status");
                    if(status == 1){
                        try {
                            T data = parseData(rs.optJSONObject("data"));

                            // The try also covers callback.onSuccess, so an exception thrown
                            // inside it is reported as a -4 error as well.
                            if(callback != null) {
                                callback.onSuccess(data);
                            }
                        } catch (Exception e) {
                            ApiError error = new ApiError();
                            // Here the error text is the whole response JSON, not a fixed message.
                            error.addError(-4, rs.toString());
                            onError(error);
                        }
                    }else{
                        // TODO 通用性错误信息可提取出来
                        ApiError error = NetworkUtils.parseResponse(rs);
                        onError(error);
                    }
                } else {
                    ApiError error = new ApiError();
                    error.addError(-2, ApiError.serviceException);
                    onError(error);
                }

                // Cleared after every branch; onError has already cleared it on the error paths.
                requesting = false;
            }
        };
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ApiError apiError = new ApiError();
                apiError.addError(-3, ApiError.networkException);
                onError(apiError);
            }
        };
    }

    public void onError(ApiError error) {
        // Clearing here also ends the in-flight state for network errors, which never reach the
        // success listener.
        requesting = false;

        Logger.log(TAG, "Request error= " + error.toString());

        if (callback != null) {
            callback.onError(error);
        }
    }
}
