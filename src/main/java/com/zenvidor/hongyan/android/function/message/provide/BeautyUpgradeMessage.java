/*
 * Defines a chat message for a grade change, holding the grade before and after plus optional
 * sender user info, tagged with both ISCOUNTED and ISPERSISTED. encode and the byte[] constructor
 * carry the two grades as JSON numbers. writeToParcel and the Parcel constructor carry them as
 * ints. Both forms use the order oriGrade, finalGrade, user info.
 */
package com.zenvidor.hongyan.android.function.message.provide;

import android.os.Parcel;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美女升级的line提示消息
 */
@MessageTag(value = "HY:beautyUpgrade", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class BeautyUpgradeMessage extends MessageContent {


    /**
     * Both grades are stored as given; nothing here compares them or checks their range.
     */
    private int oriGrade;
    private int finalGrade;

    public int getOriGrade() {
        return oriGrade;
    }

    public void setOriGrade(int oriGrade) {
        this.oriGrade = oriGrade;
    }

    public int getFinalGrade() {
        return finalGrade;
    }

    public void setFinalGrade(int finalGrade) {
        this.finalGrade = finalGrade;
    }


    /**
     * 消息的构造的过程中，传入一个byte数组，将byte数组转换为我们自己的自定义消息
     *
     * @param data
     */
    public BeautyUpgradeMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Both grades are required: getInt throws on a missing key, and the catch leaves the
            // rest unset. For example, a body with only finalGrade yields oriGrade 0 and
            // finalGrade 0. getInt also accepts numeric strings, so "3" becomes 3.
            setOriGrade(jsonObject.getInt("oriGrade"));
            setFinalGrade(jsonObject.getInt("finalGrade"));
            if (jsonObject.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }

    /**
     * 上行的时候会调用
     *
     * @return
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // ints cannot be null, so both keys are always written. A message whose grades were
            // never set encodes them as {"oriGrade":0,"finalGrade":0}, before any user info.
            jsonObject.put("oriGrade", oriGrade);
            jsonObject.put("finalGrade", finalGrade);
            if (getJSONUserInfo() != null)
                jsonObject.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Parcel构造
     */
    public BeautyUpgradeMessage(Parcel in) {
        // Reads must follow writeToParcel's order exactly; swapping these two lines would swap the
        // grades without any error.
        setOriGrade((int) ParcelUtils.readIntFromParcel(in));
        setFinalGrade((int) ParcelUtils.readIntFromParcel(in));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, getOriGrade());
        ParcelUtils.writeToParcel(dest, getFinalGrade());
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    /**
     * 实现 Parcelable.Creator 接口，生成Parcelable 对象或数组。
     */
    public static final Creator<BeautyUpgradeMessage> CREATOR = new Creator<BeautyUpgradeMessage>() {

        public BeautyUpgradeMessage createFromParcel(Parcel source) {
            return new BeautyUpgradeMessage(source);
        }

        public BeautyUpgradeMessage[] newArray(int size) {
            return new BeautyUpgradeMessage[size];
        }
    };
}
