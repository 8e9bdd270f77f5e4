/*
 * Carries one integer, redEnvelopeID, as a custom io.rong message whose type is named by the tag
 * value. encode writes it as the single key of a UTF-8 JSON object, and the byte[] constructor
 * reads it back under the same key. The Parcel path through CREATOR carries the same int. The
 * no-argument constructor leaves the id at 0 until setRedEnvelopeID is called.
 */
package com.zenvidor.hongyan.android.function.voicechat.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(flag = MessageTag.NONE, value = "HY:RedEnvelopEnd")
public class RedEnvelopEndMessage extends MessageContent {

    /**
     * 标识活动ID
     */
    private int redEnvelopeID;

    public RedEnvelopEndMessage() {
    }

    /**
     * A parse error is swallowed, and a missing or non-numeric key reads as 0 through optInt, so a
     * decoded id of 0 looks the same as an unreadable payload.
     */
    public RedEnvelopEndMessage(byte[] data) {
        super(data);
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        try {
            JSONObject json = new JSONObject(jsonStr);

            setRedEnvelopeID(json.optInt("redEnvelopeID"));
        } catch (JSONException e) {
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("redEnvelopeID", getRedEnvelopeID());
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
        ParcelUtils.writeToParcel(dest, getRedEnvelopeID());

    }

    public static final Creator<RedEnvelopEndMessage> CREATOR = new Creator<RedEnvelopEndMessage>() {

        @Override
        public RedEnvelopEndMessage createFromParcel(Parcel source) {
            return new RedEnvelopEndMessage(source);
        }

        @Override
        public RedEnvelopEndMessage[] newArray(int size) {
            return new RedEnvelopEndMessage[size];
        }

    };

    /**
     * Pairs with writeToParcel: one int is written there and one int is read here, with nothing
     * else in the Parcel for this type.
     */
    public RedEnvelopEndMessage(Parcel in) {
        setRedEnvelopeID(ParcelUtils.readIntFromParcel(in));
    }

    public int getRedEnvelopeID() {
        return redEnvelopeID;
    }

    public void setRedEnvelopeID(int redEnvelopeID) {
        this.redEnvelopeID = redEnvelopeID;
    }
}
