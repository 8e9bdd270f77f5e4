/*
 * Wraps one named SharedPreferences file and a single Editor created with it. Reads go straight to
 * prefs with caller defaults. The generic put methods only stage values on the shared editor until
 * commitEdits writes them, while the login-record, replay and tip helpers write at once. Login
 * records are kept as a JSON array string under one key and rebuilt into a list of string maps on
 * each read.
 */
package com.zenvidor.hongyan.android.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenvidor.hongyan.android.function.account.AccountManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceHelper {

    /**
     * Looked up once at class load; when null, applyEdits falls back to commit.
     */
    private static final Method applyMethod = findApplyMethod();

    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    private PreferenceHelper() {

    }

    public static PreferenceHelper getDefault(Context context) {
        return open(context, "desk", Context.MODE_PRIVATE);
    }

    /**
     * Returns null for a null context or if opening fails, so callers must check the result before
     * use.
     */
    public static PreferenceHelper open(Context context, String name, int mode) {
        if (null != context) {
            try {
                PreferenceHelper prefHelper = new PreferenceHelper();
                prefHelper.prefs = context.getSharedPreferences(name, mode);
                prefHelper.editor = prefHelper.prefs.edit();
                return prefHelper;
            } catch (Exception e) {
                // ignore
            }
        }
        return null;
    }

    // The names callers use for getDefault, open and commitEdits.
    public static PreferenceHelper getInstance(Context context) { return getDefault(context); }
    public static PreferenceHelper getInstance(Context context, String name, int mode) { return open(context, name, mode); }
    public static PreferenceHelper getNamedInstance(Context context, String name, int mode) { return open(context, name, mode); }
    public static PreferenceHelper get(Context context, String name, int mode) { return open(context, name, mode); }
    public void commit() { commitEdits(); }
    public void apply() { commitEdits(); }
    public void save() { commitEdits(); }
    public SharedPreferences.Editor edit() { return getEditor(); }
    public void setBoolean(String key, boolean value) { putBoolean(key, value); }

    /**
     * Uses a fresh editor and commits synchronously, so values staged on the shared editor are not
     * written by this call.
     */
    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return (prefs != null) ? prefs.getBoolean(key, defValue) : defValue;
    }

    public int getInt(String key, int defValue) {
        return (prefs != null) ? prefs.getInt(key, defValue) : defValue;
    }

    public long getLong(String key, long defValue) {
        return (prefs != null) ? prefs.getLong(key, defValue) : defValue;
    }

    public String getString(String key, String defValue) {
        return (prefs != null) ? prefs.getString(key, defValue) : defValue;
    }

    /**
     * Staged only; nothing is written until commitEdits or another method commits the shared
     * editor.
     */
    public void putBoolean(String key, boolean value) {
        if (editor != null)
            editor.putBoolean(key, value);
    }

    public void putInt(String key, int value) {
        if (editor != null)
            editor.putInt(key, value);
    }

    public void putLong(String key, long value) {
        if (editor != null)
            editor.putLong(key, value);
    }

    public void putString(String key, String value) {
        if (editor != null)
            editor.putString(key, value);
    }

    public void commitEdits() {
        if (editor != null) {
            applyEdits(editor);
        }
    }

    public SharedPreferences.Editor getEditor() {
        // Prefers the shared editor, so edits made through it are flushed by commitEdits; a new
        // editor is made only when none exists.
        return (editor != null) ? editor : (prefs != null) ? prefs.edit() : null;
    }

    private static Method findApplyMethod() {
        Method result = null;
        try {
            result = SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException e) {
            // no apply method
        }
        return result;
    }

    /**
     * Tries apply through reflection and returns on success; if invoke throws, the error is
     * printed and commit runs instead.
     */
    private static void applyEdits(SharedPreferences.Editor edits) {
        if (applyMethod != null) {
            try {
                applyMethod.invoke(edits);
                return;
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        edits.commit();
    }

    public boolean isNewReplay(String memberId) {
        // Example: memberId "42" reads key "is_new_replay42", which is true when never set.
        return prefs.getBoolean("is_new_replay" + memberId, true);
    }

    public void setNewReplay(String memberId, boolean isNew) {
        editor.putBoolean("is_new_replay" + memberId, isNew);
        // Committing the shared editor also writes any values staged earlier by the put methods.
        editor.commit();
    }

    public boolean isLiveNew(String liveId) { return isNewReplay(liveId); }
    public void setLiveNew(String liveId, boolean isNew) { setNewReplay(liveId, isNew); }

    public void addLoginRecord(String key, String mobile) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, mobile);
        List<Map<String, String>> loginRecords = getLoginRecords();
        // New entries go first at index 0; existing records are not checked, so duplicates are
        // kept.
        loginRecords.add(0, map);
        saveLoginRecords(loginRecords);
    }

    // 保存数据的方法，我们需要拿到sharedpreferences里面的编辑器
    public void saveLoginRecords(List<Map<String, String>> records) {
        // Each map becomes one JSON object in list order, so a list holding {k=v} is stored as
        // [{"k":"v"}].
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < records.size(); i++) {
            Iterator<Map.Entry<String, String>> iterator = records.get(i).entrySet().iterator();
            JSONObject jsonObject = new JSONObject();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            jsonArray.put(jsonObject);
        }
        editor.putString("user_login", jsonArray.toString());
        editor.commit();
    }

    // 获取保存的数据
    public List<Map<String, String>> getLoginRecords() {
        List<Map<String, String>> records = new ArrayList<Map<String, String>>();
        // Missing or empty data yields an empty list; on a parse error, the records read before it
        // are still returned.
        String jsonString = prefs.getString("user_login", "");
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Map<String, String> map = new HashMap<String, String>();
                    JSONArray names = jsonObject.names();
                    if (names != null) {
                        for (int j = 0; j < names.length(); j++) {
                            String key = names.getString(j);
                            map.put(key, jsonObject.getString(key));
                        }
                    }
                    records.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return records;
    }

    public void setFirstLogin(boolean isFirstLogin) {
        if (editor != null) {
            // The key is suffixed with the current account's uid, so the flag is per account;
            // apply updates memory at once and writes to disk in the background.
            editor.putBoolean("first_login" + AccountManager.getInstance().getAccountInfo().getUid(), isFirstLogin);
            editor.apply();
        }
    }

    public void setShowVideoChatTips(boolean isShow) {
        if (editor != null) {
            editor.putBoolean("show_video_chat_tips" + AccountManager.getInstance().getAccountInfo().getUid(), isShow);
            editor.apply();
        }
    }

    public void setBeautyTipShown(boolean isShow) { setShowVideoChatTips(isShow); }
    public boolean isBeautyTipShown() { return isShowVideoChatTips(); }
    public void setNeedSelectTag(boolean need) { setFirstLogin(need); }
    public List<Map<String, String>> getAccountList() { return getLoginRecords(); }
    public void saveAccountList(List<Map<String, String>> records) { saveLoginRecords(records); }
    public void saveAccount(String key, String mobile) { addLoginRecord(key, mobile); }

    public boolean isShowVideoChatTips() {
        // Reads the same uid-suffixed key that setShowVideoChatTips writes, defaulting to false.
        return prefs.getBoolean("show_video_chat_tips" + AccountManager.getInstance().getAccountInfo().getUid(), false);
    }

}
