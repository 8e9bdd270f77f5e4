/*
 * Defines a call invitation chat message with a title, price, invitation id and call type, under
 * the tag HY:ConversationInviteForOne. encode and the byte[] constructor carry the fields as a
 * UTF-8 JSON object, where price travels under the key callPrice. writeToParcel and the Parcel
 * constructor carry the fields by position. Neither form writes or reads user info, so any user
 * info set on the base message is not carried across either round trip.
 */
package com.zenvidor.hongyan.android.function.message.provide;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频邀请消息
 */
@MessageTag(value = "HY:ConversationInviteForOne", flag = MessageTag.ISCOUNTED)
public class BeautyCallInvitationMessage extends MessageContent {

    private String title;
    private String price;
    private String inviteId;//邀请id
    private int callType;

    public BeautyCallInvitationMessage(String title, String price, String inviteId, int callType) {
        this.title = title;
        this.price = price;
        this.inviteId = inviteId;
        this.callType = callType;
    }

    public BeautyCallInvitationMessage(byte[] data) {

        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Each key is read only when present, so a missing key leaves its field at null or 0
            // instead of stopping the parse, and later keys are still read. For example,
            // {"title":"a"} gives title a, price null and callType 0.
            if (jsonObj.has("title")) {
                this.title = jsonObj.optString("title");
            }
            if (jsonObj.has("callPrice")) {
                // The wire key callPrice fills the price field. Because the names differ, encode
                // must write price under this same key.
                this.price = jsonObj.optString("callPrice");
            }
            if (jsonObj.has("inviteId")) {
                this.inviteId = jsonObj.optString("inviteId");
            }
            if (jsonObj.has("callType")) {
                this.callType = jsonObj.optInt("callType");
            }
        } catch (JSONException e) {
        }
    }

    public BeautyCallInvitationMessage(Parcel in) {
        setTitle(ParcelUtils.readFromParcel(in));
        setPrice(ParcelUtils.readFromParcel(in));
        setInviteId(ParcelUtils.readFromParcel(in));
        setCallType(ParcelUtils.readIntFromParcel(in));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public static final Parcelable.Creator<BeautyCallInvitationMessage> CREATOR = new Parcelable.Creator<BeautyCallInvitationMessage>() {

        @Override
        public BeautyCallInvitationMessage createFromParcel(Parcel source) {
            return new BeautyCallInvitationMessage(source);
        }

        @Override
        public BeautyCallInvitationMessage[] newArray(int size) {
            return new BeautyCallInvitationMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 序列化过程
     *
     * @param dest
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order title, price, inviteId, callType must match the Parcel constructor's reads,
        // which go by position.
        ParcelUtils.writeToParcel(dest, getTitle());
        ParcelUtils.writeToParcel(dest, getPrice());
        ParcelUtils.writeToParcel(dest, getInviteId());
        ParcelUtils.writeToParcel(dest, getCallType());
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("title", title);
            // A null price removes the key, since org.json's put drops null values. The byte[]
            // constructor then skips the absent key and leaves price null, so the round trip still
            // holds.
            jsonObj.put("callPrice", price);
            jsonObj.put("inviteId", inviteId);
            jsonObj.put("callType", callType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }
}
