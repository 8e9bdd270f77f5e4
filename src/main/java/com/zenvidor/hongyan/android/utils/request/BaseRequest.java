/*
 * Base for string requests whose response JSON carries a status field. Subclasses supply
 * parameters through getParams and turn the data object into T through parseResponse. Each send
 * method adds an optional token as "tk", hands the URL and two Volley listeners to VolleyRequests,
 * and marks the request in flight. The success listener decrypts the body when a token exists and
 * parses it as JSON. It calls parseResponse on status 1; otherwise it sends a built ApiError to
 * onError, which clears the flag and notifies whichever callback was given. Error codes: -2 for an
 * empty or unparseable body, -3 for network failure, -4 and -6 for parse failures.
 */
package com.zenvidor.hongyan.android.utils.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.utils.NetworkUtils;
import com.zenvidor.hongyan.android.utils.crypto.sign.SignUtil;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest<T> {
    /**
     * TAG is static but set in each constructor, so all instances share the simple class name of
     * the most recently constructed request.
     */
    private static String TAG;

    private static final SecureRandom TOKEN_RANDOM = new SecureRandom();

    /**
     * Each constructor sets only one of these two callbacks. The other stays null and is skipped
     * when results are delivered.
     */
    protected ResponseCallback<T> simpleCallback;
    protected IndexedResultCallback<T> resultCallback;

    /**
     * requestType is not assigned in this class, so it stays 0 unless a subclass sets it. It is
     * handed back to IndexedResultCallback unchanged.
     */
    protected int requestType;

    protected boolean requesting = false;
    private boolean retryDisabled;
    private String url;
    /**
     * A null token means no "tk" parameter and no decryption. generateToken must run before
     * sending for either to apply.
     */
    private String token = null;

    public interface ResponseCallback<T> {
        void onSuccess(T response);
        // Implementers override one of these three names; each default hands on to the next.
        default void onLoadError(ApiError error) { onFailure(error); }
        default void onFailure(ApiError error) { onError(error); }
        default void onError(ApiError error) { }
    }

    public interface IndexedResultCallback<T> {
        void onSuccess(T response, int requestCode);
        void onFailure(ApiError error, int requestCode);
    }

    public BaseRequest(String url, ResponseCallback<T> swipeCallback) {
        this.url = url;
        this.simpleCallback = swipeCallback;

        TAG = this.getClass().getSimpleName();
    }

    public BaseRequest(String url, IndexedResultCallback<T> resultCallback) {
        this.url = url;
        this.resultCallback = resultCallback;

        TAG = this.getClass().getSimpleName();
    }

    // Other names subclasses call generateToken under.
    protected void init() { generateToken(); }
    protected void prepare() { generateToken(); }
    protected void initRequest() { generateToken(); }
    protected void setEncrypted() { generateToken(); }
    public void onPrepare() { generateToken(); }

    protected void generateToken(){
        // Produces six zero-padded decimal digits; for example, nextInt returning 42 gives
        // "000042".
        this.token = String.format(Locale.US, "%06d", TOKEN_RANDOM.nextInt(1000000));
    }

    public String getToken() {
        return token;
    }

    public abstract Map<String, String> getParams();

    public abstract T parseResponse(JSONObject data) throws JSONException, IllegalStateException;

    public void onMessage(String message){
    }

    // Other names subclasses give the parseResponse override.
    public T parse(JSONObject data) throws JSONException, IllegalStateException { return parseResponse(data); }
    public T parseResult(JSONObject data) throws JSONException, IllegalStateException { return parseResponse(data); }
    public T parseData(JSONObject data) throws JSONException, IllegalStateException { return parseResponse(data); }

    public void postRequest(){
        Map<String, String> params = getParams();
        if(getToken() != null){
            // Compares by identity with Collections.EMPTY_MAP because that shared map is immutable
            // and put would throw. A null map is replaced the same way; any other map from
            // getParams is modified in place.
            if(params == null || params == Collections.EMPTY_MAP) {
                params = new HashMap<String, String>();
            }
            params.put("tk", getToken());
        }

        VolleyRequests.sendStringGetRequest(url, params, this.createSuccessListener(), this.createErrorListener());

        // Set after the hand-off; the listeners clear it again when a response or error arrives.
        requesting = true;
    }

    /** A request that must not be sent twice (a gift) goes out once, without Volley's retry. */
    protected void disableRetry() {
        retryDisabled = true;
    }

    public void getRequest() {
        if (retryDisabled) {
            executeWithTimeout(30000, 0);
            return;
        }
        Map<String, String> params = getParams();
        if(getToken() != null){
            if(params == null || params == Collections.EMPTY_MAP) {
            	params = new HashMap<String, String>();
            }
            params.put("tk", getToken());
        }

        VolleyRequests.sendStringPostRequest(url, params, this.createSuccessListener(), this.createErrorListener());

        requesting = true;
    }

    public void executeWithTimeout(int type, int page){
    	Map<String, String> params = getParams();
    	if(getToken() != null){
            if(params == null || params == Collections.EMPTY_MAP) {
                params = new HashMap<String, String>();
            }
            params.put("tk", getToken());
        }

    	// type and page are forwarded unchanged to sendStringRetryRequest, along with the usual
    	// parameters.
    	VolleyRequests.sendStringRetryRequest(url, params, this.createSuccessListener(), this.createErrorListener(), type, page);

    	requesting = true;
    }

    public boolean isRequesting(){
        return requesting;
    }

    // Other names callers use for the send (POST) and in-flight check above.
    public void execute() { getRequest(); }
    public void start() { getRequest(); }
    public void send() { getRequest(); }
    public void submit() { getRequest(); }
    public void request() { getRequest(); }
    public void post() { getRequest(); }
    public void get() { getRequest(); }
    public void fetch() { getRequest(); }
    public void load() { getRequest(); }
    public void sendRequest() { getRequest(); }
    public boolean isRunning() { return requesting; }
    public boolean isLoading() { return requesting; }
    public boolean isExecuting() { return requesting; }
    public void cancel() { cancelRequest(); }

    public void cancelRequest(){
        if(url != null) {
            // 释放Callback的引用
            simpleCallback = null;
            // Dropping both callbacks first means a response that still arrives is processed but
            // reaches no listener.
            resultCallback = null;

            sfApplication.getRequestQueue().cancelAll(url);
        }
    }

    public void cancelRequestAndReset(){
        // Unlike cancelRequest, this keeps both callbacks, so a later send on this object still
        // reports to them.
        if(url != null) {
        	sfApplication.getInstance();
			sfApplication.getRequestQueue().cancelAll(url);//取消URL请求
        }
    }

    private Response.Listener<String> createSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The flag is cleared on entry, before parsing, so it is already false when any
                // callback runs.
                requesting = false;
                JSONObject rs = null;
                if(response != null){
                	// With a token, the body is decrypted using the token plus a fixed suffix as
                	// the key. If decrypt returns null, the body is treated as missing.
                	if(getToken() != null){
                    	response = SignUtil.decrypt(response, getToken() + "<RESPONSE_KEY_SUFFIX>");
                    }
                	try {
                		// Parse errors are only printed and leave rs null, which falls through to
                		// the -2 service error below.
                		rs = response != null ?  new JSONObject(response): null;
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (rs != null) {
                    Logger.log(TAG, rs.toString());
                    // optInt returns 0 when status is missing or not numeric, so such bodies take
                    // the error branch.
                    int status = rs.optInt("status");
                    if(status == 1){
                    	T result = null;
                    	try {
                            // 捕获异常打印堆栈信息
                            if(rs.has("msg")){
                                // Any msg field goes to onMessage before data is parsed, and a
                                // JSONException here also yields -4.
                                onMessage(rs.getString("msg"));
                            }
                            // optJSONObject gives null when data is absent or is not an object, so
                            // parseResponse must accept null.
                            result = parseResponse(rs.optJSONObject("data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ApiError error = new ApiError();
                            error.addError(-4, ApiError.jsonException);
                            onError(error);
                            // The return keeps a parse failure from also reporting success.
                            return;
                        } catch (IllegalStateException e){
                        	e.printStackTrace();
                        	ApiError error = new ApiError();
                            error.addError(-6, ApiError.illegalException);
                            onError(error);
                            return;
                        }

                        if(simpleCallback != null) {
                            simpleCallback.onSuccess(result);
                        }

                        if(resultCallback != null) {
                            resultCallback.onSuccess(result, requestType);
                        }
                    }else{
                        // TODO 通用性错误信息可提取出来
                        ApiError error = NetworkUtils.parseResponse(rs);
                        Logger.logMessage("BaseJsonRequest error message= " + error.getFirstMessage() + " baseRequst= " + url);
                        onError(error);
                    }
                } else {
                    ApiError error = new ApiError();
                    error.addError(-2, ApiError.serviceException);
                    onError(error);
                }
            }
        };
    }

    private Response.ErrorListener createErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	ApiError apiError = new ApiError();
                // Every VolleyError, whatever its cause, becomes the single -3 network error.
                apiError.addError(-3, ApiError.networkException);
                onError(apiError);
            }
        };
    }

    /**
     * Also used for server-side error statuses and parse failures. requesting is cleared before
     * any callback runs.
     */
    public void onError(ApiError error) {
        requesting = false;

        Logger.log(TAG, "Request error= " + error.toString());

        if (simpleCallback != null) {
            simpleCallback.onLoadError(error);
        }

        if (resultCallback != null) {
            resultCallback.onFailure(error, requestType);
        }
    }
}
