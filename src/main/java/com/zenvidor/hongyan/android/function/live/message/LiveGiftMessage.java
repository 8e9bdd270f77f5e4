/*
 * Carries one gift sent in a live room as Rong IM message content tagged HY:liveGift, together
 * with the sender's profile fields. Its img field is JSON text holding up to three image strings
 * under img1, img2 and img3; setImg() parses it into mGiftMap so getGiftImage() and
 * getLargeGiftImage() can look them up by key. A message is built either from the UTF-8 JSON bytes
 * that encode() produces or from a Parcel written by writeToParcel(), whose order the Parcel
 * constructor mirrors. LiveUserbean can be built from a gift message to get the sender as a user
 * record.
 */
package com.zenvidor.hongyan.android.function.live.message;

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
 * 直播间礼物消息类
 */
@MessageTag(value = "HY:liveGift", flag = MessageTag.NONE)
public class LiveGiftMessage extends MessageContent {

    /** 以下是真实礼物的数量 **/
    public static final int GIFT_COUNT_1            = 1;
    public static final int GIFT_COUNT_10           = 10;
    public static final int GIFT_COUNT_30           = 30;
    public static final int GIFT_COUNT_66           = 66;
    public static final int GIFT_COUNT_188          = 188;
    public static final int GIFT_COUNT_520          = 520;
    public static final int GIFT_COUNT_1314         = 1314;

    // 礼物图片的key值
    public static final String KEY_SMALL_GIFT  = "img1";
    public static final String KEY_MIDDLE_GIFT = "img2";
    public static final String KEY_LARGE_GIFT  = "img3";

    private static final int BIG_GIFT_TYPE          = 4;

    // 礼物编号对应的真实量
    private static final int[] REAL_GIFT_COUNT = {
            GIFT_COUNT_1,
            GIFT_COUNT_10,
            GIFT_COUNT_30,
            GIFT_COUNT_66,
            GIFT_COUNT_188,
            GIFT_COUNT_520,
            GIFT_COUNT_1314
    };

    /**
     * Filled only by setImg() or the Parcel constructor; it stays empty when img is empty or not
     * valid JSON.
     */
    private Map<String, String> mGiftMap = new HashMap<>(3);

    private int uid;                       // 用户id
    private int privatevip;                // 普通vip
    private int svip;                      // 年费vip
    private String header;                 // 用户头像
    private int level;                   // 用户等级
    private String nickname;               // 昵称
    private int gift_id;                 // 礼物id
    private int num;                     // 礼物数量
    private String img;                    // 礼物图片
    private int beauty_meili;            // 颜值魅力值
    private int lian_num;                // 连击次数
    private ExtInfo u_ext;

    /**
     * Missing numeric keys decode as 0 and missing text keys as an empty string. img goes through
     * setImg() so the image map is filled as a side effect; assigning the field directly would
     * leave the map empty.
     */
    public LiveGiftMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonStr);
            setUid(jsonObj.optInt("uid"));
            setPrivatevip(jsonObj.optInt("privatevip"));
            setSvip(jsonObj.optInt("svip"));
            setHeader(jsonObj.optString("header"));
            setLevel(jsonObj.optInt("level"));
            setNickname(jsonObj.optString("nickname"));
            setGift_id(jsonObj.optInt("gift_id"));
            setNum(jsonObj.optInt("num"));
            setImg(jsonObj.optString("img"));
            beauty_meili = jsonObj.optInt("beauty_meili");
            lian_num = jsonObj.optInt("lian_num");
            // A missing u_ext key gives an empty string, which Gson turns into null, matching
            // encode() leaving the key out.
            u_ext = new Gson().fromJson(jsonObj.optString("u_ext"), ExtInfo.class);
        } catch (JSONException e) {
            // The opt readers do not throw, so this catches only malformed text, which leaves all
            // fields at their defaults and is only logged.
            Logger.error("JSONException", e.getMessage());
        }
    }

    /**
     * 判断这个礼物是否是大礼物
     */
    public boolean isBigGift() {
        // num is compared with GIFT_COUNT_188: a num of 66 gives false, while 188 or 520 gives
        // true.
        return num >= GIFT_COUNT_188;
    }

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

    public boolean isPrivatevip() {
        return privatevip == 1;
    }

    public int getSvip() {
        return svip;
    }

    public void setSvip(int svip) {
        this.svip = svip;
    }

    public boolean isSvip() {
        return svip == 1;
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
     * Each of the three keys is stored, with an empty string for a key the object lacks; for
     * example {"img1":"a","img3":"c"} leaves img1=a, img2 empty and img3=c. Null or empty img, or
     * text that fails to parse, skips the update, so the map keeps whatever it held before.
     */
    public void setImg(String img) {
        this.img = img;
        if (!TextUtils.isEmpty(img)) {
            try {
                JSONObject jsonObject = new JSONObject(img);
                mGiftMap.put(KEY_SMALL_GIFT, jsonObject.optString(KEY_SMALL_GIFT));
                mGiftMap.put(KEY_MIDDLE_GIFT, jsonObject.optString(KEY_MIDDLE_GIFT));
                mGiftMap.put(KEY_LARGE_GIFT, jsonObject.optString(KEY_LARGE_GIFT));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns null when the key is not one of the three image keys or when the map was never
     * filled.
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

    /**
     * 将消息转换成byte数组
     * @see MessageContent#encode()
     */
    @Override
    public byte[] encode() {
        // img is written as the raw text it was set with, not rebuilt from mGiftMap, and the
        // decoder parses it again. A null text field is dropped by put() and decodes as an empty
        // string.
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
        } catch (JSONException e) {
            Logger.error("JSONException", e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String toString() {
        // The summary leaves out beauty_meili, lian_num and u_ext.
        return "LiveGiftMessage{" +
                "uid=" + uid +
                ", privatevip=" + privatevip +
                ", svip=" + svip +
                ", header='" + header + '\'' +
                ", level=" + level +
                ", nickname='" + nickname + '\'' +
                ", gift_id=" + gift_id +
                ", num=" + num +
                ", img='" + img + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The image map goes first as a count followed by key and value pairs, then the scalar
        // fields, in the order the Parcel constructor reads them; map iteration order does not
        // matter because entries are restored by key.
        dest.writeInt(this.mGiftMap.size());
        for (Map.Entry<String, String> entry : this.mGiftMap.entrySet()) {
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
        dest.writeParcelable(this.u_ext, flags);
    }

    protected LiveGiftMessage(Parcel in) {
        int mGiftMapSize = in.readInt();
        // Replaces the map from the field initializer with one sized to the count read; img is
        // then read as plain text without calling setImg(), so the map comes only from the
        // parceled entries.
        this.mGiftMap = new HashMap<String, String>(mGiftMapSize);
        for (int i = 0; i < mGiftMapSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.mGiftMap.put(key, value);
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
        this.u_ext = (ExtInfo) in.readParcelable(ExtInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<LiveGiftMessage> CREATOR = new Parcelable.Creator<LiveGiftMessage>() {
        @Override
        public LiveGiftMessage createFromParcel(Parcel source) {
            return new LiveGiftMessage(source);
        }

        @Override
        public LiveGiftMessage[] newArray(int size) {
            return new LiveGiftMessage[size];
        }
    };
}
