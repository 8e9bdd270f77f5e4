/*
 * Posts a chat reply to one beauty user: the target uid, the content text and its numeric content
 * type go out as form fields, and the reply body is not parsed.
 */
package com.zenvidor.hongyan.android.function.message.blacklist;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatReplyRequest extends BaseRequest<String> {

    private String beautyUid;
    private int contentType;
    private String content;

    public ChatReplyRequest(String beautyUid, int contentType, String content, ResponseCallback<String> callback) {
        super(ServerUrls.apiUrl("user/chatreply"), callback);
        this.beautyUid = beautyUid;
        this.contentType = contentType;
        this.content = content;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("beauty_uid", beautyUid);
        map.put("content_str", content);
        // The int type is sent as its decimal text; for example, 2 becomes "2".
        map.put("content_type", contentType + "");
        return map;
    }

    @Override
    public String parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return null;
    }

}
