/*
 * Requests the launch cover from "app/cover", sending the cached cover id. Gson maps the JSON
 * reply into a Cover that holds an Img and a ChatBanner. LaunchPageActivity stores the Img's src
 * and id for the next launch.
 */
package com.zenvidor.hongyan.android.activity;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.message.bean.ChatBanner;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页封面请求
 */

public class LauncherPageCoverRequest extends BaseRequest {
    private String coverId;

    public LauncherPageCoverRequest(String id, ResponseCallback v) {
        super(ServerUrls.apiUrl("app/cover"), v);
        // LaunchPageActivity passes "0" when it has no cover id cached.
        coverId = id;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("id", coverId);
        return params;
    }

    @Override
    public Object parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseCover(response);
    }

    public Cover parseCover(JSONObject jobj) throws JSONException, IllegalStateException {
        Gson gson = new Gson();
        // Gson fills fields by name from the keys "img" and "chat_banner"; a missing key leaves
        // that field null.
        Cover cover = gson.fromJson(jobj.toString(), Cover.class);

        return cover;
    }

    public class Cover implements IBean {
        Img img;
        ChatBanner chat_banner;

        public Img getImg() {
            return img;
        }

        public void setImg(Img img) {
            this.img = img;
        }

        public ChatBanner getChat_banner() {
            return chat_banner;
        }

        public void setChat_banner(ChatBanner chat_banner) {
            this.chat_banner = chat_banner;
        }
    }

    class Img implements IBean {
        /**
         * src is the image URL that the splash screen loads, and id is sent back on the next
         * request.
         */
        String src;
        String id;

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
