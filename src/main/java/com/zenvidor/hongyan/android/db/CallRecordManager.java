/*
 * Keeps a user's message_record rows in an in-memory map keyed by beauty id, and sends writes
 * through a DbHandler on this manager's own HandlerThread. insertRecord queues an insert whose
 * callback reloads that user's records. replaceRecord first deletes the row for the user and
 * beauty pair, then calls insertRecord from the delete callback, so the order is delete, then
 * insert, then loadRecords, each begun on the main thread after the step before has finished.
 * loadRecords rebuilds the map from a query. deleteRecord removes the current account's row but
 * does not reload, so the map keeps the old entry until the next load. getRecords returns the live
 * map, which the query callback rewrites on the main thread.
 */
package com.zenvidor.hongyan.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.bean.MessageRecordBean;
import com.zenvidor.hongyan.android.function.account.AccountManager;

import java.util.HashMap;
import java.util.Map;

public class CallRecordManager {
	private Context context;
	private DbHandler dbHandler ;
	private BeautyDbHelper dbHelper;
	/**
	 * Keyed by beauty id alone. loadRecords reads one user's rows, so each key stands for one
	 * beauty for that user.
	 */
	private Map<String,MessageRecordBean> records = new HashMap<String, MessageRecordBean>();

	public Map<String, MessageRecordBean> getRecords() {
		return records;
	}

	private static volatile CallRecordManager instance;

	private CallRecordManager(Context context) {
		this.context = context;
		this.dbHelper = BeautyDbHelper.getInstance(context);
		// This is a separate thread from the other managers' threads. They all share one
		// BeautyDbHelper, but their queued requests run in no set order relative to each other.
		HandlerThread thread = new HandlerThread("dbOption");
		thread.start();
		this.dbHandler = new DbHandler(dbHelper,thread.getLooper());
	}

	public static CallRecordManager getInstance() {
		if (instance == null) {
			synchronized (CallRecordManager.class) {
				if (instance == null) {
					instance = new CallRecordManager(sfApplication.getInstance().getApplicationContext());
				}
			}
		}
		return instance;
	}

    /**
     * 插入记录
     */
    public void insertRecord(final String userId, final String beautyId, final int type, final int messageType) {
		Message msg = new Message();
		DbRequest request = new DbRequest();
		ContentValues cv = new ContentValues();
		cv.put("user_id", userId);
		cv.put("beauty_id", beautyId);
		cv.put("message_type", messageType);
		cv.put("type", type);
		request.params.values = cv;
		request.params.table = BeautyDbHelper.messageRecordTable;
		// Runs on the main thread after the insert and reloads even when rowId is -1, so the map
		// always matches what is in the table.
		request.callback = new DbOperationCallback() {

			@Override
			public void onResult(ConversationRecord option, long rowId) {
				Log.i("mzh","row is :"+rowId);
				loadRecords(userId);
			}
		};
		msg.what = ConversationRecord.OPTION_INSERT.code;
		msg.obj = request;
		this.dbHandler.sendMessage(msg);
    }

	/**
	 * 删除记录
	 */
	public void deleteRecord(final String beautyId) {
		Message msg = new Message();
		DbRequest request = new DbRequest();
		request.params.whereClause = "user_id = ? and beauty_id = ?";
		// Uses the current account's uid, not a parameter, so account info must already be loaded
		// when this is called.
		request.params.whereArgs = new String[]{AccountManager.getInstance().getAccountInfo().getUid(),beautyId};
		request.params.table = BeautyDbHelper.messageRecordTable;
		msg.what = ConversationRecord.OPTION_DELETE.code;
		msg.obj = request;
		this.dbHandler.sendMessage(msg);
	}

    /**
     * 替换记录
     */
    public void replaceRecord(final String userId, final String beautyId, final int type, final int messageType) {
		Message msg = new Message();
		DbRequest request = new DbRequest();
		// Fires whatever the delete count is, 0 included, so replacing a pair that has no row
		// simply inserts one.
		request.countCallback = new DatabaseCallback() {

			@Override
			public void onCount(int count) {
				Log.i("mzh","insert...");
				insertRecord(userId,beautyId,type,messageType);
			}
		};
		request.params.whereClause = "user_id = ? and beauty_id = ?";
		request.params.whereArgs = new String[]{userId,beautyId};
		request.params.table = BeautyDbHelper.messageRecordTable;
		msg.what = ConversationRecord.OPTION_DELETE.code;
		msg.obj = request;
		this.dbHandler.sendMessage(msg);

    }

	// The names callers use for replaceRecord, getRecords, deleteRecord and loadRecords.
	public void saveCallRecord(String userId, String beautyId, int type, int messageType) { replaceRecord(userId, beautyId, type, messageType); }
	public Map<String, MessageRecordBean> getRecordMap() { return getRecords(); }
	public void clearRecord(String beautyId) { deleteRecord(beautyId); }
	public void syncForUser(String userId) { loadRecords(userId); }

	public void loadRecords(String userId) {
		Message msg = new Message();
		DbRequest request = new DbRequest();
		String sql = "select * from " + BeautyDbHelper.messageRecordTable + " where user_id = ?";
		request.params.sql = sql;
		// Binds the single ? in the raw SQL to userId.
		request.params.whereArgs = new String[]{userId};
		request.cursorCallback = new CursorCallback() {

			@Override
			public void onCursor(Cursor cursor) {
				// Cleared before reading, so rows no longer in the table drop out of the map. A
				// null cursor leaves the map empty.
				CallRecordManager.this.records.clear();
				if(cursor != null){
					while (cursor.moveToNext()) {
						 String userId = cursor.getString(cursor.getColumnIndex("user_id"));
						 String beautyId = cursor.getString(cursor.getColumnIndex("beauty_id"));
						 int type = cursor.getInt(cursor.getColumnIndex("type"));
						 int messageType = cursor.getInt(cursor.getColumnIndex("message_type"));
						 MessageRecordBean messageRecordBean = new MessageRecordBean(userId, beautyId, type, messageType);
						 // If the table holds several rows for one beauty id, the last row the
						 // cursor returns overwrites the earlier ones.
						 CallRecordManager.this.records.put(beautyId,messageRecordBean);
					}
					cursor.close();
				}
				Log.i("mzh","map size is:"+CallRecordManager.this.records.size());
			}
		};
		msg.what = ConversationRecord.OPTION_QUERY.code;
		msg.obj = request;
		this.dbHandler.sendMessage(msg);
	}
}
