/*
 * Defines a call invitation chat message with a title, price, invitation id, invitation start
 * time, call type and countdown, tagged HY:ConversationInvite. encode and the byte[] constructor
 * carry the six fields as a UTF-8 JSON object, using the same key names as the fields.
 * writeToParcel and the Parcel constructor carry them by position. Neither form includes user
 * info. The no-argument constructor leaves every field at null or 0, for callers that fill it
 * through the setters.
 */
package com.zenvidor.hongyan.android.function.message.provide;

import android.os.Parcel;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag string identifies this content type, so sender and receiver must use the same value.
 */
@MessageTag(value = "HY:ConversationInvite", flag = MessageTag.ISCOUNTED)
public class CallInvitationMessage extends MessageContent {

    private String title;
    private String callPrice;
    /**
     * Kept as a long end to end: optLong on decode, a JSON long on encode, and readLongFromParcel
     * on the Parcel side. Reading it as an int anywhere would truncate large values.
     */
    private long startInviteTime;
    private String inviteId;//邀请id
    private int callType;
    private int countDownTime;//倒计时时间

    /**
     * countDownTime comes before callType among the arguments, and both are int, so callers must
     * pass them in exactly this order.
     */
    public CallInvitationMessage(String title, String callPrice, long startInviteTime, String inviteId, int countDownTime, int callType) {
        this.title = title;
        this.callPrice = callPrice;
        this.startInviteTime = startInviteTime;
        this.inviteId = inviteId;
        this.callType = callType;
        this.countDownTime = countDownTime;
    }

    /**
     * Reads follow writeToParcel's order, which puts inviteId before startInviteTime and
     * countDownTime last, unlike the six-argument constructor. This constructor and writeToParcel
     * must change together.
     */
    public CallInvitationMessage(Parcel in) {
        setTitle(ParcelUtils.readFromParcel(in));
        setCallPrice(ParcelUtils.readFromParcel(in));
        setInviteId(ParcelUtils.readFromParcel(in));
        setStartInviteTime(ParcelUtils.readLongFromParcel(in));
        setCallType(ParcelUtils.readIntFromParcel(in));
        setCountDownTime(ParcelUtils.readIntFromParcel(in));
    }

    public static final Creator<CallInvitationMessage> CREATOR = new Creator<CallInvitationMessage>() {

        public CallInvitationMessage createFromParcel(Parcel source) {
            return new CallInvitationMessage(source);
        }

        public CallInvitationMessage[] newArray(int size) {
            return new CallInvitationMessage[size];
        }
    };


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getTitle());
        ParcelUtils.writeToParcel(dest, getCallPrice());
        ParcelUtils.writeToParcel(dest, getInviteId());
        ParcelUtils.writeToParcel(dest, getStartInviteTime());
        ParcelUtils.writeToParcel(dest, getCallType());
        ParcelUtils.writeToParcel(dest, getCountDownTime());
    }


    public int getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public long getStartInviteTime() {
        return startInviteTime;
    }

    public void setStartInviteTime(long startInviteTime) {
        this.startInviteTime = startInviteTime;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCallPrice() {
        return callPrice;
    }

    public void setCallPrice(String callPrice) {
        this.callPrice = callPrice;
    }

    public CallInvitationMessage() {

    }

    public CallInvitationMessage(byte[] data) {

        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            Log.i("msg", jsonObj.toString());
            // Keys are read only when present, so a missing key leaves its default and never
            // throws. For example, {"inviteId":"7","callType":1} gives inviteId 7, callType 1,
            // startInviteTime 0 and countDownTime 0. Only a body that is not a JSON object reaches
            // the empty catch, which leaves all fields at their defaults.
            if (jsonObj.has("title")) {
                this.title = jsonObj.optString("title");
            }
            if (jsonObj.has("callPrice")) {
                this.callPrice = jsonObj.optString("callPrice");
            }
            if (jsonObj.has("inviteId")) {
                this.inviteId = jsonObj.optString("inviteId");
            }
            if (jsonObj.has("startInviteTime")) {
                this.startInviteTime = jsonObj.optLong("startInviteTime");
            }
            if (jsonObj.has("callType")) {
                this.callType = jsonObj.optInt("callType");
            }
            if (jsonObj.has("countDownTime")) {
                this.countDownTime = jsonObj.optInt("countDownTime");
            }
        } catch (JSONException e) {

        }

    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("title", title);
            jsonObj.put("callPrice", callPrice);
            jsonObj.put("inviteId", inviteId);
            // put drops a null title, callPrice or inviteId, and the decoder then leaves that
            // field null. The numeric fields are always written, including when they are 0.
            jsonObj.put("startInviteTime", startInviteTime);
            jsonObj.put("callType", callType);
            jsonObj.put("countDownTime", countDownTime);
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

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        // Lists all six fields for logging; user info is not part of this message.
        return "CallInvitationMessage{" +
                "title='" + title + '\'' +
                ", callPrice='" + callPrice + '\'' +
                ", startInviteTime=" + startInviteTime +
                ", inviteId='" + inviteId + '\'' +
                ", callType=" + callType +
                ", countDownTime=" + countDownTime +
                '}';
    }
}
