package com.zenvidor.hongyan.android.function.message.provide;

import android.os.Parcel;

import com.zenvidor.hongyan.android.function.message.bean.MultRicheFirstMessage;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息 (多条图文): first 为头条, list 为其余各条
 */
@MessageTag(value = "HY:multnews", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class TwoSystemMessage extends MessageContent {
    private String content;
    private MultRicheFirstMessage firstMessage;
    private ArrayList<MultRicheFirstMessage> messages = new ArrayList<>();

    public TwoSystemMessage(byte[] data) {
        try {
            parse(new String(data, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void parse(String json) {
        content = json;
        if (json == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject first = jsonObject.optJSONObject("first");
            if (first != null) {
                firstMessage = new MultRicheFirstMessage(first);
            }
            JSONArray list = jsonObject.optJSONArray("list");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    if (item != null) {
                        messages.add(new MultRicheFirstMessage(item));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        try {
            return content == null ? null : content.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public MultRicheFirstMessage getFirstMessage() {
        return firstMessage;
    }

    public ArrayList<MultRicheFirstMessage> getMessages() {
        return messages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
    }

    public TwoSystemMessage(Parcel in) {
        String json = ParcelUtils.readFromParcel(in);
        parse(json);
    }

    public static final Creator<TwoSystemMessage> CREATOR = new Creator<TwoSystemMessage>() {
        @Override
        public TwoSystemMessage createFromParcel(Parcel source) {
            return new TwoSystemMessage(source);
        }

        @Override
        public TwoSystemMessage[] newArray(int size) {
            return new TwoSystemMessage[size];
        }
    };
}
