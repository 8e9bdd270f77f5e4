/*
 * Custom RongIM message content for a call gift, tagged HY:callGift, carrying sender profile data,
 * gift id and count, and image links. It is rebuilt either from UTF-8 JSON bytes or from a Parcel,
 * and written back by encode and writeToParcel, whose key names and field order mirror those
 * readers. setImg parses the img JSON into mGiftMap, which getGiftImage and getLargeGiftImage
 * read, and isBigGift compares the count against the 188 threshold.
 */
package com.zenvidor.hongyan.android.function.voip.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.function.common.ExtInfo;
import com.google.gson.Gson;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 通话礼物message
 */

@MessageTag(flag = 0, value = "HY:callGift")
public class VoipGiftMessage extends MessageContent {
    public static final int GIFT_COUNT_1 = 1;
    public static final int GIFT_COUNT_10 = 10;
    public static final int GIFT_COUNT_30 = 30;
    public static final int GIFT_COUNT_66 = 66;
    public static final int GIFT_COUNT_188 = 188;
    public static final int GIFT_COUNT_520 = 520;
    public static final int GIFT_COUNT_1314 = 1314;

    private static final int[] REAL_GIFT_COUNT = new int[]{
            GIFT_COUNT_1, GIFT_COUNT_10, GIFT_COUNT_30, GIFT_COUNT_66,
            GIFT_COUNT_188, GIFT_COUNT_520, GIFT_COUNT_1314};

    private static final int BIG_GIFT_TYPE = 4;// 大礼物的类型
    public static final String KEY_SMALL_GIFT = "img1";// 小礼物的key
    public static final String KEY_MIDDLE_GIFT = "img2";// 中礼物的key
    public static final String KEY_LARGE_GIFT = "img3";// 大礼物的key
    /**
     * Filled only by setImg, keyed by img1, img2 and img3; it stays empty until an img JSON string
     * is set.
     */
    private Map<String, String> mGiftMap = new HashMap<>(3);

    private int uid;
    private int privatevip;
    private int svip;
    private String header;
    private int level;
    private String nickname;
    private int gift_id;
    private int num;
    private String img;
    private int beauty_meili;
    private int lian_num;
    private ExtInfo u_ext;// 用户ext信息
    private String svgaGiftUrl;// 对应礼物的svga地址

