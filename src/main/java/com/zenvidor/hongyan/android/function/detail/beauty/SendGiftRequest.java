/*
 * Sends a gift to a beauty through sendgift_v2 and builds the GiftBean result. loadParams must be
 * called before the request runs, because it copies the target uid, gift, grid position, scene,
 * relate id and combo count into the fields that getParams and parseResponse read. The num_type
 * sent and the count put on the result both come from GiftGridAdapter's static data at the stored
 * grid position. For scene 1, the reply is also read as a GiftUpgradeBean, which can post an
 * app-wide event and adds honey and upgrade details to the result.
 */
package com.zenvidor.hongyan.android.function.detail.beauty;

import android.text.TextUtils;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.gift.GiftBean;
import com.zenvidor.hongyan.android.function.gift.GiftGridAdapter;
import com.zenvidor.hongyan.android.function.gift.SendGiftActivity;
import com.zenvidor.hongyan.android.function.message.bean.GiftUpgradeBean;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.utils.request.BaseRequest.ResponseCallback;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendGiftRequest extends BaseRequest {
    private SendGiftActivity.GiftSendParams sendGiftParams;

    private int giftArrayIndex, giftId, scene, relateId, lianNum;
    private String beautyUid, relateBeautyNickName;
    private GiftBean giftBean;


    public SendGiftRequest(ResponseCallback<GiftBean> reponseCallback) {
        super(ServerUrls.apiUrl("sendgift_v2"), reponseCallback);
        disableRetry();
    }

    /**
     * sendGiftParams and its gift must be non-null, because gift.getId() is read here. extraOne
     * becomes the related nickname and count becomes lian_num. Calling this again overwrites every
     * field.
     */
    public void loadParams(SendGiftActivity.GiftSendParams sendGiftParams) {
        this.sendGiftParams = sendGiftParams;
        this.beautyUid = this.sendGiftParams.girlId;
        this.giftArrayIndex = this.sendGiftParams.position;
        this.giftBean = this.sendGiftParams.gift;
        this.giftId = giftBean.getId();
        this.scene = this.sendGiftParams.scene;
        this.relateId = this.sendGiftParams.relateId;
        this.relateBeautyNickName = this.sendGiftParams.extraOne;
        this.lianNum = this.sendGiftParams.count;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // num_type is 0 when GiftGridAdapter reports a number of 1 for this position. Otherwise it
        // is the index of the gift-array entry at that position, so an entry whose getIndex() is 3
        // sends "3".
        if (GiftGridAdapter.getGiftNum(giftArrayIndex) == 1) {
            params.put("num_type", Integer.toString(0));
        } else {
            params.put("num_type", Integer.toString(GiftGridAdapter.getGiftArray().get(giftArrayIndex).getIndex()));
        }
        params.put("gift_id", Integer.toString(giftId));
        params.put("beauty_uid", beautyUid);
        params.put("scene", Integer.toString(scene));
        params.put("relate_id", Integer.toString(relateId));
        params.put("lian_num", Integer.toString(lianNum));
        return params;
    }

    @Override
    public GiftBean parseResponse(JSONObject data) throws JSONException, IllegalStateException {
        GiftBean GiftResult = null;
        GiftUpgradeBean upgradeBean = null;

        // Only scene 1 replies are parsed as a GiftUpgradeBean. For any other scene upgradeBean
        // stays null, so no event is posted and no honey or upgrade data is added.
        if (scene == 1) {
            Gson gson = new Gson();
            upgradeBean = gson.fromJson(data.toString(), GiftUpgradeBean.class);
            // The event is posted only when the reply carries an upgrade gift with a current level
            // name. A scene 1 reply without one still yields a result, with honey copied, but
            // posts no event.
            if (upgradeBean != null && upgradeBean.getQinmi_upgrade_gift() != null && upgradeBean.getQinmi_upgrade_gift().getCurrent_qinmi_level_name() != null) {
                sfApplication.postEvent(upgradeBean);
            }
        }
        // The result is built from the gift chosen in loadParams, and the reply's fields are then
        // layered on top of it.
        GiftResult = new GiftBean(giftBean);

        if (upgradeBean != null) {
            GiftResult.setHoney(String.valueOf(upgradeBean.getHoney()));
            GiftResult.setQinmi_upgrade_gift(upgradeBean.getQinmi_upgrade_gift());
        }
        if (!TextUtils.isEmpty(relateBeautyNickName)) {
            GiftResult.setRelateBeautyNickName(relateBeautyNickName);
        }
        // is_burst and svg are set only when the reply has those keys; otherwise they keep
        // whatever the copy constructor gave them.
        if (data.has("is_burst")) {
            GiftResult.setIs_burst(data.optInt("is_burst"));
        }
        if (data.has("svg")) {
            GiftResult.setSvg(data.optString("svg"));
        }
        // Count and gift_array both get GiftGridAdapter's number for the stored position, not
        // lianNum, which is only sent as lian_num.
        GiftResult.setCount(GiftGridAdapter.getGiftNum(giftArrayIndex));
        GiftResult.setGift_array(GiftGridAdapter.getGiftNum(giftArrayIndex));
        GiftResult.setTargetId(beautyUid);

        // The avatar comes from extraTwo and the send scene repeats scene; both are skipped when
        // no params have been loaded.
        if (sendGiftParams != null) {
            GiftResult.setTargetAvatar(sendGiftParams.extraTwo);
            GiftResult.setSend_gift_scene(sendGiftParams.scene);
        }
        return GiftResult;

    }
}
