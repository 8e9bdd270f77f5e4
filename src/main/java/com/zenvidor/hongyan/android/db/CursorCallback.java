/*
 * Receives the cursor from a raw query that DbHandler ran, delivered on the main thread.
 */
package com.zenvidor.hongyan.android.db;

import android.database.Cursor;

public interface CursorCallback {
	public void onCursor(Cursor cursor);
}