    /**
     * Reads in exactly the order writeToParcel writes: a size-prefixed run of gift map key/value
     * pairs, then the scalar fields, then u_ext and svgaGiftUrl; a change to one side must be made
     * to the other.
     */
    protected VoipGiftMessage(Parcel in) {
        int size = in.readInt();
        mGiftMap = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            mGiftMap.put(in.readString(), in.readString());
        }
        this.uid = in.readInt();
        this.privatevip = in.readInt();
        this.svip = in.readInt();
        this.header = in.readString();
        this.level = in.readInt();
        this.nickname = in.readString();
        this.gift_id = in.readInt();
        this.num = in.readInt();
        this.img = in.readString();
        this.beauty_meili = in.readInt();
        this.lian_num = in.readInt();
        // ExtInfo's class loader is passed so the nested Parcelable can be recreated.
        this.u_ext = in.readParcelable(ExtInfo.class.getClassLoader());
        this.svgaGiftUrl = in.readString();
    }

    public static final Parcelable.Creator<VoipGiftMessage> CREATOR = new Parcelable.Creator<VoipGiftMessage>() {

        @Override
        public VoipGiftMessage createFromParcel(Parcel source) {
            return new VoipGiftMessage(source);
        }

        @Override
        public VoipGiftMessage[] newArray(int size) {
            return new VoipGiftMessage[size];
        }
    };

    /**
     * Inverse of encode: the bytes are decoded as UTF-8 and each key read with optInt or
     * optString, so a missing key leaves 0 or an empty string instead of failing.
     */
    public VoipGiftMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            // Malformed JSON is caught below and only logged, leaving every field at its default.
            JSONObject jsonObj = new JSONObject(jsonStr);
            setUid(jsonObj.optInt("uid"));
            setPrivatevip(jsonObj.optInt("privatevip"));
            setSvip(jsonObj.optInt("svip"));
            setHeader(jsonObj.optString("header"));
            setLevel(jsonObj.optInt("level"));
            setNickname(jsonObj.optString("nickname"));
            setGift_id(jsonObj.optInt("gift_id"));
            setNum(jsonObj.optInt("num"));
            // Going through setImg rather than assigning the field also fills mGiftMap.
            setImg(jsonObj.optString("img"));
            setBeauty_meili(jsonObj.optInt("beauty_meili"));
            setLian_num(jsonObj.optInt("lian_num"));
            Gson gson = new Gson();
            // optString yields an empty string when u_ext is missing, which Gson turns into null;
            // an object value arrives as its JSON text and is mapped into ExtInfo.
            setU_ext(gson.fromJson(jsonObj.optString("u_ext"), ExtInfo.class));
            setSvgaGiftUrl(jsonObj.optString("svgaGiftUrl"));
        } catch (JSONException e) {
            Logger.error("JSONException", e.getMessage());
        }

    }

    // 礼物是不是大礼物
    public boolean isBigGift() {
        // The threshold is GIFT_COUNT_188: a num of 66 gives false, while 188 or 520 gives true.
        return num >= GIFT_COUNT_188;
    }

    // 返回礼物的实际数量
    public int getRealGiftCount() {
        return num;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUid() {
        return uid;
    }

    public int getPrivatevip() {
        return privatevip;
    }

    public void setPrivatevip(int privatevip) {
        this.privatevip = privatevip;
    }

    /**
     * Only the value 1 counts as true; 0, 2 or any other value gives false.
     */
    public boolean isPrivatevip() {
        // 1、是
        if (1 == privatevip) {
            return true;
        }
        return false;
    }

    public int getSvip() {
        return svip;
    }

    public void setSvip(int svip) {
        this.svip = svip;
    }

    /**
     * Same rule as isPrivatevip: only 1 is true.
     */
    public boolean isSvip() {
        // 1、是
        if (1 == svip) {
            return true;
        }
        return false;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getHeader() {
        return header;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getImg() {
        return img;
    }

    /**
     * The raw string is stored first, then parsed as a JSON object; a key missing from it is
     * stored as an empty string, while a null, empty or unparseable img leaves mGiftMap as it was.
     */
    public void setImg(String img) {
        this.img = img;
        if (!TextUtils.isEmpty(img)) {
            try {
                JSONObject json = new JSONObject(img);
                mGiftMap.put(KEY_SMALL_GIFT, json.optString("img1"));
                mGiftMap.put(KEY_MIDDLE_GIFT, json.optString("img2"));
                mGiftMap.put(KEY_LARGE_GIFT, json.optString("img3"));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns null for any key that setImg has not stored.
     */
    public String getGiftImage(String key) {
        return mGiftMap.get(key);
    }

    public String getLargeGiftImage() {
        return mGiftMap.get(KEY_LARGE_GIFT);
    }

    public int getBeauty_meili() {
        return beauty_meili;
    }

    public void setBeauty_meili(int beauty_meili) {
        this.beauty_meili = beauty_meili;
    }

    public int getLian_num() {
        return lian_num;
    }

    public void setLian_num(int lian_num) {
        this.lian_num = lian_num;
    }

    public ExtInfo getU_ext() {
        return u_ext;
    }

    public void setU_ext(ExtInfo u_ext) {
        this.u_ext = u_ext;
    }

    public String getSvgaGiftUrl() {
        return svgaGiftUrl;
    }

    public void setSvgaGiftUrl(String svgaGiftUrl) {
        this.svgaGiftUrl = svgaGiftUrl;
    }

    /**
     * Writes the same keys the byte constructor reads; u_ext is left out when null, and org.json
     * removes a key put with a null value, so such String fields decode back as empty strings.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("uid", uid);
            jsonObj.put("privatevip", privatevip);
            jsonObj.put("svip", svip);
            jsonObj.put("header", header);
            jsonObj.put("level", level);
            jsonObj.put("nickname", nickname);
            jsonObj.put("gift_id", gift_id);
            jsonObj.put("num", num);
            jsonObj.put("img", img);
            jsonObj.put("beauty_meili", beauty_meili);
            jsonObj.put("lian_num", lian_num);
            if (u_ext != null) {
                jsonObj.put("u_ext", u_ext.buildJson());
            }
            jsonObj.put("svgaGiftUrl", svgaGiftUrl);
        } catch (JSONException e) {
            Logger.error("JSONException", e.getMessage());
        }
        byte[] mBytes = null;
        try {
            // The result is null only if UTF-8 encoding were unsupported.
            mBytes = jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return mBytes;
    }

    @Override
    public String toString() {
        return "VoipGiftMessage{" +
                "mGiftMap=" + mGiftMap +
                ", uid=" + uid +
                ", privatevip=" + privatevip +
                ", svip=" + svip +
                ", header='" + header + '\'' +
                ", level=" + level +
                ", nickname='" + nickname + '\'' +
                ", gift_id=" + gift_id +
                ", num=" + num +
                ", img='" + img + '\'' +
                ", beauty_meili=" + beauty_meili +
                ", lian_num=" + lian_num +
                ", u_ext=" + u_ext +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the Parcel, so no special content flags are reported.
        return 0;
    }

    /**
     * Order must match the Parcel constructor; the map size goes first so the reader knows how
     * many key/value string pairs follow.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //write 就用writeToParcel(Parcel out, int flags)将你的对象序列化为一个Parcel对象
        dest.writeInt(mGiftMap.size());
        for (Map.Entry<String, String> entry : mGiftMap.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeInt(this.uid);
        dest.writeInt(this.privatevip);
        dest.writeInt(this.svip);
        dest.writeString(this.header);
        dest.writeInt(this.level);
        dest.writeString(this.nickname);
        dest.writeInt(this.gift_id);
        dest.writeInt(this.num);
        dest.writeString(this.img);
        dest.writeInt(this.beauty_meili);
        dest.writeInt(this.lian_num);
        // u_ext may be null; writeParcelable records that, so readParcelable in the constructor
        // returns null.
        dest.writeParcelable(this.u_ext, flags);
        dest.writeString(this.svgaGiftUrl);
    }
}
