/*
 * Submits a report with a free-text reason together with the current account's uid; the reply body
 * is not parsed.
 */
package com.zenvidor.hongyan.android.function.message.blacklist;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报方法
 */
public class ReportTalkRequest extends BaseRequest<String> {

    private String reason;

    public ReportTalkRequest(String reason, ResponseCallback callback) {
        super(ServerUrls.apiUrl("reporttalkckV3"), callback);
        this.reason = reason;
    }

    @Override
    public Map<String, String> getParams() {
        // The uid is looked up when parameters are built, not when the request is constructed, so
        // it reflects the account held by AccountManager at that moment.
        String uid = AccountManager.getInstance().getAccountInfo().getUid();
        Map<String, String> map = new HashMap<>();
        map.put("r", reason);
        map.put("uid", uid);
        return map;
    }

    @Override
    public String parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return null;
    }

}
