package com.zenvidor.hongyan.android.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 判断一段文本是否是合法的 JSON 对象或数组
 */
public class JsonValidator {

    public boolean isValidJson(String text) {
        if (text == null) {
            return false;
        }
        String trimmed = text.trim();
        if (!(trimmed.startsWith("{") || trimmed.startsWith("["))) {
            return false;
        }
        try {
            JSONTokener tokener = new JSONTokener(trimmed);
            Object value = tokener.nextValue();
            if (!(value instanceof JSONObject || value instanceof JSONArray)) {
                return false;
            }
            // 后面不能再有多余内容
            return tokener.nextClean() == 0;
        } catch (JSONException e) {
            return false;
        }
    }
}
