/*
 * Request to the common_beauty_property endpoint that asks for selected properties of several
 * beauty uids on behalf of the logged-in account. getParams flattens the uid list and the wanted
 * property names into indexed form keys. parseResponse has Gson map the JSON object to a map from
 * key to BeautyProperty, whose fields follow the four wanted names. setBeautyUids lets one
 * instance be reused with new uids before each execute.
 */
package com.zenvidor.hongyan.android.function.common;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonBeautyPropertyRequest extends BaseRequest<Map<String,CommonBeautyPropertyRequest.BeautyProperty>> {

    /**
     * May be null or empty, in which case no beauty_uids entries are sent.
     */
    private List<String> beautyUids;


    /**
     * Sent as want[0] to want[3]; BeautyProperty has one field for each of these names.
     */
    private String[] wantedKeys = new String[]{"live_status","talk_status","talk_text","voice_talk_price"};

    @Override
    public Map<String,CommonBeautyPropertyRequest.BeautyProperty> parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseBeautyProperties(response);
    }

    public CommonBeautyPropertyRequest(List<String> beautyUids,
                                       ResponseCallback<Map<String,BeautyProperty>> callback) {
        super(ServerUrls.apiUrl("common_beauty_property"), callback);
        this.beautyUids = beautyUids;
    }

    public void setBeautyUids(List<String> beautyUids){
        this.beautyUids = beautyUids;
    }


    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        int len,i;

        if (beautyUids != null && beautyUids.size() > 0) {
            len = beautyUids.size();
            for (i=0; i<len; i++) {
                // For example, the uids ["7", "12"] become beauty_uids[0]=7 and beauty_uids[1]=12.
                params.put("beauty_uids[" + i + "]", beautyUids.get(i));
            }
        }

        if (wantedKeys != null && wantedKeys.length > 0){
            for (i=0,len=wantedKeys.length; i<len; i++){
                params.put("want[" + i + "]",wantedKeys[i]);
            }
        }
        // The requesting account's uid is added last, under the key uid.
        params.put("uid", AccountManager.getInstance().getAccountInfo().getUid());

        return params;
    }

    public Map<String,BeautyProperty> parseBeautyProperties(JSONObject response) throws JSONException, IllegalStateException{
        // Each top-level JSON key becomes a map key, and its value is bound to a BeautyProperty by
        // field name.
        return new Gson().fromJson(response.toString(),new TypeToken<Map<String,BeautyProperty>>(){}.getType());
    }


    /**
     * Field names equal the JSON property names, which is how Gson fills them. talk_status is a
     * nested object bound to TalkStatus.
     */
    public class BeautyProperty implements IBean{
        int live_status;
        TalkStatus talk_status;
        private String talk_text;
        private int voice_talk_price;

        public void setLive_status(int live_status) {
            this.live_status = live_status;
        }

        public int getLive_status() {
            return live_status;
        }

        public void setTalk_status(TalkStatus talk_status) {
            this.talk_status = talk_status;
        }

        public TalkStatus getTalk_status() {
            return talk_status;
        }

        public String getTalk_text() {
            return talk_text;
        }

        public void setTalk_text(String talk_text) {
            this.talk_text = talk_text;
        }

        public int getVoice_talk_price() {
            return voice_talk_price;
        }

        public void setVoice_talk_price(int voice_talk_price) {
            this.voice_talk_price = voice_talk_price;
        }
    }

    /**
     * Target for the nested talk_status object; it holds the integer flags can_voice and can_video
     * exactly as the server sends them.
     */
    public class TalkStatus implements IBean, Serializable{
        private int can_voice;
        private int can_video;

        public void setCan_voice(int can_voice) {
            this.can_voice = can_voice;
        }

        public int getCan_voice() {
            return can_voice;
        }

        public void setCan_video(int can_video) {
            this.can_video = can_video;
        }

        public int getCan_video() {
            return can_video;
        }
    }

}
