/*
 * Keeps an in-memory list of beauty ids for the signed-in account, loaded once from the local
 * beauty table on the database handler's thread and written back there as new ids are added. Until
 * that load finishes, lookups through checkBeauty are parked by uid and answered on the main
 * thread afterwards, and added ids are held in a pending list that the load then saves. All list
 * access and the loaded flag are guarded by one lock object, so lookups, additions and the load
 * can run from different threads.
 */
package com.zenvidor.hongyan.android.function.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.db.BeautyDbHelper;
import com.zenvidor.hongyan.android.db.DbHandler;
import com.zenvidor.hongyan.android.db.LocalDbManager;
import com.zenvidor.hongyan.android.function.account.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BeautyIdCache {
    private static volatile BeautyIdCache instance;

    private DbHandler handler;
    private BeautyDbHelper dbHelper;
    /**
     * Ids known to belong to the account, kept free of duplicates; every lookup answers from here,
     * never from the database.
     */
    private List<String> beautyIds;
    /**
     * Ids added but not yet handed to saveBeauties; only non-empty before loading finishes.
     */
    private List<String> pendingIds;
    /**
     * Callbacks waiting for the load, keyed by the uid asked about; a second request for the same
     * uid replaces the first callback.
     */
    private Map<String, ResultCallback> pendingCallbacks;
    private volatile boolean loaded;
    private Object lock = new Object();

    /**
     * Starts the database read at once, so the first getInstance call always triggers one
     * background load.
     */
    private BeautyIdCache(Context context) {
        loaded = false;
        handler = LocalDbManager.getInstance(context).getHandler();
        dbHelper = LocalDbManager.getInstance(context).getDbHelper();
        beautyIds = new ArrayList<String>();
        pendingIds = new ArrayList<String>();
        pendingCallbacks = new HashMap<String, ResultCallback>();
        loadAsync();
    }

    /**
     * Double-checked creation on the volatile field; the context is used only when the first
     * instance is built and is ignored afterwards.
     */
    public static BeautyIdCache getInstance(Context context) {
        if (instance == null) {
            synchronized (BeautyIdCache.class) {
                if (instance == null) {
                    instance = new BeautyIdCache(context);
                }
            }
        }
        return instance;
    }

    /**
     * A null callback is ignored. If the load is done, the answer comes straight back on the
     * caller's thread; otherwise the callback is queued and answered later on the main thread.
     * Checking loaded and queuing under the same lock means the load cannot finish between the two
     * steps and miss this callback.
     */
    public void checkBeauty(String uid, ResultCallback callback) {
        if (callback != null) {
            boolean ready;
            synchronized (lock) {
                ready = loaded;
                if (!ready) {
                    pendingCallbacks.put(uid, callback);
                }
            }
            if (ready) {
                callback.onResult(uid, containsBeauty(uid));
            }
        }
    }

    private boolean isLoaded() {
        synchronized (lock) {
            return loaded;
        }
    }

    private void markLoaded() {
        synchronized (lock) {
            loaded = true;
        }
    }

    /**
     * Runs the query on the DbHandler's thread instead of the caller's.
     */
    private void loadAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadFromDb();
            }
        });
    }

    /**
     * Reads beauty_id from every row whose uid is the current account's and merges each into
     * beautyIds. For example, rows x, x and y give [x, y].
     */
    private void loadFromDb() {
        String uid = AccountManager.getInstance().getAccountInfo().getUid();
        if (!TextUtils.isEmpty(uid)) {
            String[] columns = null;
            String selection = "uid=?";
            String[] selectArgs = new String[]{uid};
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(BeautyDbHelper.TABLE_BEAUTY, columns, selection, selectArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                int colIndexId = cursor.getColumnIndex("beauty_id");
                if (cursor.moveToFirst()) {
                    do {
                        String beautyId = cursor.getString(colIndexId);
                        synchronized (lock) {
                            if (!beautyIds.contains(beautyId)) {
                                beautyIds.add(beautyId);
                            }
                        }
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        // Set even when the uid is empty or no rows match, so queued lookups still get an answer
        // (false) instead of waiting forever.
        markLoaded();
        if (pendingCallbacks != null && pendingCallbacks.size() > 0) {
            sfApplication.postToMain(new Runnable() {
                @Override
                public void run() {
                    notifyPendingCallbacks();
                }
            });
        }
        // This flush runs after loaded is set and under the lock, so an addBeauties call made at
        // the same moment either joins this batch or saves its own ids.
        synchronized (lock) {
            if (pendingIds.size() > 0) {
                saveBeauties(new ArrayList<String>(pendingIds));
                pendingIds.clear();
            }
        }
    }

    private void notifyPendingCallbacks() {
        if (pendingCallbacks != null && pendingCallbacks.size() > 0) {
            Set<String> keySet = pendingCallbacks.keySet();
            for (String uid : keySet) {
                ResultCallback resultCallback = pendingCallbacks.get(uid);
                if (resultCallback != null) {
                    resultCallback.onResult(uid, containsBeauty(uid));
                }
            }
            pendingCallbacks.clear();
        }
    }

    private boolean containsBeauty(String uid) {
        synchronized (lock) {
            return beautyIds.contains(uid);
        }
    }

    /**
     * Ids become visible to lookups at once, whether or not they have been written yet. Ids
     * already present are skipped, so add("a", "a") stores "a" only once.
     */
    public void addBeauties(String... uids) {
        synchronized (lock) {
            for (String uid : uids) {
                if (!beautyIds.contains(uid)) {
                    beautyIds.add(uid);
                    pendingIds.add(uid);
                }
            }
            // before loading finishes, pending ids are kept and saved by loadFromDb
            if (loaded && pendingIds.size() > 0) {
                saveBeauties(new ArrayList<String>(pendingIds));
                pendingIds.clear();
            }
        }
    }

    /**
     * Writes on the handler thread in one transaction. replace overwrites a row that conflicts
     * with an existing one. The account uid is read when the task runs, not when it is posted.
     */
    private void saveBeauties(final List<String> uids) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                String myUid = AccountManager.getInstance().getAccountInfo().getUid();
                for (String uid : uids) {
                    ContentValues values = new ContentValues();
                    values.put("uid", myUid);
                    values.put("beauty_id", uid);
                    db.replace(BeautyDbHelper.TABLE_BEAUTY, null, values);
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        });
    }

    /**
     * Drops the instance after emptying its lists, so the next getInstance builds a new cache and
     * reloads for whichever account is then signed in.
     */
    public static void reset() {
        if (instance != null) {
            instance.pendingIds.clear();
            instance.beautyIds.clear();
            instance.pendingCallbacks.clear();
            instance = null;
        }
    }

    public interface ResultCallback {
        /**
         * beautyId receives the uid passed to checkBeauty, and isExists tells whether that id is
         * in the cached list.
         */
        void onResult(String beautyId, boolean isExists);
    }
}
