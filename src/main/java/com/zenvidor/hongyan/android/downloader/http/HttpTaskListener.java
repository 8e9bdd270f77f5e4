package com.zenvidor.hongyan.android.downloader.http;

import com.zenvidor.hongyan.android.downloader.b.DownloadListener2;

/**
 * HTTP 下载任务的基础回调（开始、已连接、出错），与 downloader.b.DownloadListener2 是同一组回调
 */
public interface HttpTaskListener extends DownloadListener2 {
}
