package com.zenvidor.hongyan.android.function.withdrawals.request;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取提现绑定的微信账号的头像和昵称
 */
public class WeixinUserInfoRequest extends BaseRequest<WeixinUserInfoRequest.WeixinUserInfoBean> {

    public WeixinUserInfoRequest(ResponseCallback<WeixinUserInfoBean> callback) {
        super(ServerUrls.apiUrl("weixin/userinfo"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("beauty_id", AccountManager.getInstance().getAccountInfo().getUid());
        return map;
    }

    @Override
    public WeixinUserInfoBean parseResponse(JSONObject data) throws JSONException, IllegalStateException {
        return new Gson().fromJson(data.toString(), WeixinUserInfoBean.class);
    }

    public static class WeixinUserInfoBean implements IBean {
        private String nickname;
        private String headimgurl;

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }
    }
}
