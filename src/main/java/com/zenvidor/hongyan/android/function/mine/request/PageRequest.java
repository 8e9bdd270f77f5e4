/*
 * Requests one page of results from a URL chosen by the caller and passes the JSON reply back
 * untouched. The page number, page size and a Yn value are sent as form parameters.
 */
package com.zenvidor.hongyan.android.function.mine.request;

import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PageRequest extends BaseRequest<JSONObject> {
    private int page;
    private int pageSize;
    private String value;

    public PageRequest(String url,
                       ResponseCallback<JSONObject> responseCallback,
                       int page,
                       int pageSize,
                       String value) {
        super(url, responseCallback);
        this.page = page;
        this.pageSize = pageSize;
        this.value = value;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        // The numbers are converted to decimal strings exactly as given, with no range check. Zero
        // or negative values reach the server as they are.
        params.put("page", Integer.toString(page));
        params.put("pagesize", Integer.toString(pageSize));
        // The value goes under the key Yn unchanged. A null value is stored as a null entry, which
        // HashMap allows.
        params.put("Yn", value);
        return params;
    }

    @Override
    public JSONObject parseResponse(JSONObject response) throws JSONException {
        return response;
    }
}
