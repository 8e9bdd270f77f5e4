/*
 * Loads one family's details into a FamilyMineInfo. setParams must come first: the family id goes
 * out with the request, while the chat room id stays on the client and is stamped onto the parsed
 * result along with the id.
 */
package com.zenvidor.hongyan.android.function.family.c;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.family.bean.FamilyMineInfo;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyInfoRequest extends BaseRequest {

    private int familyId;
    private String chatRoomId;

    @Override
    public Object parseResponse(JSONObject json) throws JSONException, IllegalStateException {
        return parseInfo(json);
    }

    public FamilyInfoRequest(ResponseCallback<FamilyMineInfo> callback) {
        super(ServerUrls.apiUrl("family/emblem"), callback);
    }

    public FamilyInfoRequest setParams(int familyId, String chatRoomId) {
        this.familyId = familyId;
        this.chatRoomId = chatRoomId;
        return this;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("family_id", "" + familyId);
        return params;
    }

    /**
     * Gson parses the whole response object, then both ids are overwritten so the result always
     * matches the request. For example, setParams(5, "r9") yields family_id 5 and chat_room_id
     * "r9" whatever the body says.
     */
    public FamilyMineInfo parseInfo(JSONObject json) throws JSONException, IllegalStateException {
        FamilyMineInfo info = new Gson().fromJson(json.toString(),
                new TypeToken<FamilyMineInfo>() {}.getType());
        info.setFamily_id(familyId);
        info.setChat_room_id(chatRoomId);
        return info;
    }
}
