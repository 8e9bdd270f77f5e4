/*
 * Reports a download's percent progress and how the download ended.
 */
package com.zenvidor.hongyan.android.function.plugin.download;

public interface DownloadCallback {

	void onProgress(int progress);

	void onSuccess(String path);

	void onFailed();

	void onPaused();

	void onCancelled();

}
