/*
 * Keeps one shared holder for a comment draft and for key-addressed text stored as bytes in a
 * disk-backed ByteCache. The constructor reads the video flag and the draft from SharedPreferences
 * through PreferenceHelper, then builds the cache, so the text methods work as soon as getInstance
 * returns. Text goes in as the string's default-charset bytes and comes back decoded as UTF-8.
 */
package com.zenvidor.hongyan.android.prefs;

import android.content.Context;

import com.zenvidor.hongyan.android.common.AppConstants;
import com.zenvidor.hongyan.android.utils.cache.ByteCache;
import com.zenvidor.hongyan.android.utils.cache.CacheValue;
import com.zenvidor.hongyan.android.utils.cache.disk.DiskCacheStore;
import com.zenvidor.hongyan.android.utils.filestream.ByteConverter;

import java.util.HashMap;

/**
 * 缓存工具类，包括评论草稿以及按key缓存的文字内容
 */
public class CacheStore {

    private static CacheStore instance;

    // 评论草稿文字内容
    private String commentText;
    private long commentTime;
    private ByteCache cacheStore;
    private int pendingIndex = -1;
    private int draftIndex = -1;
    private HashMap<String, Boolean> flags = new HashMap<>();
    // 记录视频第一次是否完成
    private boolean firstVideoComplete = true;
    private int priority = -1;

    /**
     * The context given on the first call is the only one used; later contexts are ignored.
     */
    public static synchronized CacheStore getInstance(Context context) {
        if (instance == null) {
            instance = new CacheStore(context);
        }
        return instance;
    }

    public int getSelectedIndex() {
        return draftIndex;
    }

    public void setSelectedIndex(int draftIndex) {
        this.draftIndex = draftIndex;
    }

    // Other names callers set the selected index under.
    public void setSelectedPosition(int index) { setSelectedIndex(index); }
    public void setSelectedVipIndex(int index) { setSelectedIndex(index); }
    public void setSelectedVipPosition(int index) { setSelectedIndex(index); }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * context must be non-null: PreferenceHelper.open returns null for a null context, and the
     * loads would then fail.
     */
    private CacheStore(Context context) {
        loadVideoState(context);
        loadDraft(context);
        cacheStore = new ByteCache(new DiskCacheStore(AppConstants.StoragePaths.DATA_CACHE_DIR));
    }

    /**
     * The saved time is read only when draft text exists; otherwise commentTime stays 0.
     */
    private void loadDraft(Context context) {
        PreferenceHelper prefs = PreferenceHelper.open(context, "comment_draft", Context.MODE_PRIVATE);
        commentText = prefs.getString("key_comment_text", null);
        if (commentText != null) {
            commentTime = prefs.getLong("key_comment_time", 0);
        }
    }

    public void loadVideoState(Context context) {
        PreferenceHelper helper = PreferenceHelper.open(context, "video", Context.MODE_PRIVATE);
        firstVideoComplete = helper.getBoolean("key_video_first_complete", true);
    }

    public void saveText(String key, String text) {
        // text must not be null, since getBytes is called on it.
        cacheStore.put(key, text.getBytes());
    }

    public void saveTextAsync(String key, String text, CacheValue listener) {
        cacheStore.put(key, text.getBytes(), listener);
    }

    /**
     * Returns null when the key is absent or its stored bytes are null.
     */
    public String getText(String key) {
        String val = null;
        if (cacheStore.contains(key)) {
            byte[] bytes = cacheStore.get(key);
            if (bytes != null) {
                val = ByteConverter.toUtf8String(bytes);
            }
        }
        return val;
    }

    public void loadTextAsync(String key, CacheValue listener) {
        cacheStore.get(key, listener);
    }

    // The names callers use for saveText, saveTextAsync and getText.
    public void put(String key, String text) { saveText(key, text); }
    public void put(String key, String text, CacheValue listener) { saveTextAsync(key, text, listener); }
    public String get(String key) { return getText(key); }

}
