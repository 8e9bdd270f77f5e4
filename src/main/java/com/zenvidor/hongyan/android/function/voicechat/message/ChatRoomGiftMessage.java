/*
 * Describes a gift sent in a voice chat room as IM message content: sender and receiver identity,
 * the gift itself, and extra int and string attributes. The same eighteen fields travel two ways.
 * encode and the byte-array constructor use a UTF-8 JSON object with fixed keys. writeToParcel and
 * the Parcel constructor use a Parcel in a fixed order. Any field added or renamed must be changed
 * in both paths, and in the matching direction of each, or it will be lost or read into the wrong
 * field.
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
 * 语音聊天室礼物消息
 */
@MessageTag(value = "HY:ChatRoomGift", flag = 0)
public class ChatRoomGiftMessage extends MessageContent {

    //赠送者id
    private int senderID;
    //赠送者昵称
    private String senderName;
    //赠送者头像
    private String senderPortrait;
    //接收者id
    private int recieverID;
    //接收者昵称
    private String recieverName;
    //接收者头像
    private String recieverPortrait;
    //礼物id
    private int giftID;
    //礼物连接
    private String giftIcon;
    //礼物数量
    private int giftNum;
    //是否暴击
    private int criticalHit;
    //礼物金额
    private int giftGold;
    //赠送者等级
    private int senderLevel;
    //礼物名字
    private String giftName;
    //赠送者mvp等级
    private int senderMVP;
    //topboard等级
    private int senderTopboard;
    /**
     * These two ints are only carried: nothing in this class reads their values beyond copying
     * them through JSON, the Parcel and toString.
     */
    private int giftArray;
    private int role;
    // svga礼物地址
    private String svgaGiftUrl;


    public int getSenderID() {
        return this.senderID;
    }

    public void setSenderID(int senderID) {
        this.senderID = senderID;
    }

