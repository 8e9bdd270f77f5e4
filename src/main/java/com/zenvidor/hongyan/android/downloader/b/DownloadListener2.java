/*
 * Callbacks HttpTask fires with the request name: on start, after connecting, and with an error
 * code from 100 to 104.
 */
package com.zenvidor.hongyan.android.downloader.b;

public interface DownloadListener2 {

    void onStart(String uuid);

    void onConnected(String uuid);

    void onError(int errorNumber, String uuid);
}
