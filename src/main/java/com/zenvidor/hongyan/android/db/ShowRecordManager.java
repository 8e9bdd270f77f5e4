/*
 * Records, per current account and beauty id, that a warning tip row exists, using the warn_tips
 * table. insertShowFlag queues an insert on this manager's own DbHandler thread and returns at
 * once. hasShowFlag queries on the caller's thread, so it can miss an insert that has not run yet.
 * Both read the uid from AccountManager at call time.
 */
package com.zenvidor.hongyan.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.HandlerThread;
import android.os.Message;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.account.AccountManager;

public class ShowRecordManager {
	private Context context;
	private DbHandler dbHandler;
	private BeautyDbHelper dbHelper;
	private static volatile ShowRecordManager instance;

	/**
	 * Public, so code that calls this directly gets a new instance alongside the singleton, each
	 * with another started HandlerThread.
	 */
	public ShowRecordManager(Context context) {
		this.context = context;
		this.dbHelper = BeautyDbHelper.getInstance(context);
		HandlerThread thread = new HandlerThread("dbOption");
		thread.start();
		this.dbHandler = new DbHandler(dbHelper, thread.getLooper());
	}

	public static ShowRecordManager getInstance() {
		if (instance == null) {
			synchronized (ShowRecordManager.class) {
				if (instance == null) {
					instance = new ShowRecordManager(sfApplication.getInstance().getApplicationContext());
				}
			}
		}
		return instance;
	}

    /**
     * 插入当前用户与 beautyId 的警告提醒记录
     */
    public void insertShowFlag(String beautyId) {
		Message msg = new Message();
		DbRequest request = new DbRequest();
		ContentValues cv = new ContentValues();
		cv.put("user_id",AccountManager.getInstance().getAccountInfo().getUid());
		cv.put("beauty_id", beautyId);
		// hasShowFlag checks only whether a row exists, never this column's value.
		cv.put("show", false);
		request.params.values = cv;
		request.params.table = BeautyDbHelper.warnTipsTable;
		request.callback = null;
		msg.what = ConversationRecord.OPTION_INSERT.code;
		msg.obj = request;
		this.dbHandler.sendMessage(msg);
    }

	public boolean hasShowFlag(String beautyId) {
		boolean returnValue = true;
		String sql = "select * from " + BeautyDbHelper.warnTipsTable + " where user_id = ? and beauty_id = ?";
		Cursor cursor = dbHelper.getWritableDatabase().rawQuery(sql, new String[]{AccountManager.getInstance().getAccountInfo().getUid(),beautyId});
		// If moveToNext returns false, no row exists for this account and beauty id. Any matching
		// row, including a duplicate, makes the result true.
		if (cursor == null || !cursor.moveToNext()) {
			returnValue = false;
			if (cursor != null) cursor.close();
		} else {
			cursor.close();
		}
		return returnValue;
	}
}
