/*
 * Converts a task's header map to a JSON object string for the database and back again, adding
 * each parsed name/value pair to a DownloadTask.
 */
package com.zenvidor.hongyan.android.downloader.a;

import android.text.TextUtils;
import android.util.Log;

import com.zenvidor.hongyan.android.downloader.core.DownloadTask;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HeaderCodec {

    private static final String TAG = HeaderCodec.class.getSimpleName();

    /**
     * Null or empty maps become "{}", so rows written by DownloadTaskDao always hold some JSON;
     * for example a map with the single entry k=v gives {"k":"v"}.
     */
    public static String toJson(HashMap<String, String> headers) {
        String result = "{}";
        if (headers != null && !headers.isEmpty()) {
            JSONObject temp = new JSONObject(headers);
            result = temp.toString();
            Log.i(TAG, "result:" + result);
        }
        return result;
    }

    /**
     * An empty or null string adds nothing; otherwise each key is added through task.addHeader
     * with its value as a string, and a JSONException stops further adds and is only printed.
     */
    public static void applyHeaders(DownloadTask task, String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String name = it.next();
                    String value = jsonObject.getString(name);
                    task.addHeader(name, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
