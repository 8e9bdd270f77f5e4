/*
 * Requests a short profile for a uid and beauty uid pair and turns the JSON reply into a
 * CommonUserShortInfo. Parsing also copies the reply's svip value onto the current account through
 * AccountManager before mapping, so one call updates shared account state as a side effect.
 * Mapping uses Gson on the whole object, matching JSON keys to the inner class's field names.
 */
package com.zenvidor.hongyan.android.common.request;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.common.ExtInfo;
import com.zenvidor.hongyan.android.function.mine.bean.UserBean;
import com.zenvidor.hongyan.android.function.message.bean.CommonTalkLimitsBean.QinmiData;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取主人短信息
 */
public class CommonUserShortInfoRequest extends BaseRequest {
    private String uid;
    private String beautyUid;

    public CommonUserShortInfoRequest(String uid, String beautyUid, ResponseCallback<CommonUserShortInfo> listener) {
        // The endpoint path is fixed here; only the two ids vary per instance.
        super(ServerUrls.apiUrl("common_user_shortinfo"), listener);
        this.uid = uid;
        this.beautyUid = beautyUid;
    }

    @Override
    public Map<String, String> getParams() {
        // Both ids go in unchanged under the keys uid and beauty_uid; a fresh map is built on each
        // call.
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("beauty_uid", beautyUid);
        return map;
    }

    @Override
    public Object parseResponse(JSONObject jsonObject) throws JSONException, IllegalStateException {
        return parseShortInfo(jsonObject);
    }

    public CommonUserShortInfo parseShortInfo(JSONObject json) throws JSONException, IllegalStateException {
        // optInt yields 0 when svip is missing or not a number, so such a reply resets the
        // account's svip to 0.
        int svip = json.optInt("svip");
        // The account update happens before Gson runs, so it stays in effect even if the mapping
        // below throws.
        AccountManager.getInstance().getAccountInfo().setSvip(svip);
        Gson gson = new Gson();
        // The JSON is serialized back to text only so Gson can read it; a new Gson instance is
        // made per parse.
        return gson.fromJson(json.toString(), CommonUserShortInfo.class);
    }

    /**
     * Gson fills these fields by exact name with no renaming, so each field must match its server
     * key; absent keys leave ints at 0 and objects null.
     */
    public class CommonUserShortInfo implements IBean {

        private String uid;

        private String header;

        private int svip;

        private int level;

        private String nickname;

        private int honey_level;

        private int exp;

        private int user_fans_num;

        private int attent_num;

        private int if_attend;

        /**
         * Read by Gson into ExtInfo as a nested object.
         */
        private ExtInfo u_ext;

        private int is_others_in_myblacklist;

        /**
         * id_card and car_id share the UserBean.Auth type and are each mapped from their own
         * nested object.
         */
        private UserBean.Auth id_card;

        private UserBean.Auth car_id;

        /**
         * Mapped through the nested QinmiData type from CommonTalkLimitsBean.
         */
        private QinmiData qinmi_data;

        public ExtInfo getU_ext() {
            return u_ext;
        }

        public void setU_ext(ExtInfo u_ext) {
            this.u_ext = u_ext;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getHeader() {
            return header;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public int getSvip() {
            return svip;
        }

        public void setSvip(int svip) {
            this.svip = svip;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getHoney_level() {
            return honey_level;
        }

        public void setHoney_level(int honey_level) {
            this.honey_level = honey_level;
        }

        public int getExp() {
            return exp;
        }

        public void setExp(int exp) {
            this.exp = exp;
        }

        public int getUser_fans_num() {
            return user_fans_num;
        }

        public void setUser_fans_num(int user_fans_num) {
            this.user_fans_num = user_fans_num;
        }

        public int getAttent_num() {
            return attent_num;
        }

        public void setAttent_num(int attent_num) {
            this.attent_num = attent_num;
        }

        public int getIf_attend() {
            return if_attend;
        }

        public void setIf_attend(int if_attend) {
            this.if_attend = if_attend;
        }

        public int getIs_others_in_myblacklist() {
            return is_others_in_myblacklist;
        }

        public void setIs_others_in_myblacklist(int is_others_in_myblacklist) {
            this.is_others_in_myblacklist = is_others_in_myblacklist;
        }

        public UserBean.Auth getCar_id() {
            return car_id;
        }

        public void setCar_id(UserBean.Auth car_id) {
            this.car_id = car_id;
        }

        public UserBean.Auth getId_card() {
            return id_card;
        }

        public void setId_card(UserBean.Auth id_card) {
            this.id_card = id_card;
        }

        public QinmiData getQinmi_data() {
            return qinmi_data;
        }

        public void setQinmi_data(QinmiData qinmi_data) {
            this.qinmi_data = qinmi_data;
        }
    }
}
