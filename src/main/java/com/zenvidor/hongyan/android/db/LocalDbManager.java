/*
 * Stores per-user app data in SQLite (message counters, profile rows, beauty entries waiting for
 * upload, click tallies and call records) without ever touching the database on the caller's
 * thread. Each method packs its table, values, where clause or raw SQL and a callback into a
 * DbRequest. It posts that request as a Message, whose what field names the operation, to a
 * DbHandler running on one background HandlerThread. Queries carry a CursorCallback that turns the
 * cursor into beans and hands them to a typed callback interface. Because every message passes
 * through one looper in posting order, read-then-write sequences post their write from inside the
 * read's callback. Most queries and inserts scope rows to the current account uid from
 * AccountManager, and click merges are serialized through a small pending queue.
 */
package com.zenvidor.hongyan.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.message.bean.EntryBeautyBean;
import com.zenvidor.hongyan.android.function.message.bean.UploadUserClickBean;
import com.zenvidor.hongyan.android.function.message.bean.UserProfileBean;
import com.zenvidor.hongyan.android.function.voip.bean.CallInfoBean;
import com.zenvidor.hongyan.android.function.voip.manager.CallManager;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A lazily created singleton for the process. Every public method only builds and posts a request,
 * then returns before any database work happens, so results and outcomes arrive solely through the
 * callbacks passed in.
 */
public class LocalDbManager {
    /**
     * The same helper instance is handed to the DbHandler. It is also exposed through getDbHelper
     * for code that needs it directly.
     */
    private BeautyDbHelper dbHelper;
    /**
     * Bound to the dbOption thread's looper. All requests from this class go through it, which
     * gives them a single FIFO order.
     */
    private DbHandler handler;

    private static volatile LocalDbManager instance;
    private static final String TAG = LocalDbManager.class.getSimpleName();
    /**
     * Clicks that arrived while another merge was in flight, oldest first. This list is also the
     * monitor that guards mergingUserClick, so both must only be read or changed inside
     * synchronized (pendingUserClicks).
     */
    private final List<UploadUserClickBean.UserClick> pendingUserClicks = new ArrayList<>();
    /**
     * True from the moment a merge claims the slot until its query callback has finished and
     * called finishMergeUserClick.
     */
    private boolean mergingUserClick;

    private LocalDbManager(Context context) {
        dbHelper = BeautyDbHelper.getInstance(context);
        // A single background thread handles requests one at a time in the order they were posted.
        // The read-then-write chains further down depend on that ordering.
        HandlerThread handlerThread = new HandlerThread("dbOption");
        handlerThread.start();
        // The handler is built only after start(), because HandlerThread.getLooper returns null
        // for a thread that is not alive.
        handler = new DbHandler(dbHelper, handlerThread.getLooper());
    }

