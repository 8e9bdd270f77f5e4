/*
 * Carries a microphone-slot ID and an integer block value as IM message content. It converts them
 * to and from UTF-8 JSON bytes for sending, and to and from a Parcel for passing between Android
 * components. The byte-array constructor undoes encode and the Parcel constructor undoes
 * writeToParcel, so each pair must agree on the JSON keys or on the field order.
 */
package com.zenvidor.hongyan.android.function.voicechat.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "HY:BlockMicro", flag = 0)
public class BlockMicroMessage extends MessageContent {

    private int microID;
    private int block;

    /**
     * Android finds this static CREATOR by name to rebuild instances from a Parcel; each call goes
     * to the Parcel constructor below.
     */
    public static final Creator<BlockMicroMessage> CREATOR = new Creator<BlockMicroMessage>() {
        public BlockMicroMessage createFromParcel(Parcel parcel) {
            return new BlockMicroMessage(parcel);
        }

        public BlockMicroMessage[] newArray(int size) {
            return new BlockMicroMessage[size];
        }
    };

    public int getMicroID() {
        return this.microID;
    }

    public void setMicroID(int microID) {
        this.microID = microID;
    }

    public int getBlock() {
        return this.block;
    }

    public void setBlock(int block) {
        this.block = block;
    }

    public BlockMicroMessage() {
    }

    public BlockMicroMessage(int microID, int block) {
        this.microID = microID;
        this.block = block;
    }

    /**
     * Inverse of encode: missing keys fall back to 0 through optInt, so {"microID":3} gives
     * microID 3 and block 0. Bytes that do not parse as JSON throw a JSONException that is
     * swallowed, leaving both fields at 0.
     */
    public BlockMicroMessage(byte[] data) {
        super(data);
        String jsonStr = null;

        try {
            // UTF-8 is always supported on Android, so this catch is not expected to run.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            this.setMicroID(jsonObj.optInt("microID"));
            this.setBlock(jsonObj.optInt("block"));
        } catch (JSONException e) {
        }
    }

    /**
     * Builds {"microID":m,"block":b} and returns it as UTF-8 bytes; null is returned only if that
     * encoding step throws.
     */
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("microID", this.getMicroID());
            jsonObj.put("block", this.getBlock());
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

    public int describeContents() {
        return 0;
    }

    /**
     * Reads microID and then block, the same order writeToParcel writes them; changing one order
     * without the other swaps the two values.
     */
    public BlockMicroMessage(Parcel parcel) {
        this.setMicroID(ParcelUtils.readIntFromParcel(parcel));
        this.setBlock(ParcelUtils.readIntFromParcel(parcel));
    }

    public void writeToParcel(Parcel parcel, int i) {
        ParcelUtils.writeToParcel(parcel, this.getMicroID());
        ParcelUtils.writeToParcel(parcel, this.getBlock());
    }

}
