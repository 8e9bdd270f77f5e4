/*
 * Sends a request to leave a family, with family_id as its only parameter, and reports back a
 * DropoutResult carrying that same id. Call setFamilyId before sending, or 0 is sent.
 */
package com.zenvidor.hongyan.android.function.family.c;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.family.b.DropoutResult;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DropoutRequest extends BaseRequest {

    private int familyId;

    @Override
    public Object parseResponse(JSONObject json) throws JSONException, IllegalStateException {
        return parseDropout(json);
    }

    public DropoutRequest(ResponseCallback<DropoutResult> callback) {
        super(ServerUrls.apiUrl("family/dropout"), callback);
    }

    public DropoutRequest setFamilyId(int familyId) {
        this.familyId = familyId;
        return this;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Concatenation turns the id into text, so 42 becomes "42".
        params.put("family_id", "" + familyId);
        return params;
    }

    /**
     * The JSON is not inspected. The result is built from the familyId field, so it reflects what
     * was sent, not anything the server returned.
     */
    public DropoutResult parseDropout(JSONObject json) throws JSONException, IllegalStateException {
        // API未返回任何信息
        return new DropoutResult(familyId);
    }
}
