/*
 * Carries a text, a url and a numeric type, one of the four constants below, as a custom io.rong
 * message named by the tag value. encode serialises the three fields to a UTF-8 JSON object, and
 * the byte[] constructor parses them back by the same key names. writeToParcel and the Parcel
 * constructor, used by CREATOR, move the fields through a Parcel in the fixed order msgContent,
 * url, txtMsgType. Nothing checks that txtMsgType is one of the constants, so any int passes
 * through both paths unchanged.
 */
package com.zenvidor.hongyan.android.function.voicechat.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(flag = MessageTag.NONE, value = "HY:ChatRoomSpecialTxtMsg")
public class PublicMessage extends MessageContent {

    public static final int FAMILY_BADGE = 0;   //家族勋章推送
    public static final int EGG = 1; // 砸蛋提示消息
    public static final int GIFT = 2; // 送礼物消息
    public static final int RED_ENVELOP = 3; // 红包提示消息


    private String msgContent;
    private String url;
    private int txtMsgType; // 消息类型（0:家族勋章推送 1：砸蛋提示消息  2：送礼物消息 3：红包消息）

    public PublicMessage(String msgContent, String url, int txtMsgType) {
        this.msgContent = msgContent;
        this.url = url;
        this.txtMsgType = txtMsgType;
    }

    /**
     * Missing keys do not fail: optString gives an empty string and optInt gives 0, so a payload
     * without txtMsgType reads as FAMILY_BADGE. A JSON parse error is swallowed and leaves both
     * strings null and txtMsgType at 0.
     */
    public PublicMessage(byte[] data) {
        super(data);
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            setMsgContent(json.optString("msgContent"));
            setUrl(json.optString("url"));
            setTxtMsgType(json.optInt("txtMsgType"));
        } catch (JSONException e) {
        }
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTxtMsgType() {
        return txtMsgType;
    }

    public void setTxtMsgType(int txtMsgType) {
        this.txtMsgType = txtMsgType;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // put drops a null msgContent or url from the JSON instead of writing a null value, so
            // after a round trip through the byte[] constructor that field comes back as an empty
            // string.
            json.put("msgContent", msgContent);
            json.put("url", url);
            json.put("txtMsgType", txtMsgType);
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, msgContent);
        ParcelUtils.writeToParcel(dest, url);
        ParcelUtils.writeToParcel(dest, txtMsgType);

    }

    public static final Creator<PublicMessage> CREATOR = new Creator<PublicMessage>() {

        @Override
        public PublicMessage createFromParcel(Parcel source) {
            return new PublicMessage(source);
        }

        @Override
        public PublicMessage[] newArray(int size) {
            return new PublicMessage[size];
        }

    };

    /**
     * Must read in exactly the order writeToParcel writes: two strings, then the int.
     */
    public PublicMessage(Parcel in) {
        setMsgContent(ParcelUtils.readFromParcel(in));
        setUrl(ParcelUtils.readFromParcel(in));
        setTxtMsgType(ParcelUtils.readIntFromParcel(in));
    }
}