    public String getSenderName() {
        return this.senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderPortrait() {
        return this.senderPortrait;
    }

    public void setSenderPortrait(String senderPortrait) {
        this.senderPortrait = senderPortrait;
    }

    public String getRecieverName() {
        return this.recieverName;
    }

    public void setRecieverName(String recieverName) {
        this.recieverName = recieverName;
    }

    public String getRecieverPortrait() {
        return this.recieverPortrait;
    }

    public void setRecieverPortrait(String recieverPortrait) {
        this.recieverPortrait = recieverPortrait;
    }

    public int getGiftID() {
        return this.giftID;
    }

    public void setGiftID(int giftID) {
        this.giftID = giftID;
    }

    public String getGiftIcon() {
        return this.giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public int getGiftNum() {
        return this.giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public int getCriticalHit() {
        return this.criticalHit;
    }

    public void setCriticalHit(int criticalHit) {
        this.criticalHit = criticalHit;
    }

    public int getRecieverID() {
        return this.recieverID;
    }

    public void setRecieverID(int recieverID) {
        this.recieverID = recieverID;
    }

    public int getGiftGold() {
        return this.giftGold;
    }

    public void setGiftGold(int giftGold) {
        this.giftGold = giftGold;
    }

    public int getSenderLevel() {
        return this.senderLevel;
    }

    public void setSenderLevel(int senderLevel) {
        this.senderLevel = senderLevel;
    }

    public String getGiftName() {
        return this.giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getsenderMVP() {
        return this.senderMVP;
    }

    public void setsenderMVP(int senderMVP) {
        this.senderMVP = senderMVP;
    }

    public int getsenderTopboard() {
        return this.senderTopboard;
    }

    public void setsenderTopboard(int senderTopboard) {
        this.senderTopboard = senderTopboard;
    }

    public int getgiftArray() {
        return this.giftArray;
    }

    public void setgiftArray(int giftArray) {
        this.giftArray = giftArray;
    }

    public int getRole() {
        return this.role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getSvgaGiftUrl() {
        return this.svgaGiftUrl;
    }

    public void setSvgaGiftUrl(String svgaGiftUrl) {
        this.svgaGiftUrl = svgaGiftUrl;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel; createFromParcel
     * goes to the Parcel constructor, and newArray sizes arrays for bulk unparceling.
     */
    public static final Creator<ChatRoomGiftMessage> CREATOR = new Creator<ChatRoomGiftMessage>() {
        public ChatRoomGiftMessage createFromParcel(Parcel parcel) {
            return new ChatRoomGiftMessage(parcel);
        }

        public ChatRoomGiftMessage[] newArray(int size) {
            return new ChatRoomGiftMessage[size];
        }
    };

    /**
     * Empty instance for callers that fill every field through the setters before calling encode.
     */
    public ChatRoomGiftMessage() {

    }

    /**
     * Builds an outgoing gift message from the listed values. senderMVP, senderTopboard, role and
     * svgaGiftUrl are not parameters, so they stay 0 or null unless set with their setters before
     * encode.
     */
    public ChatRoomGiftMessage(int senderID, String senderName, String senderPortrait, int recieverID, String recieverName, String recieverPortrait, int giftID, String giftIcon, int giftNum, int criticalHit, int giftGold, int giftArray) {
        this.senderID = senderID;
        this.senderName = senderName;
        this.senderPortrait = senderPortrait;
        this.recieverID = recieverID;
        this.recieverName = recieverName;
        this.recieverPortrait = recieverPortrait;
        this.giftID = giftID;
        this.giftIcon = giftIcon;
        this.giftNum = giftNum;
        this.criticalHit = criticalHit;
        this.giftGold = giftGold;
        this.senderLevel = senderLevel;
        this.giftName = giftName;
        this.giftArray = giftArray;
    }

    /**
     * Inverse of encode. Ints missing from the JSON become 0 through optInt and strings become ""
     * through optString, so a payload with only senderID and giftNum yields those two values, and
     * every other field is 0 or "".
     */
    public ChatRoomGiftMessage(byte[] data) {
        super(data);
        String jsonStr = null;

        try {
            // UTF-8 is always supported on Android, so this catch is not expected to run.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            // The optX calls below do not throw, so a JSONException can only come from this parse.
            // Unparseable bytes therefore leave every field at its default of 0 or null, not
            // partly filled.
            JSONObject jsonObj = new JSONObject(jsonStr);
            this.setSenderID(jsonObj.optInt("senderID"));
            this.setSenderName(jsonObj.optString("senderName"));
            this.setSenderPortrait(jsonObj.optString("senderPortrait"));
            // The wire keys use the spelling receiverID, receiverName and receiverPortrait, while
            // the fields and accessors use reciever. Both encode and this decoder must keep the
            // receiver keys, or other clients sending this tag will not match.
            this.setRecieverID(jsonObj.optInt("receiverID"));
            this.setRecieverName(jsonObj.optString("receiverName"));
            this.setRecieverPortrait(jsonObj.optString("receiverPortrait"));
            this.setGiftID(jsonObj.optInt("giftID"));
            this.setGiftIcon(jsonObj.optString("giftIcon"));
            this.setGiftNum(jsonObj.optInt("giftNum"));
            this.setCriticalHit(jsonObj.optInt("criticalHit"));
            this.setGiftGold(jsonObj.optInt("giftGold"));
            this.setSenderLevel(jsonObj.optInt("senderLevel"));
            this.setGiftName(jsonObj.optString("giftName"));
            this.setsenderMVP(jsonObj.optInt("senderMVP"));
            this.setsenderTopboard(jsonObj.optInt("senderTopboard"));
            this.setgiftArray(jsonObj.optInt("giftArray"));
            this.setRole(jsonObj.optInt("role"));
            this.setSvgaGiftUrl(jsonObj.optString("svgaGiftUrl"));
        } catch (JSONException e) {
        }
    }

    /**
     * Writes all eighteen fields under the same keys the byte-array constructor reads. The Android
     * JSONObject drops a key whose value is null, so a null svgaGiftUrl is left out here and
     * decodes as "" on the other side, not null.
     */
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("senderID", this.getSenderID());
            jsonObj.put("senderName", this.getSenderName());
            jsonObj.put("senderPortrait", this.getSenderPortrait());
            jsonObj.put("receiverID", this.getRecieverID());
            jsonObj.put("receiverName", this.getRecieverName());
            jsonObj.put("receiverPortrait", this.getRecieverPortrait());
            jsonObj.put("giftID", this.getGiftID());
            jsonObj.put("giftIcon", this.getGiftIcon());
            jsonObj.put("giftNum", this.getGiftNum());
            jsonObj.put("criticalHit", this.getCriticalHit());
            jsonObj.put("giftGold", this.getGiftGold());
            jsonObj.put("senderLevel", this.getSenderLevel());
            jsonObj.put("giftName", this.getGiftName());
            jsonObj.put("senderMVP", this.getsenderMVP());
            jsonObj.put("senderTopboard", this.getsenderTopboard());
            jsonObj.put("giftArray", this.getgiftArray());
            jsonObj.put("role", this.getRole());
            jsonObj.put("svgaGiftUrl", this.getSvgaGiftUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Returns the JSON text as UTF-8 bytes; null is returned only if that conversion
            // throws.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads ints and strings in exactly the interleaved order writeToParcel writes them. The
     * Parcel has no keys, so reading a string where an int was written, or skipping one entry,
     * shifts every later field.
     */
    public ChatRoomGiftMessage(Parcel parcel) {
        this.setSenderID(ParcelUtils.readIntFromParcel(parcel));
        this.setSenderName(ParcelUtils.readFromParcel(parcel));
        this.setSenderPortrait(ParcelUtils.readFromParcel(parcel));
        this.setRecieverID(ParcelUtils.readIntFromParcel(parcel));
        this.setRecieverName(ParcelUtils.readFromParcel(parcel));
        this.setRecieverPortrait(ParcelUtils.readFromParcel(parcel));
        this.setGiftID(ParcelUtils.readIntFromParcel(parcel));
        this.setGiftIcon(ParcelUtils.readFromParcel(parcel));
        this.setGiftNum(ParcelUtils.readIntFromParcel(parcel));
        this.setCriticalHit(ParcelUtils.readIntFromParcel(parcel));
        this.setGiftGold(ParcelUtils.readIntFromParcel(parcel));
        this.setSenderLevel(ParcelUtils.readIntFromParcel(parcel));
        this.setGiftName(ParcelUtils.readFromParcel(parcel));
        this.setsenderMVP(ParcelUtils.readIntFromParcel(parcel));
        this.setsenderTopboard(ParcelUtils.readIntFromParcel(parcel));
        this.setgiftArray(ParcelUtils.readIntFromParcel(parcel));
        this.setRole(ParcelUtils.readIntFromParcel(parcel));
        this.setSvgaGiftUrl(ParcelUtils.readFromParcel(parcel));
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here fixes the read order of the Parcel constructor; the two lists must stay
     * in step entry for entry.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ParcelUtils.writeToParcel(parcel, this.getSenderID());
        ParcelUtils.writeToParcel(parcel, this.getSenderName());
        ParcelUtils.writeToParcel(parcel, this.getSenderPortrait());
        ParcelUtils.writeToParcel(parcel, this.getRecieverID());
        ParcelUtils.writeToParcel(parcel, this.getRecieverName());
        ParcelUtils.writeToParcel(parcel, this.getRecieverPortrait());
        ParcelUtils.writeToParcel(parcel, this.getGiftID());
        ParcelUtils.writeToParcel(parcel, this.getGiftIcon());
        ParcelUtils.writeToParcel(parcel, this.getGiftNum());
        ParcelUtils.writeToParcel(parcel, this.getCriticalHit());
        ParcelUtils.writeToParcel(parcel, this.getGiftGold());
        ParcelUtils.writeToParcel(parcel, this.getSenderLevel());
        ParcelUtils.writeToParcel(parcel, this.getGiftName());
        ParcelUtils.writeToParcel(parcel, this.getsenderMVP());
        ParcelUtils.writeToParcel(parcel, this.getsenderTopboard());
        ParcelUtils.writeToParcel(parcel, this.getgiftArray());
        ParcelUtils.writeToParcel(parcel, this.getRole());
        ParcelUtils.writeToParcel(parcel, this.getSvgaGiftUrl());
    }

    /**
     * Lists all eighteen fields for logging, with string values in single quotes, so a null name
     * prints as 'null'.
     */
    @Override
    public String toString() {
        return "ChatRoomGiftMessage{" +
                "senderID=" + senderID +
                ", senderName='" + senderName + '\'' +
                ", senderPortrait='" + senderPortrait + '\'' +
                ", recieverID=" + recieverID +
                ", recieverName='" + recieverName + '\'' +
                ", recieverPortrait='" + recieverPortrait + '\'' +
                ", giftID=" + giftID +
                ", giftIcon='" + giftIcon + '\'' +
                ", giftNum=" + giftNum +
                ", criticalHit=" + criticalHit +
                ", giftGold=" + giftGold +
                ", senderLevel=" + senderLevel +
                ", giftName='" + giftName + '\'' +
                ", senderMVP=" + senderMVP +
                ", senderTopboard=" + senderTopboard +
                ", giftArray=" + giftArray +
                ", role=" + role +
                ", svgaGiftUrl='" + svgaGiftUrl + '\'' +
                '}';
    }
}
