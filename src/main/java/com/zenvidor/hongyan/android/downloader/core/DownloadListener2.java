/*
 * Reports the result of a download, keyed by the task's uuid.
 */
package com.zenvidor.hongyan.android.downloader.core;

public interface DownloadListener2 {

    void onSuccess(String uuid);

    void onFailure(String uuid);
}
