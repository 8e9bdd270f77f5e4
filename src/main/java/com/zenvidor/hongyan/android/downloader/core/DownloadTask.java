/*
 * Holds the identity, target path, HTTP details and progress counters of one download, and is
 * Serializable so it can be stored. The progress counters (doneLength, progress, curLength) have
 * synchronized accessors, so reads and writes of them lock on the task.
 */
package com.zenvidor.hongyan.android.downloader.core;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.UUID;

public class DownloadTask implements Serializable {
    private static final long serialVersionUID = 958012318074586960L;
    private final static String TAG = DownloadTask.class.getSimpleName();
    public final static int STATE_WAIT = 0;
    public final static int STATE_CONNECTING = 1;
    public final static int STATE_DOWNLOADING = 2;
    public final static int STATE_PAUSED = 3;
    public final static int STATE_FINISHED = 4;
    public final static int STATE_FAILED = 5;

    private String uuid = null;
    private String url = null;
    private String fileDirectory = null;
    private String customName = null;
    private int retryCount = 0;
    private int errorCode = 0;
    private String fileName = null;
    private String etag = null;
    private String redirectUrl = null;

    private boolean finished = false;
    private boolean cancelled = false;
    /**
     * Stays -1 until setSize is called.
     */
    private int size = -1;//文件总体大小

    private HashMap<String, String> headers = null;

    private int curLength = 0;

    private int doneLength; // 已经完成了多少
    private int progress;

    /**
     * 当前文件下载状态 等待，连接中，下载中，暂停，完成，失败
     */
    private int state = STATE_PAUSED;

    /**
     * An empty or null uuid is replaced by a random UUID, so every task has an id.
     */
    public DownloadTask(String url, String uuid, String customName, String saveDir, String saveFile) {
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
        this.uuid = uuid;
        this.url = url;
        this.customName = customName;
        this.fileDirectory = saveDir;
        // Keeps only the part after the last slash, so "a/b/c.apk" becomes "c.apk".
        if (saveFile != null && saveFile.contains("/")) {
            saveFile = saveFile.substring(saveFile.lastIndexOf("/") + 1);
        }
        this.fileName = saveFile;
    }

    /**
     * Requires both the finished flag and doneLength >= size; while size is still -1, any
     * doneLength of 0 or more passes, so only the flag decides.
     */
    public boolean isComplete() {
        return finished && doneLength >= size;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Reports failure only for STATE_FAILED and logs the result on every call.
     */
    public boolean isFailed() {
        boolean bFailed = false;
        if (getState() == STATE_FAILED) {
            bFailed = true;
        } else if (getState() != STATE_FINISHED) {
        }

        Log.i(TAG, fileName + " task failed " + bFailed);
        return bFailed;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return url;
    }

    public String getFileDirectory() {
        return fileDirectory;
    }

    /**
     * Prefers the custom name and falls back to the file name.
     */
    public String getDisplayName() {
        return !TextUtils.isEmpty(customName) ? customName : fileName;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int nRetryCount) {
        this.retryCount = nRetryCount;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getFileName() {
        return fileName;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getState() {
        return state;
    }

    /**
     * Values outside STATE_WAIT to STATE_FAILED match no case and leave the state unchanged.
     */
    public void setState(int nState) {
        switch (nState) {
            case STATE_WAIT:
            case STATE_PAUSED:
            case STATE_CONNECTING:
            case STATE_DOWNLOADING:
                state = nState;
                break;
            case STATE_FINISHED:
            case STATE_FAILED:
                state = nState;
                break;
        }
    }

    public synchronized void setDoneLength(int doneLength) {
        this.doneLength = doneLength;
    }

    public synchronized int getDoneLength() {
        return this.doneLength;
    }

    /**
     * 拿到当前的进度~
     */
    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int nProgress) {
        this.progress = nProgress;
    }

    public synchronized int getCurLength() {
        return curLength;
    }

    public synchronized void setCurLength(int curLength) {
        this.curLength = curLength;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    /**
     * The header map is created on the first call, so getHeaders returns null until a header is
     * added.
     */
    public void addHeader(String nsName, String nsValue) {
        if (headers == null)
            headers = new HashMap<String, String>();
        headers.put(nsName, nsValue);
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /**
     * Builds a single-line summary of the name, size, finished flag, current length, uuid,
     * directory and url.
     */
    @Override
    public String toString() {
        StringBuilder sbTask = new StringBuilder();
        sbTask.append(TAG + "[")
                .append("name:" + fileName + "| ")
                .append("size:" + size + "| ")
                .append("isfinished:" + finished + "| ")
                .append("curlen:" + curLength + "| ")
                .append("uuid:" + uuid + "| ")
                .append("fileDirectory:" + fileDirectory + "| ")
                .append("url:" + url).append("]");
        return sbTask.toString();
    }
}
