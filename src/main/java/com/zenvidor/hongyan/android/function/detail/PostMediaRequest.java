/*
 * Sends a form post made of a text content, a numeric type and a target uid, and attaches an image
 * under "img" when a file is given. setPostData must be called before the request builds its
 * params, because getParams reads the stored fields. The response JSON is passed back as the
 * parsed result.
 */
package com.zenvidor.hongyan.android.function.detail;

import com.zenvidor.hongyan.android.utils.request.BaseObjectRequest;
import com.zenvidor.hongyan.android.utils.request.RequestParams;

import java.io.File;

import org.json.JSONObject;

public class PostMediaRequest extends BaseObjectRequest {
    private String content;
    private int type;
    private String touid;
    private File imageFile;
    public PostMediaRequest(String url, BaseObjectRequest.Callback callback) {
        super(url, callback);
    }
    /**
     * imageFile may be null for a text-only post; getParams then leaves out the "img" part.
     */
    public void setPostData(String content, int type, String touid, File imageFile) {
        this.content = content;
        this.type = type;
        this.touid = touid;
        this.imageFile = imageFile;
    }
    @Override
    public RequestParams getParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("content",content);
        // The int type is sent as its decimal string, for example 2 becomes "2".
        requestParams.put("type",String.valueOf(type));
        requestParams.put("touid",touid);
        if(imageFile != null){
            requestParams.putFile("img",imageFile,true);
        }
        return  requestParams;
    }
    @Override
    public Object parseData(JSONObject response) throws Exception {
        return parseResponse(response);
    }
    /**
     * Returns its input unchanged. Overriding it changes what parseData hands to the callback.
     */
    public JSONObject parseResponse(JSONObject responseJson) throws Exception {
        return responseJson;
    }
}
