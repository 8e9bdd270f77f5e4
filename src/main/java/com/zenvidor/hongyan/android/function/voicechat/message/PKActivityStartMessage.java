/*
 * Announces the start of a PK activity between a blue side and a red side. Each side has an int
 * ID, a name and a portrait string, and the message also carries the theme, the activity ID and an
 * int CleanMicro value. encode() and the byte[] constructor convert all nine fields to and from
 * UTF-8 JSON, using the field names as keys. writeToParcel and the Parcel constructor, through
 * CREATOR, pass the same nine fields through Android parcels in one fixed order that both sides
 * must share.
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

/**
 * With no flag given, the library's default flag applies. The tag value is the type name that both
 * sending and receiving clients must use.
 */
@MessageTag(value = "HY:PKActivityStart")
public class PKActivityStartMessage extends MessageContent {

    private String PKTheme;
    private String PKActivityID;
    private int blueID;
    private String blueName;
    private String bluePortrait;
    private int redID;
    private String redName;
    private String redPortrait;
    /**
     * Its JSON key is "CleanMicro" with a capital C, unlike the other keys. encode() and the
     * byte[] constructor both use that exact spelling, and JSON keys are case-sensitive, so
     * "cleanMicro" from a sender would read as 0.
     */
    private int CleanMicro;

    public String getPKTheme() {
        return PKTheme;
    }

    public void setPKTheme(String PKTheme) {
        this.PKTheme = PKTheme;
    }

    public String getPKActivityID() {
        return PKActivityID;
    }

    public void setPKActivityID(String PKActivityID) {
        this.PKActivityID = PKActivityID;
    }

    public int getBlueID() {
        return blueID;
    }

    public void setBlueID(int blueID) {
        this.blueID = blueID;
    }

    public String getBlueName() {
        return blueName;
    }

    public void setBlueName(String blueName) {
        this.blueName = blueName;
    }

    public String getBluePortrait() {
        return bluePortrait;
    }

    public void setBluePortrait(String bluePortrait) {
        this.bluePortrait = bluePortrait;
    }

    public int getRedID() {
        return redID;
    }

    public void setRedID(int redID) {
        this.redID = redID;
    }

    public String getRedName() {
        return redName;
    }

    public void setRedName(String redName) {
        this.redName = redName;
    }

    public String getRedPortrait() {
        return redPortrait;
    }

    public int getCleanMicro() {
        return CleanMicro;
    }

    public void setCleanMicro(int cleanMicro) {
        CleanMicro = cleanMicro;
    }

    public void setRedPortrait(String redPortrait) {
        this.redPortrait = redPortrait;
    }

    /**
     * The read order must mirror writeToParcel: theme, activity ID, then blue ID, name, portrait,
     * then red ID, name, portrait, and CleanMicro last. Ints use readIntFromParcel and strings use
     * readFromParcel, so a misplaced read would also mix up the two kinds.
     */
    public PKActivityStartMessage(Parcel in) {
        this.setPKTheme(ParcelUtils.readFromParcel(in));
        this.setPKActivityID(ParcelUtils.readFromParcel(in));
        this.setBlueID(ParcelUtils.readIntFromParcel(in));
        this.setBlueName(ParcelUtils.readFromParcel(in));
        this.setBluePortrait(ParcelUtils.readFromParcel(in));
        this.setRedID(ParcelUtils.readIntFromParcel(in));
        this.setRedName(ParcelUtils.readFromParcel(in));
        this.setRedPortrait(ParcelUtils.readFromParcel(in));
        this.setCleanMicro(ParcelUtils.readIntFromParcel(in));
    }

    /**
     * Missing keys give 0 for the three ints and "" for the six strings. For example,
     * {"PKTheme":"t","blueID":4,"redID":9} yields PKTheme "t", blueID 4, redID 9 and CleanMicro 0,
     * with the activity ID, names and portraits all "". Invalid JSON throws before any setter
     * runs, so every field keeps its default.
     */
    public PKActivityStartMessage(byte[] data) {
        super(data);
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {}

        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonStr);
            this.setPKTheme(jsonObj.optString("PKTheme"));
            this.setPKActivityID(jsonObj.optString("PKActivityID"));
            this.setBlueID(jsonObj.optInt("blueID"));
            this.setBlueName(jsonObj.optString("blueName"));
            this.setBluePortrait(jsonObj.optString("bluePortrait"));
            this.setRedID(jsonObj.optInt("redID"));
            this.setRedName(jsonObj.optString("redName"));
            this.setRedPortrait(jsonObj.optString("redPortrait"));
            this.setCleanMicro(jsonObj.optInt("CleanMicro"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        // A null string field is not written as a key, so the receiver sees it as "".
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("PKTheme", PKTheme);
            jsonObj.put("PKActivityID", PKActivityID);
            jsonObj.put("blueID", blueID);
            jsonObj.put("blueName", blueName);
            jsonObj.put("bluePortrait", bluePortrait);
            jsonObj.put("redID", redID);
            jsonObj.put("redName", redName);
            jsonObj.put("redPortrait", redPortrait);
            jsonObj.put("CleanMicro", CleanMicro);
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

    /**
     * Android builds instances from a parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<PKActivityStartMessage> CREATOR = new Parcelable.Creator<PKActivityStartMessage>() {
        public PKActivityStartMessage createFromParcel(Parcel source) {
            return new PKActivityStartMessage(source);
        }

        public PKActivityStartMessage[] newArray(int size) {
            return new PKActivityStartMessage[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes follow the same nine-field order the Parcel constructor reads. A field
        // added here must be read at the same position there.
        ParcelUtils.writeToParcel(dest, this.getPKTheme());
        ParcelUtils.writeToParcel(dest, this.getPKActivityID());
        ParcelUtils.writeToParcel(dest, this.getBlueID());
        ParcelUtils.writeToParcel(dest, this.getBlueName());
        ParcelUtils.writeToParcel(dest, this.getBluePortrait());
        ParcelUtils.writeToParcel(dest, this.getRedID());
        ParcelUtils.writeToParcel(dest, this.getRedName());
        ParcelUtils.writeToParcel(dest, this.getRedPortrait());
        ParcelUtils.writeToParcel(dest, this.getCleanMicro());
    }
}
