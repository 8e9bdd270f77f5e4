/*
 * Adds to the start, connect and error callbacks one that receives a whole response body as bytes.
 */
package com.zenvidor.hongyan.android.downloader.b;

public interface ByteDataListener extends DownloadListener2 {

    void onData(byte[] data);
}
