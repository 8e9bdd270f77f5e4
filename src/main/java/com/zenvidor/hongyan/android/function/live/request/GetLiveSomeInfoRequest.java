/*
 * Fetches summary info for several live rooms by sending the non-empty entries of ids as indexed
 * form parameters and parsing the reply's "list" JSON array into LiveSomeInfo objects with Gson.
 * getParams builds the request body, and parseResponse hands the parsed list back through
 * BaseRequest.
 */
package com.zenvidor.hongyan.android.function.live.request;

import android.text.TextUtils;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLiveSomeInfoRequest extends BaseRequest {
    private List<String> ids;

    /**
     * Protected, so only this package or subclasses can construct it; it passes a null URL and a
     * null listener up to BaseRequest.
     */
    protected GetLiveSomeInfoRequest() {
        super((String) null, (BaseRequest.ResponseCallback) null);
    }

    @Override
    public Object parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        List<LiveSomeInfo> parseList = parseList(response);
        return parseList;

    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        if (ids != null) {
            int length = ids.size();
            // n counts only the entries that were kept, so the parameter indexes stay contiguous:
            // ids ["7", "", "9"] become ids[0]=7 and ids[1]=9.
            int n = 0;
            for (int i = 0; i < length; i++) {
                if (!TextUtils.isEmpty(ids.get(i))) {
                    params.put("ids[" + n + "]", ids.get(i));
                    n++;
                }
            }
        }
        return params;
    }

    public List<LiveSomeInfo> parseList(JSONObject response) throws JSONException,
            IllegalStateException {
        // getString throws JSONException when "list" is missing. Gson fills the fields by name, so
        // the field names must match the JSON keys.
        return new Gson().fromJson(response.getString("list"), new TypeToken<List<LiveSomeInfo>>() {
        }.getType());
    }

    /**
     * A non-static inner class whose fields mirror the server keys id, duration, person_num and
     * is_live.
     */
    public class LiveSomeInfo implements IBean {
        private int id;
        private int duration;
        private int person_num;
        private int is_live;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getPerson_num() {
            return person_num;
        }

        public void setPerson_num(int person_num) {
            this.person_num = person_num;
        }

        public int getIs_live() {
            return is_live;
        }

        public void setIs_live(int is_live) {
            this.is_live = is_live;
        }
        //is_live 为 1 表示正在直播
        public boolean isLive() {
            // Any value other than 1, including the default 0, gives false.
            return is_live == 1 ? true : false;
        }

    }

}
