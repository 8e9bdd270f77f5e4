package com.zenvidor.hongyan.android.function.message.provide;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私聊中的礼物消息
 * title/content/reward 为显示的文字, direction 为 "1" 表示由发送者送出, iconID 为礼物 id,
 * count 礼物个数, giftUrl 礼物大图, honey 增加的亲密度, qinmiLevel 送礼时的亲密等级, svgaGiftUrl 礼物动画
 */
@MessageTag(value = "HY:gift", flag = MessageTag.ISCOUNTED|MessageTag.ISPERSISTED)
public class GiftMessage extends MessageContent {
    private String title;
    private String content;
    private String reward;
    private String direction;
    private String iconID;
    private String count;
    private String giftUrl;
    private int honey;
    private int qinmiLevel;
    private String svgaGiftUrl;

    public GiftMessage(String title, String content, String reward, String direction, String iconID, String count, String giftUrl, int honey, int qinmiLevel) {
        this.title = title;
        this.content = content;
        this.reward = reward;
        this.direction = direction;
        this.iconID = iconID;
        this.count = count;
        this.giftUrl = giftUrl;
        this.honey = honey;
        this.qinmiLevel = qinmiLevel;
    }

    public GiftMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (jsonStr == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            title = json.optString("title");
            content = json.optString("content");
            reward = json.optString("reward");
            direction = json.optString("direction");
            iconID = json.optString("iconID");
            count = json.optString("count");
            giftUrl = json.optString("giftUrl");
            honey = json.optInt("honey");
            qinmiLevel = json.optInt("qinmiLevel");
            svgaGiftUrl = json.optString("svgaGiftUrl");
            if (json.has("user")) {
                setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("title", title);
            json.put("content", content);
            json.put("reward", reward);
            json.put("direction", direction);
            json.put("iconID", iconID);
            json.put("count", count);
            json.put("giftUrl", giftUrl);
            json.put("honey", honey);
            json.put("qinmiLevel", qinmiLevel);
            json.put("svgaGiftUrl", svgaGiftUrl);
            if (getJSONUserInfo() != null) {
                json.putOpt("user", getJSONUserInfo());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getReward() {
        return reward;
    }

    public String getIconID() {
        return iconID;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public int getHoney() {
        return honey;
    }

    public String getSvgaGiftUrl() {
        return svgaGiftUrl;
    }

    public void setSvgaGiftUrl(String svgaGiftUrl) {
        this.svgaGiftUrl = svgaGiftUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, reward);
        ParcelUtils.writeToParcel(dest, direction);
        ParcelUtils.writeToParcel(dest, iconID);
        ParcelUtils.writeToParcel(dest, count);
        ParcelUtils.writeToParcel(dest, giftUrl);
        ParcelUtils.writeToParcel(dest, honey);
        ParcelUtils.writeToParcel(dest, qinmiLevel);
        ParcelUtils.writeToParcel(dest, svgaGiftUrl);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public GiftMessage(Parcel in) {
        title = ParcelUtils.readFromParcel(in);
        content = ParcelUtils.readFromParcel(in);
        reward = ParcelUtils.readFromParcel(in);
        direction = ParcelUtils.readFromParcel(in);
        iconID = ParcelUtils.readFromParcel(in);
        count = ParcelUtils.readFromParcel(in);
        giftUrl = ParcelUtils.readFromParcel(in);
        honey = ParcelUtils.readIntFromParcel(in);
        qinmiLevel = ParcelUtils.readIntFromParcel(in);
        svgaGiftUrl = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public static final Creator<GiftMessage> CREATOR = new Creator<GiftMessage>() {
        @Override
        public GiftMessage createFromParcel(Parcel source) {
            return new GiftMessage(source);
        }

        @Override
        public GiftMessage[] newArray(int size) {
            return new GiftMessage[size];
        }
    };
}
