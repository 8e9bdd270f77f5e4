/*
 * Tracks which beauty uids the signed-in account has greeted. The set is held in memory and stored
 * in a local SQLite table keyed by account uid and beauty uid. Construction posts a load task to
 * the database handler; the task fills mGreetedUids from the table, reads a stored greeting count
 * from preferences, then marks the cache loaded. Uids given to addGreeted before that wait in
 * mPendingUids and are written in one batch when the load completes; after it, each call writes
 * its new uids straight away. A listener set before loading finishes is told on the main thread
 * once it does.
 */
package com.zenvidor.hongyan.android.function.recommend.girl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.SayHelloKeys;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.db.BeautyDbHelper;
import com.zenvidor.hongyan.android.db.DbHandler;
import com.zenvidor.hongyan.android.db.LocalDbManager;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.live.view.TimerFinishListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the uids of the beauties the current user has greeted, backed by a local table.
 */

public class SayHelloCache {
    /**
     * Volatile so the double-checked creation in getInstance hands other threads a fully built
     * object.
     */
    private static volatile SayHelloCache sInstance;

    private BeautyDbHelper mDbHelper;
    private DbHandler mHandler;

    /**
     * Guards both uid lists, mLoaded and mListener between the posted load task and callers.
     */
    private Object mLock = new Object();
    private volatile boolean mLoaded = false;

    private List<String> mGreetedUids;
    /**
     * Uids added but not yet written; held here only until loading finishes, or briefly inside
     * addGreeted before it flushes.
     */
    private List<String> mPendingUids;

    /**
     * Greeting count read from preferences by the load task; 0 until then.
     */
    private int mSayHelloCount = 0;

    private TimerFinishListener mListener;

    private SayHelloCache(Context context) {
        mHandler = LocalDbManager.getInstance(context).getHandler();
        mDbHelper = LocalDbManager.getInstance(context).getDbHelper();

        mGreetedUids = new ArrayList<>();
        mPendingUids = new ArrayList<>();

        // Loading is queued, not run here, so getInstance returns at once; isGreeted answers false
        // for stored uids until the task has run.
        postLoad();
    }

    public static SayHelloCache getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SayHelloCache.class) {
                // Second check inside the lock stops two threads that both saw null from each
                // building an instance; the context is used only on first creation.
                if (sInstance == null)
                    sInstance = new SayHelloCache(context);
            }
        }

        return sInstance;
    }

    /**
     * If loading is done the listener runs at once on the calling thread, outside the lock;
     * otherwise it is stored, replacing any earlier one, and run once after loading. The flag is
     * read and the listener stored in one locked step, so the load cannot finish in between and
     * miss it. A null listener is ignored.
     */
    public void setListener(TimerFinishListener listener) {
        if (listener != null) {
            boolean loaded;
            synchronized (mLock) {
                loaded = mLoaded;
                if (!loaded) {
                    mListener = listener;
                }
            }
            if (loaded) {
                listener.onFinish();
            }
        }
    }

    private boolean isLoaded() {
        synchronized (mLock) {
            return mLoaded;
        }
    }

    private void markLoaded() {
        synchronized (mLock) {
            mLoaded = true;
        }
    }

    private void postLoad() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                loadFromDatabase();
            }
        });
    }

    private void loadFromDatabase() {
        // Rows are selected by the account uid at load time; with an empty uid nothing is read,
        // but the cache is still marked loaded below.
        String uid = com.zenvidor.hongyan.android.function.account.AccountManager.getInstance().getAccountInfo().getUid();

        if (!TextUtils.isEmpty(uid)) {
            SQLiteDatabase db = mDbHelper.getReadableDatabase();
            Cursor cursor = db.query(BeautyDbHelper.TABLE_NAME, null, "uid=?", new String[]{uid}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                int uidColumn = cursor.getColumnIndex("beauty_uid");

                if (cursor.moveToFirst()) {
                    do {
                        String id = cursor.getString(uidColumn);
                        synchronized (mLock) {
                            // Skips uids already in the list, since addGreeted may have added the
                            // same uid before the load ran.
                            if (!mGreetedUids.contains(id)) {
                                mGreetedUids.add(id);
                            }
                        }
                    } while (cursor.moveToNext());
                }
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        PreferenceHelper preference = PreferenceHelper.getInstance(sfApplication.getAppContext(), "preference_sayhello", Context.MODE_PRIVATE);
        mSayHelloCount = preference.getInt(SayHelloKeys.sayHelloCountKey(), 0);

        final TimerFinishListener listener;
        synchronized (mLock) {
            // markLoaded takes mLock again; Java monitors are reentrant, so nesting is allowed.
            // Marking loaded, taking the listener and flushing pending uids share one lock, so a
            // concurrent addGreeted either lands in this flush or sees loaded and writes its own
            // uids.
            markLoaded();
            listener = mListener;
            mListener = null;

            if (mPendingUids.size() > 0) {
                // A copy is passed because the write runs later as a posted task while the list is
                // cleared right after.
                saveToDatabase(new ArrayList<>(mPendingUids));
                mPendingUids.clear();
            }
        }

        if (listener != null) {
            // The listener is called on the main thread, after the lock is released.
            sfApplication.postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish();
                }
            });
        }
    }

    public boolean isGreeted(String beautyUid) {
        synchronized (mLock) {
            return mGreetedUids.contains(beautyUid);
        }
    }

    /**
     * Example: on an empty cache, addGreeted("a", "b", "a") adds a and b to both lists and skips
     * the second a; if loaded, one write task then stores a and b.
     */
    public void addGreeted(String... uids) {
        synchronized (mLock) {
            for (String uid : uids) {
                if (!mGreetedUids.contains(uid)) {
                    mGreetedUids.add(uid);
                    mPendingUids.add(uid);
                }
            }

            // Until loading is done the pending uids are kept and written once loading finishes
            if (isLoaded() && mPendingUids.size() > 0) {
                saveToDatabase(new ArrayList<>(mPendingUids));
                mPendingUids.clear();
            }
        }
    }

    private void saveToDatabase(final List<String> uids) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // replace inserts a row or overwrites one it conflicts with, so storing an
                // existing pair does not fail. All rows go in one transaction, and the account uid
                // is read when the task runs, not when the uids were added.
                SQLiteDatabase db = mDbHelper.getWritableDatabase();

                db.beginTransaction();

                String uid = AccountManager.getInstance().getAccountInfo().getUid();
                for (String beautyUid : uids) {
                    ContentValues values = new ContentValues();
                    values.put("uid", uid);
                    values.put("beauty_uid", beautyUid);
                    db.replace(BeautyDbHelper.TABLE_NAME, null, values);
                }

                db.setTransactionSuccessful();
                db.endTransaction();
            }
        });
    }

    /**
     * Clears both lists and drops the instance without taking mLock; the next getInstance builds a
     * fresh cache and reloads from the table.
     */
    public static void clearInstance() {
        if (sInstance != null) {
            sInstance.mPendingUids.clear();
            sInstance.mGreetedUids.clear();
            sInstance = null;
        }
    }
}
