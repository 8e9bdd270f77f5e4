// Stand-in for the cloud-storage upload SDK's completion callback (com.qiniu.android.storage, outside SDK, not available here).
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
