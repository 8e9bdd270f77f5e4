/*
 * Carries one user's identity (ID, nickname, role, header, userExt) together with an int time and
 * a string reason for a lock action on that user. The fields travel as UTF-8 JSON through encode()
 * and the byte[] constructor, and through Android parcels through writeToParcel, the Parcel
 * constructor and CREATOR. The user fields use the same keys and parcel order as the kick-off
 * message, and time and reason follow them.
 */
package com.zenvidor.hongyan.android.function.voicechat.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value is the type name that ties received payloads to this class.
 */
@MessageTag(value = "HY:PadLock", flag = MessageTag.NONE)
public class PadLockMessage extends MessageContent {
    private int userID;
    private String nickName;
    private int role;
    private String header;
    private String userExt;

    /**
     * time and reason come after the user fields in the parcel layout, where position matters. In
     * the JSON only the key names matter.
     */
    private int time;
    private String reason;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * All fields start at their defaults (ints 0, strings null) until a setter fills them.
     */
    public PadLockMessage() {
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getUserExt() {
        return userExt;
    }

    public void setUserExt(String userExt) {
        this.userExt = userExt;
    }


    /**
     * Sets all seven fields at once. Any string passed as null will be missing from the encoded
     * JSON.
     */
    public PadLockMessage(int userID, String nickName, int role, String header, String userExt, int time, String reason) {
        this.userID = userID;
        this.nickName = nickName;
        this.role = role;
        this.header = header;
        this.userExt = userExt;
        this.time = time;
        this.reason = reason;
    }

    /**
     * Each missing key falls back to 0 or "". For example, {"userID":5,"time":60} gives userID 5
     * and time 60, with role 0 and nickName, header, userExt and reason all "". Invalid JSON
     * leaves every field at its default.
     */
    public PadLockMessage(byte[] data) {
        super(data);
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            setUserID(jsonObj.optInt("userID"));
            setNickName(jsonObj.optString("nickName"));

            setRole(jsonObj.optInt("role"));
            setHeader(jsonObj.optString("header"));
            setUserExt(jsonObj.optString("userExt"));

            setTime(jsonObj.optInt("time"));
            setReason(jsonObj.optString("reason"));
        } catch (JSONException e) {
        }
    }

    @Override
    public byte[] encode() {
        // Null strings are dropped by put, so the receiver decodes them as "".
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("userID", userID);
            jsonObj.put("nickName", nickName);

            jsonObj.put("role", role);
            jsonObj.put("header", header);
            jsonObj.put("userExt", userExt);

            jsonObj.put("time", time);
            jsonObj.put("reason", reason);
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order is userID, nickName, role, header, userExt, time, reason, and it must match
        // the Parcel constructor read for read.
        ParcelUtils.writeToParcel(parcel, userID);
        ParcelUtils.writeToParcel(parcel, this.nickName);

        ParcelUtils.writeToParcel(parcel, role);
        ParcelUtils.writeToParcel(parcel, this.header);
        ParcelUtils.writeToParcel(parcel, this.userExt);

        ParcelUtils.writeToParcel(parcel, this.time);
        ParcelUtils.writeToParcel(parcel, this.reason);
    }

    /**
     * Android recreates the message from a parcel through the Parcel constructor.
     */
    public static final Creator<PadLockMessage> CREATOR = new Creator<PadLockMessage>() {
        public PadLockMessage createFromParcel(Parcel source) {
            return new PadLockMessage(source);
        }

        public PadLockMessage[] newArray(int size) {
            return new PadLockMessage[size];
        }
    };

    /**
     * time is read as an int and reason as a string, in the last two positions, matching
     * writeToParcel.
     */
    public PadLockMessage(Parcel in) {
        setUserID(ParcelUtils.readIntFromParcel(in));
        setNickName(ParcelUtils.readFromParcel(in));

        setRole(ParcelUtils.readIntFromParcel(in));
        setHeader(ParcelUtils.readFromParcel(in));
        setUserExt(ParcelUtils.readFromParcel(in));

        setTime(ParcelUtils.readIntFromParcel(in));
        setReason(ParcelUtils.readFromParcel(in));
    }
}
