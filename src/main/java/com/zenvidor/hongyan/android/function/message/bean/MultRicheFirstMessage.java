/*
 * Holds four string fields and moves them between JSON and Android Parcels. fromJson parses a
 * whole payload and reads the object under its "first" key. The JSONObject constructor and toJson
 * work on that inner object only. Parcel writing and reading must keep one field order.
 */
package com.zenvidor.hongyan.android.function.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MultRicheFirstMessage implements Parcelable {

    private String title;
    private String img;
    private String action;
    private String ext;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    /**
     * Alias of getImg; both return the same img value.
     */
    public String getImageUrl() { return getImg(); }

    public String getAction() {
        return action;
    }

    public String getExt() {
        return ext;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; changing one order without the
     * other mixes up the values.
     */
    protected MultRicheFirstMessage(Parcel in) {
        title = in.readString();
        img = in.readString();
        action = in.readString();
        ext = in.readString();
    }

    /**
     * optString gives an empty string for a missing key, so a field absent from the JSON comes out
     * empty rather than null.
     */
    public MultRicheFirstMessage(JSONObject jsonObject) {
        title = jsonObject.optString("title");
        img = jsonObject.optString("img");
        action = jsonObject.optString("action");
        ext = jsonObject.optString("ext");
    }

    /**
     * Required by Parcelable to rebuild single instances and arrays when unparcelling.
     */
    public static final Creator<MultRicheFirstMessage> CREATOR = new Creator<MultRicheFirstMessage>() {
        @Override
        public MultRicheFirstMessage createFromParcel(Parcel in) {
            return new MultRicheFirstMessage(in);
        }

        @Override
        public MultRicheFirstMessage[] newArray(int size) {
            return new MultRicheFirstMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(img);
        dest.writeString(action);
        dest.writeString(ext);
    }

    /**
     * Returns null when content is not valid JSON or has no "first" object, since both throw
     * JSONException, which is only printed here.
     */
    public static MultRicheFirstMessage fromJson(String content) {
        MultRicheFirstMessage first = null;
        try {
            JSONObject jsonObject = new JSONObject(content);
            jsonObject = jsonObject.getJSONObject("first");
            first = new MultRicheFirstMessage(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return first;
    }

    /**
     * Writes the fields flat, without the "first" wrapper, so the result must be placed under a
     * "first" key before it can go back through fromJson.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", title);
            jsonObject.put("img", img);
            jsonObject.put("action", action);
            jsonObject.put("ext", ext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
