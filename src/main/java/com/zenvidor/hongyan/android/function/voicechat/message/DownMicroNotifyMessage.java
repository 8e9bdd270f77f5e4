/*
 * Announces that a user has left a microphone slot in a voice chat room, carrying the slot ID, the
 * user ID, a nickname and an avatar string. The values go out as UTF-8 JSON through encode and the
 * byte-array constructor, and between Android components through writeToParcel and the Parcel
 * constructor. Each pair must use the same keys or the same order. Unlike the sibling message
 * classes, JSON decode failures are logged instead of silently ignored.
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

@MessageTag(value = "HY:DownMicroNotify", flag = 0)
public class DownMicroNotifyMessage extends MessageContent {

    private int microID;//麦位ID
    private int userID;//用户ID
    private String nickName;//用户昵称
    private String header;//用户头像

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

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel through the Parcel
     * constructor.
     */
    public static final Creator<DownMicroNotifyMessage> CREATOR = new Creator<DownMicroNotifyMessage>() {
        public DownMicroNotifyMessage createFromParcel(Parcel parcel) {
            return new DownMicroNotifyMessage(parcel);
        }

        public DownMicroNotifyMessage[] newArray(int size) {
            return new DownMicroNotifyMessage[size];
        }
    };

    /**
     * Builds an outgoing notification; any of the values can later be replaced through the setters
     * before encode.
     */
    public DownMicroNotifyMessage(int microID, int userID, String nickName, String header) {
        this.microID = microID;
        this.userID = userID;
        this.nickName = nickName;
        this.header = header;
    }

    /**
     * Inverse of encode. Missing ints become 0 through optInt and missing strings become ""
     * through optString, so {"microID":2,"userID":7} gives nickName "" and header "".
     */
    public DownMicroNotifyMessage(byte[] data) {
        super(data);

        String jsonStr = null;

        try {
            // UTF-8 is always supported on Android, so this catch is not expected to run.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {

            // Only this parse can throw. When it fails, all four fields keep their defaults, so
            // nickName and header stay null, not "" as they would for missing keys.
            JSONObject jsonObj = new JSONObject(jsonStr);
            this.setMicroID(jsonObj.optInt("microID"));
            this.setUserID(jsonObj.optInt("userID"));
            this.setNickName(jsonObj.optString("nickName"));
            this.setHeader(jsonObj.optString("header"));
        } catch (JSONException e) {

            // Logs the parse error message under the tag "JSONException" and leaves the object
            // with default values.
            Logger.error("JSONException", e.getMessage());
        }
    }

    /**
     * Writes the four fields under the keys the byte-array constructor reads. A null nickName or
     * header is dropped from the JSON by the Android JSONObject and decodes as "" on the receiving
     * side. null is returned only if the UTF-8 conversion throws.
     */
    @Override
    public byte[] encode() {


        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("microID", this.getMicroID());
            jsonObj.put("userID", this.getUserID());
            jsonObj.put("nickName", this.getNickName());
            jsonObj.put("header", this.getHeader());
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

    /**
     * Reads microID, userID, nickName and header in the same order writeToParcel writes them; the
     * Parcel holds no keys, so the two orders must match exactly.
     */
    public DownMicroNotifyMessage(Parcel parcel) {
        this.setMicroID(ParcelUtils.readIntFromParcel(parcel));
        this.setUserID(ParcelUtils.readIntFromParcel(parcel));
        this.setNickName(ParcelUtils.readFromParcel(parcel));
        this.setHeader(ParcelUtils.readFromParcel(parcel));
    }

    /**
     * Write order here sets the read order of the Parcel constructor; ints come first, then the
     * two strings.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelUtils.writeToParcel(parcel, this.getMicroID());
        ParcelUtils.writeToParcel(parcel, this.getUserID());
        ParcelUtils.writeToParcel(parcel, this.getNickName());
        ParcelUtils.writeToParcel(parcel, this.getHeader());
    }

    /**
     * Lists all four fields for logging, with strings in single quotes.
     */
    @Override
    public String toString() {
        return "DownMicroNotifyMessage{" +
                "microID=" + microID +
                ", userID=" + userID +
                ", nickName='" + nickName + '\'' +
                ", header='" + header + '\'' +
                '}';
    }
}
