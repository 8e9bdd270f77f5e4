package com.zenvidor.hongyan.android.function.message.provide;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答消息
 */
@MessageTag(value = "HY:interlocution", flag = MessageTag.ISCOUNTED|MessageTag.ISPERSISTED)
public class InterlocutionMessaage extends MessageContent {
    private String question;
    private String answer;

    public InterlocutionMessaage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (jsonStr == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            question = json.optString("question");
            answer = json.optString("answer");
            if (json.has("user")) {
                setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("question", question);
            json.put("answer", answer);
            if (getJSONUserInfo() != null) {
                json.putOpt("user", getJSONUserInfo());
            }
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

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, question);
        ParcelUtils.writeToParcel(dest, answer);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public InterlocutionMessaage(Parcel in) {
        question = ParcelUtils.readFromParcel(in);
        answer = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public static final Creator<InterlocutionMessaage> CREATOR = new Creator<InterlocutionMessaage>() {
        @Override
        public InterlocutionMessaage createFromParcel(Parcel source) {
            return new InterlocutionMessaage(source);
        }

        @Override
        public InterlocutionMessaage[] newArray(int size) {
            return new InterlocutionMessaage[size];
        }
    };
}
