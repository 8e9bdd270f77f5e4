/*
 * Receives the operation and either the insert row id or the update count, on the main thread.
 */
package com.zenvidor.hongyan.android.db;

public interface DbOperationCallback {
	public void onResult(ConversationRecord record, long rowId);
}
