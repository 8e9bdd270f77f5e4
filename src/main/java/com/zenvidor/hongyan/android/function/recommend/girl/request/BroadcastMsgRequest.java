/*
 * Fetches broadcast messages newer than a time stored in private preferences under msg_time.
 * getParams loads that time and sends it as the time parameter only when it is positive, so the
 * first request carries no time. parseMessages turns the response list into BroadcastMsg objects
 * and saves the time of the last one for the next request. getParams has to run before
 * parseMessages, because it opens the preferences that saving writes to.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.request;

import android.content.Context;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.BroadcastMsg;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastMsgRequest extends BaseRequest {

    private PreferenceHelper preferences;
    /**
     * Last saved message time; 0 means that none is stored yet.
     */
    private int lastTime;

    public BroadcastMsgRequest(ResponseCallback<List<BroadcastMsg>> callback) {
        super(ServerUrls.apiUrl("msgbroadcast"), callback);
    }

    /**
     * Lets a caller or subclass apply the same time tracking to another endpoint.
     */
    public BroadcastMsgRequest(ResponseCallback<List<BroadcastMsg>> callback, String url) {
        super(url, callback);
    }

    private void loadLastTime() {
        preferences = PreferenceHelper.getInstance(sfApplication.getAppContext(), "preference_msg_broadcast",
                Context.MODE_PRIVATE);
        lastTime = preferences.getInt("msg_time", 0);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        loadLastTime();
        Logger.debug("BroadcastMsgRequest","time=  "+lastTime);
        if (lastTime > 0) {
            params.put("time", Integer.toString(lastTime));
        }
        return params;
    }

    @Override
    public Object parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseMessages(response);
    }

    public List<BroadcastMsg> parseMessages(JSONObject response) throws JSONException, IllegalStateException {
        // Stays null when the response has no list key, and null is then returned.
        List<BroadcastMsg> items = null;
        if (response.has("list")) {
            Gson gson = new Gson();
            items = gson.fromJson(response.getString("list"), new TypeToken<List<BroadcastMsg>>() {
            }.getType());
        }
        saveLastTime(items);
        return items;
    }

    private void saveLastTime(List<BroadcastMsg> items) {
        if (items != null && items.size() > 0) {
            // Takes the time of the last element, not the largest: for times 100, 130, 120 it
            // saves 120.
            lastTime = items.get(items.size() - 1).getTime();
            preferences.putInt("msg_time", lastTime);
            // The commit writes the value so that the next getParams call reads it.
            preferences.commit();
        }
    }
}
