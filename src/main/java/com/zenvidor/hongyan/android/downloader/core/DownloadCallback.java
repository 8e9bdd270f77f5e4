/*
 * Adds the paused, finished and failed events, each keyed by task uuid, to the HTTP task listener.
 */
package com.zenvidor.hongyan.android.downloader.core;

import com.zenvidor.hongyan.android.downloader.http.HttpTaskListener;

public interface DownloadCallback extends HttpTaskListener {

	public void onPaused(String uuid);

	public void onFinished(String uuid);

	public void onFailed(String uuid);

}
