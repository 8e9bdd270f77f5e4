/*
 * Carries a user's details for a microID (user id, nickname, header, role and an extra userExt
 * string) as a custom io.rong message named by the tag value. encode writes the six fields to a
 * UTF-8 JSON object, and the byte[] constructor reads them back by the same keys. writeToParcel
 * and the Parcel constructor, used by CREATOR, carry the fields in a fixed order. A JSON parse
 * failure in the byte[] constructor is logged through Logger and leaves the fields at their
 * defaults.
 */
package com.zenvidor.hongyan.android.function.voicechat.message;

import android.os.Parcel;

import com.zenvidor.hongyan.android.log.Logger;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(flag = MessageTag.NONE, value = "HY:UpperMicroNotify")
public class UpperMicroNotifyMessage extends MessageContent {

    private int microID;
    private int userID;
    private String nickName;
    private String header;
    private int role;
    private String userExt;

    public int getMicroID() {
        return microID;
    }

    public void setMicroID(int microID) {
        this.microID = microID;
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

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getUserExt() {
        return userExt;
    }

    public void setUserExt(String userExt) {
        this.userExt = userExt;
    }

    /**
     * Builds the outgoing message directly from its six values; the fields are stored as given,
     * nulls included.
     */
    public UpperMicroNotifyMessage(int microID, int userID, String nickName, String header, int role, String userExt) {
        this.microID = microID;
        this.userID = userID;
        this.nickName = nickName;
        this.header = header;
        this.role = role;
        this.userExt = userExt;
    }



    /**
     * Missing keys do not throw: optInt yields 0 and optString an empty string. So a payload with
     * only userID still decodes, with microID and role at 0 and the three strings empty.
     */
    public UpperMicroNotifyMessage(byte[] data) {
        super(data);
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            setMicroID(json.optInt("microID"));
            setUserID(json.optInt("userID"));
            setNickName(json.optString("nickName"));
            setHeader(json.optString("header"));
            setRole(json.optInt("role"));
            setUserExt(json.optString("userExt"));

        } catch (JSONException e) {
            // Only the exception text is logged, and the object is still returned. No fields are
            // set in that case, because only the JSONObject constructor can throw here.
            Logger.log("JSONException", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("microID", microID);
            json.put("userID", userID);
            // put removes a null nickName, header or userExt instead of writing it as null, so
            // that field decodes back as an empty string.
            json.put("nickName", nickName);
            json.put("header", header);
            json.put("role", role);
            json.put("userExt", userExt);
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

    /**
     * Written as int, int, string, string, int, string. The Parcel constructor must read in this
     * same order, since Parcel values carry no keys.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, microID);
        ParcelUtils.writeToParcel(dest, userID);
        ParcelUtils.writeToParcel(dest, nickName);
        ParcelUtils.writeToParcel(dest, header);
        ParcelUtils.writeToParcel(dest, role);
        ParcelUtils.writeToParcel(dest, userExt);
    }

    public static final Creator<UpperMicroNotifyMessage> CREATOR = new Creator<UpperMicroNotifyMessage>() {

        @Override
        public UpperMicroNotifyMessage createFromParcel(Parcel source) {
            return new UpperMicroNotifyMessage(source);
        }

        @Override
        public UpperMicroNotifyMessage[] newArray(int size) {
            return new UpperMicroNotifyMessage[size];
        }

    };

    public UpperMicroNotifyMessage(Parcel in) {
        setMicroID(ParcelUtils.readIntFromParcel(in));
        setUserID(ParcelUtils.readIntFromParcel(in));
        setNickName(ParcelUtils.readFromParcel(in));
        setHeader(ParcelUtils.readFromParcel(in));
        setRole(ParcelUtils.readIntFromParcel(in));
        setUserExt(ParcelUtils.readFromParcel(in));
    }

    @Override
    public String toString() {
        return "UpperMicroNotifyMessage{" +
                "microID=" + microID +
                ", userID=" + userID +
                ", nickName='" + nickName + '\'' +
                ", header='" + header + '\'' +
                ", role=" + role +
                ", userExt='" + userExt + '\'' +
                '}';
    }
}
