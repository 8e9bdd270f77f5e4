/*
 * Fetches a red packet's details from room/redpacket/detail and builds a GetRedEnvelopeDetailBean
 * by hand. The ids are not constructor arguments: setParams must be called after construction and
 * before getParams is read. setParams returns this, so it can be chained onto the constructor.
 * parseResponse forwards the reply to parseBody, which reads the top-level fields one by one and
 * uses Gson only for the detail list.
 */
package com.zenvidor.hongyan.android.function.voicechat.request;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.voicechat.bean.GetRedEnvelopeDetailBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RedEnvelopeDetailRequest extends BaseRequest {
    private int redPacketId;
    private int roomId;


    @Override
    public Object parseResponse(JSONObject response) throws JSONException, IllegalStateException {
        return parseBody(response);
    }

    public RedEnvelopeDetailRequest(ResponseCallback<GetRedEnvelopeDetailBean> callback) {
        super(ServerUrls.apiUrl("room/redpacket/detail"), callback);
    }

    /**
     * Without this call both ids keep the int default 0, and getParams sends room_id "0" and
     * red_packet_id "0".
     */
    public RedEnvelopeDetailRequest setParams(int roomId, int redPacketId) {
        this.roomId = roomId;
        this.redPacketId = redPacketId;
        return this;
    }


    @Override
    public Map<String, String> getParams() {
        Map params = new HashMap();
        params.put("room_id", roomId + "");
        params.put("red_packet_id", redPacketId + "");
        return params;
    }

    /**
     * If uid, nickname, avatar, time, total_money or remaining_money is missing or can't be
     * converted, getInt or getString throws JSONException and the whole parse fails.
     */
    public GetRedEnvelopeDetailBean parseBody(JSONObject data) throws JSONException, IllegalStateException {
        GetRedEnvelopeDetailBean redEnvelopeDetailBean = new GetRedEnvelopeDetailBean();
        redEnvelopeDetailBean.setUid(data.getInt("uid"));
        redEnvelopeDetailBean.setNickname(data.getString("nickname"));
        redEnvelopeDetailBean.setAvatar(data.getString("avatar"));
        redEnvelopeDetailBean.setTime(data.getInt("time"));
        redEnvelopeDetailBean.setTotal_money(data.getInt("total_money"));
        redEnvelopeDetailBean.setRemaining_money(data.getInt("remaining_money"));
        // detail is read with optString, so a missing key does not throw here, unlike the fields
        // above. The array's JSON text is mapped to a list of RedEnvelope entries through the
        // generic type token.
        List<GetRedEnvelopeDetailBean.RedEnvelope> list = new Gson().fromJson(data.optString("detail"),new TypeToken<List<GetRedEnvelopeDetailBean.RedEnvelope>>() {
        }.getType());
        redEnvelopeDetailBean.setDetail(list);
        return redEnvelopeDetailBean;
    }

}
