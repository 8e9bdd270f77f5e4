/*
 * Fetches the recommended room list from the "user/indexroom" API endpoint without body
 * parameters. It parses the response's "rooms" field into a list of RecommendRoomBean with Gson
 * and returns that list to BaseRequest from parseResponse.
 */
package com.zenvidor.hongyan.android.function.recommend.room;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendRoomRequest extends BaseRequest {
    public RecommendRoomRequest(ResponseCallback<List<RecommendRoomBean>> callback) {
        super(ServerUrls.apiUrl("user/indexroom"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        //如果不封装body,请直接return null
        return null;
    }

    @Override
    public Object parseResponse(JSONObject data) throws JSONException, IllegalStateException {
        return parseRooms(data);
    }

    public List<RecommendRoomBean> parseRooms(JSONObject data) throws JSONException, IllegalStateException{
        // A missing "rooms" key gives an empty string here, which falls through to the empty list.
        String rooms = data.optString("rooms");
        if(rooms != null){
            if(rooms.length() > 0){
                Gson gson = new Gson();
                Type listType = new TypeToken<List<RecommendRoomBean>>(){}.getType();
                // Gson parses the array text. The TypeToken subclass keeps the generic element
                // type so the elements become RecommendRoomBean and not maps.
                return gson.fromJson(rooms, listType);
            }
        }
        return new ArrayList<RecommendRoomBean>();
    }
}
