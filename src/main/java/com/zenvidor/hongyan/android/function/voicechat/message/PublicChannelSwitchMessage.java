/*
 * Carries a single integer, screenOn, as a custom io.rong message whose type is named by the tag
 * value in the annotation. encode writes it as the only key of a UTF-8 JSON object, and the byte[]
 * constructor reads it back under the same key. writeToParcel and the Parcel constructor, reached
 * through CREATOR, carry the same int through an Android Parcel instead.
 */
package com.zenvidor.hongyan.android.function.voicechat.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(flag = MessageTag.NONE, value = "HY:PublicChannelSwitch")
public class PublicChannelSwitchMessage extends MessageContent {
    private int screenOn;

    public int getScreenOn() {
        return screenOn;
    }

    public void setScreenOn(int screenOn) {
        this.screenOn = screenOn;
    }

    public PublicChannelSwitchMessage(int screenOn) {
        this.screenOn = screenOn;
    }

    /**
     * Both exceptions are swallowed, so a malformed payload still yields an object, with screenOn
     * at its default 0. A payload without the screenOn key also gives 0, because optInt falls back
     * to 0.
     */
    public PublicChannelSwitchMessage(byte[] data) {
        super(data);
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            setScreenOn(json.optInt("screenOn"));
        } catch (JSONException e) {
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("screenOn", screenOn);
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
        ParcelUtils.writeToParcel(dest, screenOn);

    }

    public static final Creator<PublicChannelSwitchMessage> CREATOR = new Creator<PublicChannelSwitchMessage>() {

        @Override
        public PublicChannelSwitchMessage createFromParcel(Parcel source) {
            return new PublicChannelSwitchMessage(source);
        }

        @Override
        public PublicChannelSwitchMessage[] newArray(int size) {
            return new PublicChannelSwitchMessage[size];
        }

    };

    /**
     * Reads the one int that writeToParcel wrote; any field added later must be written and read
     * in the same order on both sides.
     */
    public PublicChannelSwitchMessage(Parcel in) {
        setScreenOn(ParcelUtils.readIntFromParcel(in));
    }
}
