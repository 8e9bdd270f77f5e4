/*
 * Fetches the ids of gifts offered in one scene, sending the scene number as the only parameter.
 * parseResponse saves the raw "gift_ids" JSON through GiftManager under the key that loadCache
 * reads for that scene, then decodes it to an int array for the callback.
 */
package com.zenvidor.hongyan.android.function.gift;

import android.text.TextUtils;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendGiftListRequest extends BaseRequest<int[]> {

    private int scene;

    public SendGiftListRequest(int scene, ResponseCallback<int[]> callback) {
        super(ServerUrls.apiUrl("sendgiftlist_v2"), callback);
        this.scene = scene;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("scene", Integer.toString(scene));
        return params;
    }

    /**
     * Only scenes 0, 1, 11 and 9 are saved; any other scene is still decoded. A value such as
     * "[3,7,12]" is stored as is and returned as {3, 7, 12}. A missing field gives an empty
     * string, which saves nothing and which Gson decodes to null.
     */
    public int[] parseResponse(JSONObject jsonObject) throws JSONException, IllegalStateException {
        String stringToParse = jsonObject.optString("gift_ids");
        if (!TextUtils.isEmpty(stringToParse)) {
            if(scene == 0) {
                GiftManager.getInstance().saveString("gift_send_list_LIVE", stringToParse);
            }else if(scene == 1) {
                GiftManager.getInstance().saveString("gift_send_list_im", stringToParse);
            }else if(scene == 11) {
                GiftManager.getInstance().saveString("gift_send_list_chatroom", stringToParse);
            } else if (scene == 9) {
                GiftManager.getInstance().saveString("gift_send_list_chatroom_normal", stringToParse);
            }
        }
        return new Gson().fromJson(stringToParse, new TypeToken<int[]>() {
        }.getType());
    }

}
