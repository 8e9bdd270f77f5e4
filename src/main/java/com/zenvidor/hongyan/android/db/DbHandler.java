/*
 * Runs database requests on the Looper it is given, a background HandlerThread in the managers,
 * and passes results back to the main thread. handleMessage turns msg.what into a
 * ConversationRecord and calls the insert, update, delete or query routine. Each routine reads its
 * arguments from the DbRequest in msg.obj. Each posts its callback from a finally block, so the
 * callback is queued even when the SQLite call throws, and it then carries the starting value: -1,
 * 0 or null. Callers build a DbRequest, set msg.what to an OPTION_ code's value, and call
 * sendMessage.
 */
package com.zenvidor.hongyan.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

public class DbHandler extends Handler {
	
	private BeautyDbHelper dbHelper;
	private Handler mainHandler;

	public DbHandler(BeautyDbHelper dbHelper, Looper looper) {
		super(looper);
		this.dbHelper = dbHelper;
		// Bound to the main looper, so every callback runs on the UI thread, whichever thread this
		// handler processes messages on.
		mainHandler = new Handler(Looper.getMainLooper());
	}
	
	@Override
	public void handleMessage(Message msg) {
		ConversationRecord record = ConversationRecord.fromCode(msg.what);
		switch (record) {
		case OPTION_DELETE:
			executeDelete(msg);
			break;
		case OPTION_UPDATE:
			executeUpdate(msg);
			break;
		case OPTION_INSERT:
			executeInsert(msg);
			break;
		case OPTION_QUERY:
			executeQuery(msg);
			break;
		default:
			break;
		}
	}

	private void executeUpdate(final Message msg) {
		final DbRequest request = (DbRequest) msg.obj;
		String table = request.params.table;
		ContentValues cv = request.params.values;
		String where = request.params.whereClause;
		String[] whereValue = request.params.whereArgs;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// If update throws, the finally block still posts -1 to the callback before the exception
		// carries on.
		int count = -1;
		try {
			count = db.update(table, cv, where, whereValue);
		} finally {
			final int tempCount = count;
			final ConversationRecord record = ConversationRecord.fromCode(msg.what);
			mainHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(request.callback != null){
						// The number of updated rows reaches the caller through the rowId argument
						// of onResult.
						request.callback.onResult(record, tempCount);
					}
				}
			});
		}
	}

	private void executeQuery(final Message msg) {
		final DbRequest request = (DbRequest) msg.obj;
		String sql = request.params.sql;
		String[] whereValue = request.params.whereArgs;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, whereValue);
		} finally {
			// The cursor is passed to the callback still open. Nothing in this class closes it.
			final Cursor tempCursor = cursor;
			mainHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(request.cursorCallback != null){
						request.cursorCallback.onCursor(tempCursor);
					}
				}
			});
		}
	}

	public void executeInsert(final Message msg) {
		final DbRequest request = (DbRequest) msg.obj;
		String table = request.params.table;
		ContentValues cv = request.params.values;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db != null) {
			// -1 is also what SQLiteDatabase.insert returns when it cannot insert, so the callback
			// sees -1 both when insert throws and when a row is rejected.
			long row = -1;
			try {
				row = db.insert(table, null, cv);
			} finally {
				final long tempRow = row;
				final ConversationRecord record = ConversationRecord.fromCode(msg.what);
				mainHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (null != request.callback) {
							request.callback.onResult(record, tempRow);
						}
					}
				});
			}
		}
	}
	
	public void executeDelete(final Message msg) {
		final DbRequest request = (DbRequest) msg.obj;
		String table = request.params.table;
		String where = request.params.whereClause;
		String[] whereValue = request.params.whereArgs;
		// A missing or empty table name returns at once, and no count callback fires.
		if (TextUtils.isEmpty(table)) {
			return;
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db != null) {
			int count = 0;
			try {
				// A null where clause deletes every row in the table.
				count = db.delete(table, where, whereValue);
			} finally {
				final int tempCount = count;
				// The callback is posted only when it is set. A delete request with no
				// countCallback runs and reports nothing.
				if (request.countCallback != null) {
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							if (request.countCallback != null) {
								request.countCallback.onCount(tempCount);
							}
						}
					});
				}
			}
		}

	}
}
