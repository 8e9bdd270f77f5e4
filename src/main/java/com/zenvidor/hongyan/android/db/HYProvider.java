/*
 * Exposes the user message count table to other components through a ContentProvider that answers
 * one URI. onCreate takes a writable database from the shared BeautyDbHelper singleton. query,
 * insert, update and delete each check that the database is non-null, match the URI against the
 * one registered path, and run the SQLite call on MessageCountContract.tableName. Writes that
 * change rows notify observers of CONTENT_URI, and query registers that same URI on the cursor it
 * returns, so open cursors hear about those writes. A URI that does not match makes each method
 * return null or 0.
 */
package com.zenvidor.hongyan.android.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zenvidor.hongyan.android.application.sfApplication;

public class HYProvider extends ContentProvider {

	private final String className = this.getClass().getSimpleName();
    private SQLiteDatabase database;
	private BeautyDbHelper dbHelper;

	/**
	 * With -1 as the no-match code, an unregistered URI matches no case, so the switches below
	 * fall through.
	 */
	private static final UriMatcher URI_MATCHER= new UriMatcher(-1);

    private static final int URI_USERMESSAGECOUNT = 1;

    public static final Uri CONTENT_URI =
			Uri.parse("content://com.mivalia.lieliao/USER_MESSAGE_COUNT");

	static {
        // Authority and path match CONTENT_URI exactly, so CONTENT_URI itself is the URI that maps
        // to code 1.
        URI_MATCHER.addURI("com.mivalia.lieliao", "USER_MESSAGE_COUNT", URI_USERMESSAGECOUNT);
    }

	@Override
	public boolean onCreate() {
		this.dbHelper = BeautyDbHelper.getInstance(sfApplication.getAppContext());
        this.database = dbHelper.getWritableDatabase();
        return true;
	}

	@Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        if (database != null) {
	        switch (URI_MATCHER.match(uri)) {
	            case URI_USERMESSAGECOUNT:
	                cursor = database.query(MessageCountContract.tableName, projection, selection, selectionArgs, null, null, sortOrder);
	                
	                // Ties the cursor to CONTENT_URI, the same URI that insert, update and delete
	                // pass to notifyChange.
	                cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
	                break;
	        }
        }
        return cursor;
    }

	@Override
	public String getType(Uri uri) {
		String ret = null;
		switch (URI_MATCHER.match(uri)) {
            case URI_USERMESSAGECOUNT:
            	// Gives "vnd.android.cursor.dir/" followed by the table name. Unmatched URIs give
            	// null.
            	ret = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + MessageCountContract.tableName;
                break;
        }

        return ret;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result = null;

        if (database != null) {
            switch (URI_MATCHER.match(uri)) {
	            case URI_USERMESSAGECOUNT:
	            	long rowId = database.insert(MessageCountContract.tableName, null, values);
	
	                // SQLiteDatabase.insert returns -1 on failure, so observers are notified only
	                // for a real new row.
	                if (rowId > 0) {
	                    getContext().getContentResolver().notifyChange(CONTENT_URI, null);
	                }
	                // The row id is appended even when it is -1, so a failed insert still yields a
	                // URI, one ending in /-1.
	                result = ContentUris.withAppendedId(uri, rowId);
                    break;
            }
        }
        return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int result = 0;

        if (database != null) {
            switch (URI_MATCHER.match(uri)) {
            	case URI_USERMESSAGECOUNT:
                    result = database.delete(MessageCountContract.tableName, selection, selectionArgs);

                    // A null selection deletes every row and returns how many were removed.
                    // Observers are notified only when that count is above 0.
                    if (result > 0) {
                        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
                    }
                    break;
            }
        }
        return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    	int result = 0;

        if (database != null) {
            switch (URI_MATCHER.match(uri)) {
            	case URI_USERMESSAGECOUNT:
                    result = database.update(MessageCountContract.tableName, values, selection, selectionArgs);
                    if (result > 0) {
                        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
                    }
                    break;
            }
        }
        return result;
	}

}
