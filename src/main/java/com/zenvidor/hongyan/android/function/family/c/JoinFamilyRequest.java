/*
 * Asks the server to join a family, sending family_id and invited_by, and parses the reply into a
 * FamilyJoin. Call setParams first; any value left unset goes out as 0.
 */
package com.zenvidor.hongyan.android.function.family.c;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.family.bean.FamilyJoin;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinFamilyRequest extends BaseRequest {

    private int familyId;
    private int invitedBy;
    /**
     * Kept only on the client: getParams does not send it, but it is copied onto the parsed
     * FamilyJoin, so the callback receives it alongside the server's reply.
     */
    private int currentFamilyId;

    @Override
    public Object parseResponse(JSONObject json) throws JSONException, IllegalStateException {
        return parseJoin(json);
    }

    public JoinFamilyRequest(ResponseCallback<FamilyJoin> callback) {
        super(ServerUrls.apiUrl("family/join"), callback);
    }

    public JoinFamilyRequest setParams(int familyId, int invitedBy, int currentFamilyId) {
        this.familyId = familyId;
        this.invitedBy = invitedBy;
        this.currentFamilyId = currentFamilyId;
        return this;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("family_id", "" + familyId);
        params.put("invited_by", "" + invitedBy);
        return params;
    }

    /**
     * Gson maps the whole response object onto FamilyJoin before the client-side id is attached.
     */
    public FamilyJoin parseJoin(JSONObject json) throws JSONException, IllegalStateException {
        FamilyJoin join = new Gson().fromJson(json.toString(),
                new TypeToken<FamilyJoin>() {}.getType());
        join.setCurrentFamilyId(currentFamilyId);
        return join;
    }
}
