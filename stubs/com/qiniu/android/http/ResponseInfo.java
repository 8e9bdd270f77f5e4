// Stand-in for the cloud-storage upload SDK's upload result (com.qiniu.android.http, outside SDK, not available here).
package com.qiniu.android.http;

/** Outcome of one upload: an HTTP-like status code and, on failure, what went wrong. */
public final class ResponseInfo {
    public static final int InvalidArgument = -4;
    public static final int InvalidFile = -3;

    public final int statusCode;
    public final String error;
    public final String key;

    public ResponseInfo(int statusCode, String error, String key) {
        this.statusCode = statusCode;
        this.error = error;
        this.key = key;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "ResponseInfo{statusCode=" + statusCode + ", error=" + error + ", key=" + key + "}";
    }
}
