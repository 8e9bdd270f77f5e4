/*
 * Carries one operation to DbHandler. Insert and update answer through callback, query through
 * cursorCallback, and delete through countCallback.
 */
package com.zenvidor.hongyan.android.db;

import android.content.ContentValues;

public class DbRequest {
	public RequestParams params = new RequestParams();
	DbOperationCallback callback;
	CursorCallback cursorCallback;
	DatabaseCallback countCallback;

	public class RequestParams {
		public String table;
		public ContentValues values;
		public String sql;
		public String whereClause;
		public String[] whereArgs;
	}
}
