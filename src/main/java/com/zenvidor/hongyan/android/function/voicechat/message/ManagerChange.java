/*
 * Tells clients that a user's manager status changed, holding the nickname, the user ID and an int
 * isManager value. encode() writes the three fields as UTF-8 JSON, and the byte[] constructor
 * reads them back under stricter rules than the other messages. writeToParcel, the Parcel
 * constructor and CREATOR pass the fields through Android parcels in the order nickName, userID,
 * isManager.
 */
package com.zenvidor.hongyan.android.function.voicechat.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "HY:ManagerChange", flag = MessageTag.NONE)
public class ManagerChange extends MessageContent {

    private String nickName;
    private int userID;
    private int isManager;

    public ManagerChange() {
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getIsManager() {
        return isManager;
    }

    public void setIsManager(int isManager) {
        this.isManager = isManager;
    }

    /**
     * The read order nickName, userID, isManager is the write order in writeToParcel. Unlike the
     * other messages, the string comes first here.
     */
    public ManagerChange(Parcel in) {
        this.setNickName(ParcelUtils.readFromParcel(in));
        this.setUserID(ParcelUtils.readIntFromParcel(in));
        this.setIsManager(ParcelUtils.readIntFromParcel(in));
    }

    public ManagerChange(byte[] data) {
        super(data);
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        JSONObject object;
        try {
            object = new JSONObject(jsonStr);
            // Nothing is set unless the payload has a nickName key. When it is present, getString
            // and getInt throw on a missing key, and the catch then stops the remaining setters.
            // Example: {"nickName":"a","isManager":1} sets nickName to "a", but the failed getInt
            // on userID leaves userID and isManager at 0. A message encoded with a null nickName
            // has no nickName key at all, so all three fields stay at their defaults even though
            // userID and isManager were sent.
            if (object.has("nickName")) {
                this.setNickName(object.getString("nickName"));
                this.setUserID(object.getInt("userID"));
                this.setIsManager(object.getInt("isManager"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public byte[] encode() {
        // A null nickName is stored as no key, which makes the receiving constructor skip every
        // field.
        JSONObject object = new JSONObject();

        try {
            object.put("nickName", this.getNickName());
            object.put("userID", this.getUserID());
            object.put("isManager", this.getIsManager());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            return object.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }


    public int describeContents() {
        return 0;
    }

    /**
     * 写入外部提供的Parcel中
     */
    public void writeToParcel(Parcel parcel, int flags) {
        // The order written here is the order the Parcel constructor reads.
        ParcelUtils.writeToParcel(parcel, this.getNickName());
        ParcelUtils.writeToParcel(parcel, this.getUserID());
        ParcelUtils.writeToParcel(parcel, this.getIsManager());
    }

    /**
     * Android rebuilds the message through the Parcel constructor.
     */
    public static final Parcelable.Creator<ManagerChange> CREATOR = new Parcelable.Creator<ManagerChange>() {
        public ManagerChange createFromParcel(Parcel source) {
            return new ManagerChange(source);
        }

        public ManagerChange[] newArray(int size) {
            return new ManagerChange[size];
        }
    };

    @Override
    public String toString() {
        return "ManagerChange{" +
                "nickName='" + nickName + '\'' +
                ", userID=" + userID +
                ", isManager=" + isManager +
                '}';
    }
}