    /**
     * Double-checked locking: the volatile field makes a fully constructed instance visible to
     * other threads. The context is used only on the first call; it is reduced to the application
     * context so the singleton does not keep an Activity alive.
     */
    public static LocalDbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalDbManager.class) {
                if (instance == null) {
                    instance = new LocalDbManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Lets other code post its own DbRequest messages onto the same serialized queue as this
     * class.
     */
    public DbHandler getHandler() {
        return handler;
    }

    public BeautyDbHelper getDbHelper() {
        return dbHelper;
    }

    //the record count of each beauty profile for one user =========
    public void insertCounts(String uid, String handUid, int msgSendCount,
                             int msgReceiveCount, int huiheCount, DbOperationCallback callback) {
        // Inserts one counter row keyed by beauty_uid = handUid and uid = uid, with all three
        // counters set from the arguments. The callback may be null and is carried to the handler
        // unchanged.
        Message message = new Message();
        DbRequest dbRequest = new DbRequest();
        ContentValues values = new ContentValues();
        values.put("beauty_uid", handUid);
        values.put("uid", uid);
        values.put("send_count", msgSendCount);
        values.put("receive_count", msgReceiveCount);
        values.put("huihe_count", huiheCount);
        dbRequest.params.values = values;
        dbRequest.params.table = BeautyDbHelper.COUNT_TABLE;
        dbRequest.callback = callback;

        // The what code selects the operation and obj carries the request. The handler reads both
        // to decide what to run.
        message.what = ConversationRecord.OPTION_INSERT.code;
        message.obj = dbRequest;
        handler.sendMessage(message);
    }

    /**
     * Read-then-write increment of send_count for one uid and beauty pair. With a stored value of
     * 4 the row is updated to 5. With no row, a row is inserted with send 1, receive 0 and huihe
     * 0.
     */
    public void  increaseSendCount(final String uid, final String beautyUid) {
        queryCount(uid, beautyUid, new CursorCallback() {
            @Override
            public void onCursor(Cursor cursor) {
                // A null cursor and an empty cursor are treated alike, as the first message for
                // this pair.
                if (null == cursor || cursor.getCount() == 0) {
                    // Goes through the static instance rather than this. Both are the same object
                    // once getInstance has run, which it must have done for this method to be
                    // reachable.
                    instance.insertCounts(uid,beautyUid,1,0,0,null);
                } else {
                    // Any exception while reading the cursor is caught with no action, and no
                    // update is posted for the remaining rows. The finally block still closes the
                    // cursor.
                    try {
                        while (cursor.moveToNext()) {
                            // Each matching row posts its own update keyed by uid and beauty_uid,
                            // with that row's send_count plus one. With the single row the insert
                            // above produces, the stored count goes up by exactly one.
                            int sendCounts = cursor.getInt(cursor.getColumnIndex("send_count")) + 1;
                            instance.updateSendCount(uid,beautyUid,sendCounts,null);
                        }
                    } catch (Exception e) {

                    } finally {
                        cursor.close();
                    }
                }
            }
        });
    }
    /**
     * Posts nothing when either id is empty, so the callback is never called in that case. The
     * bind order is beauty_uid first, then uid, matching the SQL text.
     */
    public void queryCount(String uid, String handUid, CursorCallback cursorCallback) {
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(handUid)) {
            Message message = new Message();
            DbRequest dbRequest = new DbRequest();
            dbRequest.cursorCallback = cursorCallback;
            // Raw SQL whose ? placeholders are bound from whereArgs in order, so the array order
            // must follow the placeholders.
            dbRequest.params.sql = "select * from " + BeautyDbHelper.COUNT_TABLE + " where beauty_uid = ? and uid = ?";
            dbRequest.params.whereArgs = new String[]{handUid, uid};
            message.obj = dbRequest;
            message.what = ConversationRecord.OPTION_QUERY.code;
            handler.sendMessage(message);
        }
    }


    /**
     * Overwrites only send_count on existing rows and never creates a row; increaseSendCount
     * handles the missing-row case. The where clause lists uid before beauty_uid, so the arguments
     * are ordered {uid, handUid}, the reverse of queryCount.
     */
    public void updateSendCount(String uid, String handUid, int msgSendCount, DbOperationCallback callback) {
        Message message = new Message();
        DbRequest dbRequest = new DbRequest();
        ContentValues values = new ContentValues();
        values.put("send_count", msgSendCount);
        dbRequest.params.table = BeautyDbHelper.COUNT_TABLE;
        dbRequest.params.whereArgs = new String[]{uid, handUid};
        dbRequest.params.whereClause = "uid = ? and beauty_uid = ? ";
        dbRequest.params.values = values;
        dbRequest.callback = callback;

        message.what = ConversationRecord.OPTION_UPDATE.code;
        message.obj = dbRequest;
        handler.sendMessage(message);
    }

    /**
     * Same shape as updateSendCount, but writes receive_count. The argument order is again uid
     * then beauty uid, matching the where clause.
     */
    public void updateReceiveCount(String uid, String handUid, int msgReceiveCount, DbOperationCallback callback) {
        Message message = new Message();
        DbRequest dbRequest = new DbRequest();
        ContentValues values = new ContentValues();
        values.put("receive_count", msgReceiveCount);
        dbRequest.params.table = BeautyDbHelper.COUNT_TABLE;
        dbRequest.params.whereArgs = new String[]{uid, handUid};
        dbRequest.params.whereClause = "uid = ? and beauty_uid = ? ";
        dbRequest.params.values = values;
        dbRequest.callback = callback;

        message.what = ConversationRecord.OPTION_UPDATE.code;
        message.obj = dbRequest;
        handler.sendMessage(message);
    }

    /**
     * Loads every profile row of the current account. Nothing is posted when the account uid is
     * empty, and then the callback never runs. The list passed on is null when there are no rows
     * and non-null otherwise, so callers must check for null.
     */
    public void queryUserProfiles(CountListCallback callback) {
        final String uid = AccountManager.getInstance().getAccountInfo().getUid();
        if (!TextUtils.isEmpty(uid)) {
            final CountListCallback finalCallback = callback;
            Message message = new Message();
            DbRequest dbRequest = new DbRequest();
            dbRequest.cursorCallback = new CursorCallback() {
                @Override
                public void onCursor(Cursor cursor) {
                    List<UserProfileBean> list = null;
                    if (cursor != null && cursor.getCount() != 0) {
                        list = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            UserProfileBean beanProfile = new UserProfileBean();
                            // Column-to-field mapping used for profile rows: uid goes to name,
                            // beauty_id to avatar, count to level, charge to count and time to
                            // remark. deleteCount later matches the time column against the
                            // remark.
                            beanProfile.setName(cursor.getString(cursor.getColumnIndex("uid")));
                            beanProfile.setAvatar(cursor.getString(cursor.getColumnIndex("beauty_id")));
                            beanProfile.setLevel(cursor.getInt(cursor.getColumnIndex("count")));
                            beanProfile.setCount(cursor.getInt(cursor.getColumnIndex("charge")));
                            beanProfile.setRemark(cursor.getString(cursor.getColumnIndex("time")));
                            list.add(beanProfile);
                        }
                    }
                    // The cursor is closed before the callback runs, so callers receive only the
                    // built list and never the cursor.
                    if (cursor != null) cursor.close();
                    if (null != finalCallback) {
                        finalCallback.onCountList(list);
                    }
                }
            };
            dbRequest.params.sql = "select * from " + BeautyDbHelper.PROFILE_TABLE + " where uid = ? ";
            dbRequest.params.whereArgs = new String[]{uid};
            message.obj = dbRequest;
            message.what = ConversationRecord.OPTION_QUERY.code;
            handler.sendMessage(message);
        }
    }


    public interface CountListCallback {
        void onCountList(List<UserProfileBean> list);
    }

    /**
     * Deletes profile rows whose time equals the bean's remark, for any uid. Appending "" turns a
     * null remark into the text "null", which then matches only rows holding that literal text.
     */
    public void deleteCount(UserProfileBean bean, DatabaseCallback callback) {
        Message deleteCountMessage = new Message();
        DbRequest deleteDbRequest = new DbRequest();
        deleteDbRequest.countCallback = callback;
        deleteDbRequest.params.whereClause = "time = ?";
        deleteDbRequest.params.whereArgs = new String[]{bean.getRemark()+""};
        deleteDbRequest.params.table = BeautyDbHelper.PROFILE_TABLE;
        deleteCountMessage.what = ConversationRecord.OPTION_DELETE.code;
        deleteCountMessage.obj = deleteDbRequest;
        handler.sendMessage(deleteCountMessage);
    }

        //beauty entries of the current user, tracked until uploaded =========
    public void insertBeauty(String remoteUid, DbOperationCallback callback) {
        String localUid = AccountManager.getInstance().getAccountInfo().getUid();
        Message message = new Message();
        DbRequest dbRequest = new DbRequest();
        ContentValues values = new ContentValues();
        values.put("beauty_id", remoteUid);
        values.put("uid", localUid);
        dbRequest.params.values = values;
        dbRequest.params.table = BeautyDbHelper.ENTRY_BEAUTY_TABLE;
        dbRequest.callback = callback;

        message.what = ConversationRecord.OPTION_INSERT.code;
        message.obj = dbRequest;
        handler.sendMessage(message);
    }

    public interface BeautyCallback {
        void onBeauty(EntryBeautyBean bean);

        void onBeautyList(List<EntryBeautyBean> list);
    }

    /**
     * Looks up the current account's entry for one remote id. onBeauty receives null when no row
     * matches; otherwise it receives a bean built from the first row only.
     */
    private void queryBeauty(String remoteUid, BeautyCallback callback) {
        String localUid = AccountManager.getInstance().getAccountInfo().getUid();
        if (!TextUtils.isEmpty(localUid)) {
            final BeautyCallback finalCallback = callback;
            Message message = new Message();
            DbRequest dbRequest = new DbRequest();
            dbRequest.cursorCallback = new CursorCallback() {
                @Override
                public void onCursor(Cursor cursor) {
                    EntryBeautyBean entryBeauty = null;
                    if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
                        int id_column = cursor.getColumnIndex("id");
                        int local_column = cursor.getColumnIndex("uid");
                        int remote_column = cursor.getColumnIndex("beauty_id");
                        int upload_column = cursor.getColumnIndex("isUpload");
                        int timestamp_column = cursor.getColumnIndex("timestamp");
                        entryBeauty = new EntryBeautyBean();
                        entryBeauty.setId(cursor.getInt(id_column));
                        entryBeauty.setUid(cursor.getString(local_column));
                        entryBeauty.setBeauty_id(cursor.getString(remote_column));
                        entryBeauty.setIsUpload(cursor.getInt(upload_column));
                        // Stored timestamps are expected as yyyy-MM-dd HH:mm:ss. A fresh formatter
                        // is built on each call, so no SimpleDateFormat instance is shared between
                        // threads. On ParseException the time stays null and the bean is still
                        // delivered.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date time = null;
                        try {
                            time = sdf.parse(cursor.getString(timestamp_column));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        entryBeauty.setTimestamp(time);
                    }
                    if (cursor != null) cursor.close();
                    if (null != finalCallback) {
                        finalCallback.onBeauty(entryBeauty);
                    }
                }
            };
            dbRequest.params.sql = "select * from " + BeautyDbHelper.ENTRY_BEAUTY_TABLE + " where uid = ? and beauty_id = ? ";
            dbRequest.params.whereArgs = new String[]{localUid, remoteUid};
            message.obj = dbRequest;
            message.what = ConversationRecord.OPTION_QUERY.code;
            handler.sendMessage(message);
        }
    }

    /**
     * Inserts only when the lookup finds nothing. The insert is posted from inside the query
     * callback, so it queues behind the query and is ordered after it.
     */
    public void addBeautyIfAbsent(final String remoteUid) {
        queryBeauty(remoteUid, new BeautyCallback() {
            @Override
            public void onBeauty(EntryBeautyBean bean) {
                if (null == bean) {
                    insertBeauty(remoteUid, null);
                }
            }

            @Override
            public void onBeautyList(List<EntryBeautyBean> list) {
            }
        });
    }

    /**
     * Collects the current account's entries whose isUpload equals "0". Unlike queryBeauty, this
     * passes an empty list rather than null when nothing matches; nothing is posted if the account
     * uid is empty.
     */
    public void queryUnuploadedBeauties(BeautyCallback callback) {
        String localUid = AccountManager.getInstance().getAccountInfo().getUid();
        if (!TextUtils.isEmpty(localUid)) {
            final BeautyCallback finalCallback = callback;
            Message message = new Message();
            DbRequest dbRequest = new DbRequest();
            dbRequest.cursorCallback = new CursorCallback() {
                @Override
                public void onCursor(Cursor cursor) {
                    List<EntryBeautyBean> list = new ArrayList<>();
                    if (cursor != null && cursor.getCount() != 0) {
                        // Column indexes are looked up once, before the loop, rather than once per
                        // row.
                        int id_column = cursor.getColumnIndex("id");
                        int local_column = cursor.getColumnIndex("uid");
                        int remote_column = cursor.getColumnIndex("beauty_id");
                        int upload_column = cursor.getColumnIndex("isUpload");
                        int timestamp_column = cursor.getColumnIndex("timestamp");
                        while (cursor.moveToNext()) {
                            EntryBeautyBean entryBeauty = new EntryBeautyBean();
                            entryBeauty.setId(cursor.getInt(id_column));
                            entryBeauty.setUid(cursor.getString(local_column));
                            entryBeauty.setBeauty_id(cursor.getString(remote_column));
                            entryBeauty.setIsUpload(cursor.getInt(upload_column));
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date time = null;
                            try {
                                time = sdf.parse(cursor.getString(timestamp_column));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            entryBeauty.setTimestamp(time);

                            list.add(entryBeauty);
                        }
                    }
                    if (cursor != null) cursor.close();
                    if (null != finalCallback) {
                        finalCallback.onBeautyList(list);
                    }
                }
            };
            dbRequest.params.sql = "select * from " + BeautyDbHelper.ENTRY_BEAUTY_TABLE + " where uid = ? and isUpload = ? ";
            dbRequest.params.whereArgs = new String[]{localUid, "0"};
            message.obj = dbRequest;
            message.what = ConversationRecord.OPTION_QUERY.code;
            handler.sendMessage(message);
        }

    }

    /**
     * Sets isUpload to 1 on every row whose timestamp text equals the argument exactly, whatever
     * its uid. The argument must therefore use the stored text format, not a Date converted in
     * some other way.
     */
    public void markBeautyUploaded(String timestamp, DbOperationCallback callback) {
        Message message = new Message();
        DbRequest dbRequest = new DbRequest();
        ContentValues values = new ContentValues();
        values.put("isUpload", 1);
        dbRequest.params.table = BeautyDbHelper.ENTRY_BEAUTY_TABLE;
        dbRequest.params.whereArgs = new String[]{timestamp};
        dbRequest.params.whereClause = "timestamp = ? ";
        dbRequest.params.values = values;
        dbRequest.callback = callback;

        message.what = ConversationRecord.OPTION_UPDATE.code;
        message.obj = dbRequest;
        handler.sendMessage(message);
    }

    /**
     * Removes uploaded entries (isUpload = 1) whose timestamp text starts with the string returned
     * by ToastUtils.getToday(). Entries that have not been uploaded are kept, and a match happens
     * only if that string is a prefix of the stored timestamp format.
     */
    public void deleteUploadedToday(DatabaseCallback callback) {
        String today = ToastUtils.getToday();
        Message deleteUserClickMessage = new Message();
        DbRequest deleteUserClickRequest = new DbRequest();
        deleteUserClickRequest.countCallback = callback;
        deleteUserClickRequest.params.whereClause = "isUpload = ? and timestamp like ?";
        // Appending "" to 1 gives the text "1". The trailing % makes LIKE do a prefix match on the
        // day string.
        deleteUserClickRequest.params.whereArgs = new String[]{1 + "", today + "%"};
        deleteUserClickRequest.params.table = BeautyDbHelper.ENTRY_BEAUTY_TABLE;
        deleteUserClickMessage.what = ConversationRecord.OPTION_DELETE.code;
        deleteUserClickMessage.obj = deleteUserClickRequest;
        handler.sendMessage(deleteUserClickMessage);
    }

    //user clicks per beauty ================
    public void insertUserClick(UploadUserClickBean.UserClick userClick, DbOperationCallback callback) {
        String uid = AccountManager.getInstance().getAccountInfo().getUid();
        Message message = new Message();
        DbRequest dbRequest = new DbRequest();
        ContentValues values = new ContentValues();
        values.put("beauty_id", userClick.getBeauty_uid());
        values.put("uid", uid);
        values.put("click1", userClick.getClick1());
        values.put("click2", userClick.getClick2());
        values.put("click3", userClick.getClick3());
        values.put("buyVip", userClick.getBuyVip());
        values.put("buyYoupiao", userClick.getBuyYoupiao());
        values.put("timestamp", userClick.getTimestamp());
        values.put("click_novip", userClick.getClick_novip());
        values.put("click_noyoupiao", userClick.getClick_noyoupiao());
        dbRequest.params.values = values;
        dbRequest.params.table = BeautyDbHelper.USER_CLICK_TABLE;
        dbRequest.callback = callback;

        message.what = ConversationRecord.OPTION_INSERT.code;
        message.obj = dbRequest;
        handler.sendMessage(message);
    }

    public interface UserClickCallback {
        void onUserClickMap(Map<String, List<UploadUserClickBean.UserClick>> userClickMap);

        void onUserClick(UploadUserClickBean.UserClick userClick);
    }

    /**
     * Finds the current account's click row for one beauty, restricted to rows whose timestamp is
     * the text "0". onUserClick gets null when none exists. Nothing is posted when either id is
     * empty.
     */
    public void queryUserClick(String beautyUid, UserClickCallback callback) {
        String uid = AccountManager.getInstance().getAccountInfo().getUid();
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(beautyUid)) {
            final UserClickCallback finalCallback = callback;
            Message message = new Message();
            DbRequest dbRequest = new DbRequest();
            dbRequest.cursorCallback = new CursorCallback() {
                @Override
                public void onCursor(Cursor cursor) {
                    UploadUserClickBean.UserClick userClick = null;
                    if (cursor != null && cursor.getCount() != 0) {
                        int id_column = cursor.getColumnIndex("id");
                        int uid_column = cursor.getColumnIndex("uid");
                        int beautyUid_column = cursor.getColumnIndex("beauty_id");
                        int first_click_column = cursor.getColumnIndex("click1");
                        int second_click_column = cursor.getColumnIndex("click2");
                        int third_click_column = cursor.getColumnIndex("click3");
                        int vip_buy_column = cursor.getColumnIndex("buyVip");
                        int youpiao_buy_column = cursor.getColumnIndex("buyYoupiao");
                        int timestamp_column = cursor.getColumnIndex("timestamp");
                        int novip_column = cursor.getColumnIndex("click_novip");
                        int noyoupiao_column = cursor.getColumnIndex("click_noyoupiao");
                        if(cursor.moveToNext()) {
                          //only the first matching row is read
                            userClick = new UploadUserClickBean.UserClick();
                            userClick.setId(cursor.getInt(id_column));
                            userClick.setUid(cursor.getString(uid_column));
                            userClick.setBeauty_uid(cursor.getString(beautyUid_column));
                            userClick.setClick1(cursor.getInt(first_click_column));
                            userClick.setClick2(cursor.getInt(second_click_column));
                            userClick.setClick3(cursor.getInt(third_click_column));
                            userClick.setBuyVip(cursor.getInt(vip_buy_column));
                            userClick.setBuyYoupiao(cursor.getInt(youpiao_buy_column));
                            userClick.setTimestamp(cursor.getString(timestamp_column));
                            userClick.setClick_novip(cursor.getInt(novip_column));
                            userClick.setClick_noyoupiao(cursor.getInt(noyoupiao_column));
                        }
                    }
                    if (cursor != null) cursor.close();
                    if (null != finalCallback) {
                        finalCallback.onUserClick(userClick);
                    }
                }
            };
            dbRequest.params.sql = "select * from " + BeautyDbHelper.USER_CLICK_TABLE + " where uid = ? and beauty_id = ? and timestamp = ?";
            // The third bind value pins the timestamp column to the exact text "0". Rows carrying
            // any other timestamp are invisible to mergeUserClick.
            dbRequest.params.whereArgs = new String[]{uid, beautyUid, "0"};
            message.obj = dbRequest;
            message.what = ConversationRecord.OPTION_QUERY.code;
            handler.sendMessage(message);
        }
    }

    /**
     * Adds an incoming click tally onto the stored row for the same beauty, or inserts it when
     * there is none. Only one merge has a query in flight at a time; later calls wait in
     * pendingUserClicks until the running merge finishes.
     */
    public void mergeUserClick(final UploadUserClickBean.UserClick userClick) {
        // This guard mirrors the checks in queryUserClick. If the query were skipped after the
        // slot had been claimed, its callback would never run and mergingUserClick would stay
        // true, blocking every later merge.
        if (TextUtils.isEmpty(AccountManager.getInstance().getAccountInfo().getUid())
                || TextUtils.isEmpty(userClick.getBeauty_uid())) {
            return;
        }
        // Under the lock, a call either queues itself behind the running merge or claims the slot.
        // The query itself is posted after the lock is released.
        synchronized (pendingUserClicks) {
            if (mergingUserClick) {
                pendingUserClicks.add(userClick);
                return;
            }
            mergingUserClick = true;
        }
        queryUserClick(userClick.getBeauty_uid(), new UserClickCallback() {

            @Override
            public void onUserClickMap(Map<String, List<UploadUserClickBean.UserClick>> userClickMap) {

            }

            @Override
            public void onUserClick(UploadUserClickBean.UserClick storedUserClick) {
                try {
                // With no stored row the click is inserted as given, including its own timestamp.
                // Later merges find that row only if its timestamp is "0".
                if (null == storedUserClick) {
                    insertUserClick(userClick,null);
                } else {
                    // Counters are summed field by field. For example, a stored click1 of 2 plus
                    // an incoming click1 of 3 gives 5, and likewise for click2, click3, the two
                    // purchase counts and the two no-vip and no-youpiao counts.
                    UploadUserClickBean.UserClick mergedUserClick = new UploadUserClickBean.UserClick();
                    mergedUserClick.setUid(storedUserClick.getUid());
                    mergedUserClick.setClick3(userClick.getClick3()+storedUserClick.getClick3());
                    mergedUserClick.setClick2(userClick.getClick2() + storedUserClick.getClick2());
                    mergedUserClick.setClick1(userClick.getClick1() + storedUserClick.getClick1());
                    mergedUserClick.setBeauty_uid(storedUserClick.getBeauty_uid());
                    mergedUserClick.setBuyVip(userClick.getBuyVip()+ storedUserClick.getBuyVip());
                    mergedUserClick.setBuyYoupiao(userClick.getBuyYoupiao()+storedUserClick.getBuyYoupiao());
                    // The stored timestamp and id are kept, so the update written by
                    // updateUserClick targets the same row by its id.
                    mergedUserClick.setTimestamp(storedUserClick.getTimestamp());
                    mergedUserClick.setClick_novip(userClick.getClick_novip()+ storedUserClick.getClick_novip());
                    mergedUserClick.setClick_noyoupiao(userClick.getClick_noyoupiao()+storedUserClick.getClick_noyoupiao());
                    mergedUserClick.setId(storedUserClick.getId());
                    updateUserClick(mergedUserClick,null);
                }
                } finally {
                    // Runs in finally, so the slot is released and the queue keeps draining even
                    // if building the merged bean throws.
                    finishMergeUserClick();
                }
            }
        });
    }

    /**
     * Runs inside the query callback after the insert or update message has been posted. Because
     * that write is queued before the next merge's query, the next query sees the updated row. The
     * oldest waiting click is taken under the lock, but mergeUserClick is called outside it.
     */
    private void finishMergeUserClick() {
        UploadUserClickBean.UserClick next = null;
        synchronized (pendingUserClicks) {
            mergingUserClick = false;
            if (!pendingUserClicks.isEmpty()) {
                next = pendingUserClicks.remove(0);
            }
        }
        if (next != null) {
            // mergeUserClick only posts a query and returns, so draining a long queue does not
            // build up a deep call stack.
            mergeUserClick(next);
        }
    }

    /**
     * Loads all click rows of the current account and groups them by timestamp text. An empty map
     * is passed on when there are no rows; nothing is posted if the account uid is empty.
     */
    public void queryUserClicksByTimestamp(UserClickCallback callback) {
        final String uid = AccountManager.getInstance().getAccountInfo().getUid();
        if(!TextUtils.isEmpty(uid)) {
            final UserClickCallback finalCallback = callback;
            Message message = new Message();
            DbRequest dbRequest = new DbRequest();
            dbRequest.cursorCallback = new CursorCallback() {
                @Override
                public void onCursor(Cursor cursor) {
                    Map<String,List<UploadUserClickBean.UserClick>> map = new HashMap<>();
                    if(cursor != null && cursor.getCount() != 0) {
                        int id_column = cursor.getColumnIndex("id");
                        int uid_column = cursor.getColumnIndex("uid");
                        int beautyUid_column = cursor.getColumnIndex("beauty_id");
                        int first_click_column = cursor.getColumnIndex("click1");
                        int second_click_column = cursor.getColumnIndex("click2");
                        int third_click_column = cursor.getColumnIndex("click3");
                        int vip_buy_column = cursor.getColumnIndex("buyVip");
                        int youpiao_buy_column = cursor.getColumnIndex("buyYoupiao");
                        int timestamp_column = cursor.getColumnIndex("timestamp");
                        int novip_column = cursor.getColumnIndex("click_novip");
                        int noyoupiao_column = cursor.getColumnIndex("click_noyoupiao");
                        while (cursor.moveToNext()) {
                            UploadUserClickBean.UserClick userClick = new UploadUserClickBean.UserClick();
                            userClick.setId(cursor.getInt(id_column));
                            userClick.setUid(cursor.getString(uid_column));
                            userClick.setBeauty_uid(cursor.getString(beautyUid_column));
                            userClick.setClick1(cursor.getInt(first_click_column));
                            userClick.setClick2(cursor.getInt(second_click_column));
                            userClick.setClick3(cursor.getInt(third_click_column));
                            userClick.setBuyVip(cursor.getInt(vip_buy_column));
                            userClick.setBuyYoupiao(cursor.getInt(youpiao_buy_column));
                            String timestamp = cursor.getString(timestamp_column);
                            userClick.setClick_novip(cursor.getInt(novip_column));
                            userClick.setClick_noyoupiao(cursor.getInt(noyoupiao_column));
                            userClick.setTimestamp(timestamp);
                            // Grouping example: rows with timestamps A, A and B give two keys,
                            // whose lists hold two clicks and one click. A null timestamp becomes
                            // a null key, which HashMap allows.
                            List<UploadUserClickBean.UserClick> list = map.get(timestamp);
                            if(list == null) {
                                list = new ArrayList<>();
                                map.put(timestamp,list);
                            }
                            list.add(userClick);
                        }
                    }
                    if (cursor != null) cursor.close();
                    if (null != finalCallback) {
                        finalCallback.onUserClickMap(map);
                    }
                }
            };
            dbRequest.params.sql = "select * from " + BeautyDbHelper.USER_CLICK_TABLE + " where uid = ? ";
            dbRequest.params.whereArgs = new String[]{uid};
            message.obj = dbRequest;
            message.what = ConversationRecord.OPTION_QUERY.code;
            handler.sendMessage(message);
        }
    }

    /**
     * Deletes click rows whose timestamp text equals the argument, for any uid.
     */
    public void deleteUserClickByTimestamp(String timestamp, DatabaseCallback callback) {
        Message deleteUserClickMessage = new Message();
        DbRequest deleteUserClickRequest = new DbRequest();
        deleteUserClickRequest.countCallback = callback;
        deleteUserClickRequest.params.whereClause = "timestamp = ?";
        deleteUserClickRequest.params.whereArgs = new String[]{timestamp};
        deleteUserClickRequest.params.table = BeautyDbHelper.USER_CLICK_TABLE;
        deleteUserClickMessage.what = ConversationRecord.OPTION_DELETE.code;
        deleteUserClickMessage.obj = deleteUserClickRequest;
        handler.sendMessage(deleteUserClickMessage);
    }

    /**
     * Rewrites the counters and the timestamp of the row with this id. The uid and beauty_id
     * columns are left unchanged, and the int id is bound as text through + "".
     */
    public void updateUserClick(UploadUserClickBean.UserClick userClick, DbOperationCallback callback) {
        Message message = new Message();
        DbRequest dbRequest = new DbRequest();
        ContentValues values = new ContentValues();
        values.put("click1", userClick.getClick1());
        values.put("click2", userClick.getClick2());
        values.put("click3", userClick.getClick3());
        values.put("buyVip", userClick.getBuyVip());
        values.put("buyYoupiao", userClick.getBuyYoupiao());
        values.put("timestamp", userClick.getTimestamp());
        values.put("click_novip", userClick.getClick_novip());
        values.put("click_noyoupiao", userClick.getClick_noyoupiao());
        dbRequest.params.table = BeautyDbHelper.USER_CLICK_TABLE;
        dbRequest.params.whereArgs = new String[]{userClick.getId() + ""};
        dbRequest.params.whereClause = "id = ?";
        dbRequest.params.values = values;
        dbRequest.callback = callback;

        message.what = ConversationRecord.OPTION_UPDATE.code;
        message.obj = dbRequest;
        handler.sendMessage(message);
    }

    /**
     * Stores a call record under the current account uid. The log line runs as soon as the message
     * is posted, before the insert itself has been handled.
     */
    public void insertCallInfo(CallInfoBean info, DbOperationCallback callback) {
        Message insertCallInfoMessage = new Message();
        DbRequest insertCallInfoRequest = new DbRequest();
        ContentValues values = new ContentValues();
        values.put("uid", AccountManager.getInstance().getAccountInfo().getUid());
        values.put("channel_id", info.getChannel_id());
        values.put("channel_time", info.getChannel_time());
        values.put("total_minutes", info.getTotal_minutes());
        values.put("result", info.getResult());
        values.put("start_time", info.getStart_time());
        values.put("duration", info.getDuration());
        insertCallInfoRequest.params.values = values;
        insertCallInfoRequest.params.table = BeautyDbHelper.CALL_INFO_TABLE;
        insertCallInfoRequest.callback = callback;
        insertCallInfoMessage.what = ConversationRecord.OPTION_INSERT.code;
        insertCallInfoMessage.obj = insertCallInfoRequest;
        handler.sendMessage(insertCallInfoMessage);
        Logger.info("dev", "save call info success");
    }

    /**
     * update the information of one user call record
     */
    public void updateCallInfo(CallInfoBean info, DbOperationCallback callback) {
        // Targets rows by channel_id, which is also rewritten to the same value. The uid column is
        // not in the values, so the row keeps its owner. The log line below runs before the
        // message is even posted.
        Message insertCallInfoMessage = new Message();
        DbRequest insertCallInfoRequest = new DbRequest();
        ContentValues values = new ContentValues();
        values.put("channel_id", info.getChannel_id());
        values.put("channel_time", info.getChannel_time());
        values.put("total_minutes", info.getTotal_minutes());
        values.put("result", info.getResult());
        values.put("start_time", info.getStart_time());
        values.put("duration", info.getDuration());
        insertCallInfoRequest.params.table = BeautyDbHelper.CALL_INFO_TABLE;
        insertCallInfoRequest.params.whereArgs = new String[]{info.getChannel_id() + ""};
        insertCallInfoRequest.params.whereClause = "channel_id = ?";
        insertCallInfoRequest.params.values = values;
        insertCallInfoRequest.callback = callback;
        insertCallInfoMessage.what = ConversationRecord.OPTION_UPDATE.code;
        insertCallInfoMessage.obj = insertCallInfoRequest;
        Logger.info("dev","update call info success");
        handler.sendMessage(insertCallInfoMessage);
    }

    /**
     * Deletes call records with this channel id, whatever their uid.
     */
    public void deleteCallInfo(String channelId, DatabaseCallback callback) {
        Message deleteCallInfoMessage = new Message();
        DbRequest deleteCallInfoRequest = new DbRequest();
        deleteCallInfoRequest.countCallback = callback;
        deleteCallInfoRequest.params.whereClause = "channel_id = ?";
        deleteCallInfoRequest.params.whereArgs = new String[]{channelId};
        deleteCallInfoRequest.params.table = BeautyDbHelper.CALL_INFO_TABLE;
        deleteCallInfoMessage.what = ConversationRecord.OPTION_DELETE.code;
        deleteCallInfoMessage.obj = deleteCallInfoRequest;
        handler.sendMessage(deleteCallInfoMessage);
        Logger.info("dev", "delete call info success");
    }

    /**
     * Returns all call records of the current account. There is no empty-uid check here, and the
     * listener is called without a null check, so it must be non-null. It receives an empty list
     * when no rows match.
     */
    public void queryCallInfos(final CallManager.PendingCallsListener callback) {
        Message queryCallInfoMessage = new Message();
        DbRequest queryCallInfoRequest = new DbRequest();
        queryCallInfoRequest.cursorCallback = new CursorCallback() {
            @Override
            public void onCursor(Cursor cursor) {
                List<CallInfoBean> list = new ArrayList<>();
                if (cursor != null && cursor.getCount() != 0) {
                    while (cursor.moveToNext()) {
                        CallInfoBean bean = new CallInfoBean();
                        bean.setChannel_id(cursor.getInt(cursor.getColumnIndex("channel_id")));
                        bean.setChannel_time(cursor.getInt(cursor.getColumnIndex("channel_time")));
                        bean.setTotal_minutes(cursor.getInt(cursor.getColumnIndex("total_minutes")));
                        bean.setResult(cursor.getInt(cursor.getColumnIndex("result")));
                        // start_time is read as a long; every other call field is read as an int.
                        bean.setStart_time(cursor.getLong(cursor.getColumnIndex("start_time")));
                        bean.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                        list.add(bean);
                    }
                }
                if (cursor != null) cursor.close();
                callback.onPendingCalls(list);
            }
        };
        queryCallInfoRequest.params.sql = "select * from " + BeautyDbHelper.CALL_INFO_TABLE + " where uid = ?";
        queryCallInfoRequest.params.whereArgs = new String[]{AccountManager.getInstance().getAccountInfo().getUid()};
        queryCallInfoMessage.obj = queryCallInfoRequest;
        queryCallInfoMessage.what = ConversationRecord.OPTION_QUERY.code;
        handler.sendMessage(queryCallInfoMessage);
    }
}
