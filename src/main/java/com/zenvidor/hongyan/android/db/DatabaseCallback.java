/*
 * Receives the number of rows a DbHandler delete removed, on the main thread.
 */
package com.zenvidor.hongyan.android.db;

public interface DatabaseCallback {
	public void onCount(int count);
}
