/*
 * Fetches one page of a beauty's photos from beautyspacephotoV2 and returns the reply untouched as
 * a JSONObject. All four paging and filter values are fixed at construction, and getParams sends
 * each of them as a string.
 */
package com.zenvidor.hongyan.android.function.detail.beauty;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.utils.request.BaseRequest.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BeautySpacePhotoRequest extends BaseRequest {
    private String beautyUid;
    private int page;
    private int pageSize;
    private int withComment;

    /**
     * The argument order is uid, pageSize, then page, so swapping the two page ints asks for a
     * different page size and page number without any error.
     */
    public BeautySpacePhotoRequest(String uid, int pageSize, int page, int withComment, ResponseCallback<JSONObject> reponseCallback) {
        super(ServerUrls.apiUrl("beautyspacephotoV2"), reponseCallback);
        this.beautyUid = uid;
        this.page = page;
        this.pageSize = pageSize;
        this.withComment = withComment;

    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("pagesize", String.valueOf(pageSize));
        params.put("page", String.valueOf(page));
        params.put("beauty_uid", beautyUid);
        // withComment is sent as its decimal text, so 1 becomes "1"; this class does not restrict
        // it to particular values.
        params.put("with_comment", String.valueOf(withComment));
        return params;
    }

    @Override
    public JSONObject parseResponse(JSONObject obj) throws JSONException, IllegalStateException {
        return obj;
    }
}
