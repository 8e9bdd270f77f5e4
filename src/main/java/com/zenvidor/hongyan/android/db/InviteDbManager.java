/*
 * Stores call invitation ids in the call_invitation table and checks whether an id is already
 * there. insertInvite builds an OPTION_INSERT request and queues it on a DbHandler that runs on
 * this manager's own HandlerThread, so it returns before the row is written. hasInvite reads on
 * the caller's thread, so right after insertInvite it may not yet see the new row.
 */
package com.zenvidor.hongyan.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.HandlerThread;
import android.os.Message;

public class InviteDbManager {
	private Context context;
	private DbHandler dbHandler;
	private BeautyDbHelper dbHelper;
	private static volatile InviteDbManager instance;

	private InviteDbManager(Context context) {
		this.context = context;
		this.dbHelper = BeautyDbHelper.getInstance(context);
		HandlerThread thread = new HandlerThread("dbOption");
		thread.start();
		this.dbHandler = new DbHandler(dbHelper, thread.getLooper());
	}

	public static InviteDbManager getInstance(Context context) {
		if (instance == null) {
			synchronized (InviteDbManager.class) {
				if (instance == null) {
					// Keeps the application context rather than the caller's context, because the
					// singleton outlives any one screen.
					instance = new InviteDbManager(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

    /**
     * 插入邀请记录
     */
    public void insertInvite(String inviteId) {
		Message msg = new Message();
		DbRequest request = new DbRequest();
		ContentValues cv = new ContentValues();
		cv.put("invite_id", inviteId);
		request.params.values = cv;
		request.params.table = BeautyDbHelper.callInvitationTable;
		// With no callback, the row id of the insert is never reported.
		request.callback = null;
		msg.what = ConversationRecord.OPTION_INSERT.code;
		msg.obj = request;
		this.dbHandler.sendMessage(msg);
    }

	public boolean hasInvite(String inviteId) {
		boolean returnValue = true;
		String sql = "select * from " + BeautyDbHelper.callInvitationTable + " where invite_id = ?";
		Cursor cursor = dbHelper.getWritableDatabase().rawQuery(sql, new String[]{inviteId});
		// If moveToNext returns false, no row has this invite_id. The table has no key, so
		// repeated inserts of one id still make this true.
		if (cursor == null || !cursor.moveToNext()) {
			returnValue = false;
			if (cursor != null) {
				cursor.close();
			}
		} else {
			cursor.close();
		}
		return returnValue;
	}
}
