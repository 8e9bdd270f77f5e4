/*
 * Announces the end of a PK activity with three strings: the theme, the activity ID and the
 * winner. encode() and the byte[] constructor map these to and from UTF-8 JSON, using the field
 * names as keys. writeToParcel and the Parcel constructor pass them through Android parcels in the
 * order theme, activity ID, winner, and CREATOR connects the Parcel constructor to the platform.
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
 * No flag is given here, so the library's default flag applies, unlike the messages in this
 * package that set MessageTag.NONE.
 */
@MessageTag(value = "HY:PKActivityEnd")
public class PKActivityEndMessage extends MessageContent {

    private String PKTheme;
    private String PKActivityID;
    private String winner;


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

    public String getWinner() {
        return winner;
    }

    public void setWinner(String winner) {
        this.winner = winner;
    }

    /**
     * Apart from the decoding constructors, this is the only way to build the message, so a sender
     * supplies all three values here.
     */
    public PKActivityEndMessage(String PKTheme, String PKActivityID, String winner) {
        this.PKTheme = PKTheme;
        this.PKActivityID = PKActivityID;
        this.winner = winner;
    }

    /**
     * Every field is read with optString. A missing key gives "", and a non-string value is turned
     * into its text, so a winner sent as the number 12 is stored as "12". Invalid JSON leaves all
     * three fields null.
     */
    public PKActivityEndMessage(byte[] data) {
        super(data);
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonStr);
            this.setPKTheme(jsonObj.optString("PKTheme"));
            this.setPKActivityID(jsonObj.optString("PKActivityID"));
            this.setWinner(jsonObj.optString("winner"));
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    public byte[] encode() {
        // A null field is left out of the JSON by put and decodes on the other side as "".
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("PKTheme", PKTheme);
            jsonObj.put("PKActivityID", PKActivityID);
            jsonObj.put("winner", winner);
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
     * Reads three strings in the order writeToParcel writes them: theme, activity ID, winner.
     */
    public PKActivityEndMessage(Parcel in) {
        this.setPKTheme(ParcelUtils.readFromParcel(in));
        this.setPKActivityID(ParcelUtils.readFromParcel(in));
        this.setWinner(ParcelUtils.readFromParcel(in));
    }


    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor's reads.
        ParcelUtils.writeToParcel(dest, this.getPKTheme());
        ParcelUtils.writeToParcel(dest, this.getPKActivityID());
        ParcelUtils.writeToParcel(dest, this.getWinner());
    }

    /**
     * Android creates instances from a parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<PKActivityEndMessage> CREATOR = new Parcelable.Creator<PKActivityEndMessage>() {
        public PKActivityEndMessage createFromParcel(Parcel source) {
            return new PKActivityEndMessage(source);
        }

        public PKActivityEndMessage[] newArray(int size) {
            return new PKActivityEndMessage[size];
        }
    };

    @Override
    public String toString() {
        return "PKActivityEndMessage{" +
                "PKTheme='" + PKTheme + '\'' +
                ", PKActivityID='" + PKActivityID + '\'' +
                ", winner='" + winner + '\'' +
                '}';
    }
}
