/*
 * Carries a set of red envelope fields (start and end times, a header string, giver and room
 * names, a room id and a red envelope id) as a custom io.rong message named by the tag value.
 * encode writes the seven fields to a UTF-8 JSON object, and the byte[] constructor reads them
 * back by the same keys. writeToParcel and the Parcel constructor, reached through CREATOR, carry
 * the fields in one fixed order. The no-argument constructor plus setters is the way to build an
 * outgoing instance.
 */
package com.zenvidor.hongyan.android.function.voicechat.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(flag = MessageTag.NONE, value = "HY:RedEnvelopePrepare")
public class RedEnvelopePrepareMessage extends MessageContent {

    private int startTime;  //开始时间戳
    private int endTime;    //结束时间戳
    private String header;//头像
    private String giverName;
    private String roomName;
    private int roomID;
    private int redEnvelopeID;


    /**
     * Leaves every field at its default, 0 or null, until the setters are called before encode or
     * writeToParcel.
     */
    public RedEnvelopePrepareMessage() {
    }

    /**
     * Fields are read in key order, and the first exception stops the rest. The opt calls never
     * throw for a missing key and give 0 or an empty string instead. So only an unparsable JSON
     * string or the final getInt can end decoding early.
     */
    public RedEnvelopePrepareMessage(byte[] data) {
        super(data);
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        try {
            JSONObject json = new JSONObject(jsonStr);

            setStartTime(json.optInt("startTime"));
            setEndTime(json.optInt("endTime"));
            setHeader(json.optString("header"));

            setGiverName(json.optString("giverName"));
            setRoomName(json.optString("roomName"));
            setRoomID(json.optInt("roomID"));
            // Unlike the calls above, getInt throws when redEnvelopeID is absent or not a number.
            // The catch swallows it, so the earlier fields are already set and redEnvelopeID keeps
            // its default 0.
            setRedEnvelopeID(json.getInt("redEnvelopeID"));
        } catch (JSONException e) {
        }

    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("startTime", startTime);
            json.put("endTime", endTime);
            // put drops a null header, giverName or roomName instead of writing it, so that field
            // decodes back as an empty string.
            json.put("header", header);

            json.put("giverName", giverName);
            json.put("roomName", roomName);
            json.put("roomID", roomID);
            json.put("redEnvelopeID", redEnvelopeID);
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

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public String getGiverName() {
        return giverName;
    }

    public void setGiverName(String giverName) {
        this.giverName = giverName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getRoomID() {
        return roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public int getRedEnvelopeID() {
        return redEnvelopeID;
    }

    public void setRedEnvelopeID(int redEnvelopeID) {
        this.redEnvelopeID = redEnvelopeID;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is int, int, three strings, int, int, and the Parcel constructor reads in
     * that same order. Changing one side without the other shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getStartTime());
        ParcelUtils.writeToParcel(dest, getEndTime());
        ParcelUtils.writeToParcel(dest, getHeader());

        ParcelUtils.writeToParcel(dest, getGiverName());
        ParcelUtils.writeToParcel(dest, getRoomName());
        ParcelUtils.writeToParcel(dest, getRoomID());
        ParcelUtils.writeToParcel(dest, getRedEnvelopeID());

    }

    public static final Creator<RedEnvelopePrepareMessage> CREATOR = new Creator<RedEnvelopePrepareMessage>() {

        @Override
        public RedEnvelopePrepareMessage createFromParcel(Parcel source) {
            return new RedEnvelopePrepareMessage(source);
        }

        @Override
        public RedEnvelopePrepareMessage[] newArray(int size) {
            return new RedEnvelopePrepareMessage[size];
        }

    };

    public RedEnvelopePrepareMessage(Parcel in) {
        setStartTime(ParcelUtils.readIntFromParcel(in));
        setEndTime(ParcelUtils.readIntFromParcel(in));
        setHeader(ParcelUtils.readFromParcel(in));

        setGiverName(ParcelUtils.readFromParcel(in));
        setRoomName(ParcelUtils.readFromParcel(in));
        setRoomID(ParcelUtils.readIntFromParcel(in));
        setRedEnvelopeID(ParcelUtils.readIntFromParcel(in));
    }

    @Override
    public String toString() {
        return "RedEnvelopePrepareMessage{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", header='" + header + '\'' +
                ", giverName='" + giverName + '\'' +
                ", roomName='" + roomName + '\'' +
                ", roomID=" + roomID +
                ", redEnvelopeID=" + redEnvelopeID +
                '}';
    }

}
