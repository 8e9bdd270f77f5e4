/*
 * Uploads a file in two steps: a RawRequest to the given url returns a token and key, then the
 * file, key and token are handed to the application's upload manager with a callback. The outcome
 * is reported through a toast and the UploadListener. On success, the header value from the
 * response can be stored in AccountManager. uploadKey is shared on the singleton and is
 * overwritten by every call.
 */
package com.zenvidor.hongyan.android.prefs;

import android.text.TextUtils;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.account.request.RawRequest;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class QiniuUploader {

    private static QiniuUploader instance;
    private String uploadKey = null;

    public static synchronized QiniuUploader getInstance() {
        if (instance == null) {
            instance = new QiniuUploader();
        }
        return instance;
    }

    public void uploadImage(final boolean isUpdateHeader, final boolean isSaveUploadKey, String url, final File file,
            final UploadListener listener) {
        final RawRequest rawRequest = new RawRequest(url, new BaseRequest.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    String token = jsonObject.optString("token");
                    // When isSaveUploadKey is false, the key is cleared before the upload, so null
                    // is passed and getUploadKey later returns null.
                    uploadKey = jsonObject.optString("key");
                    if (!isSaveUploadKey) {
                        uploadKey = null;
                    }
                    // Without a token or a file, the upload is skipped and failure is reported.
                    if (!TextUtils.isEmpty(token) && file != null) {
                        sfApplication.getUploadManager().put(file, uploadKey, token, new com.qiniu.android.storage.UpCompletionHandler() {
                            @Override
                            public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
                                // When info is null, neither listener method runs; likewise a null
                                // jsonObject above ends the flow with no callback.
                                if (info != null) {
                                    if (info.isOK()) {
                                        ToastUtil.showToast(R.string.str_upload_success);
                                        // The header is stored before the listener is told of
                                        // success, so onSuccess can read it from AccountManager.
                                        if (isSaveUploadKey && response != null) {
                                            try {
                                                // A response without a data object throws
                                                // JSONException, which is printed; success is still reported.
                                                JSONObject data = response.getJSONObject("data");
                                                String header = data.optString("header");
                                                AccountManager.getInstance().setHeader(header);
                                                if (isUpdateHeader) {
                                                    AccountManager.getInstance().refreshRongUserInfo();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        listener.onSuccess();
                                    } else {
                                        ToastUtil.showToast(R.string.str_upload_failure);
                                        listener.onFailure();
                                    }
                                }
                            }
                        }, null);

                    } else {
                        ToastUtil.showToast(R.string.str_upload_failure);
                        listener.onFailure();
                    }
                }
            }

            @Override
            public void onLoadError(ApiError error) {
                // Request errors show the first server message and report failure.
                ToastUtil.showToast(error.getFirstMessage());
                listener.onFailure();
            }
        });
        rawRequest.getRequest();
    }

    /**
     * Returns the key from the latest token response, or null when that call did not save it.
     */
    public String getUploadKey() {
        return uploadKey;
    }

    // The names callers use for uploadImage and getUploadKey.
    public void upload(boolean isUpdateHeader, boolean isSaveUploadKey, String url, File file, UploadListener listener) {
        uploadImage(isUpdateHeader, isSaveUploadKey, url, file, listener);
    }
    public String getUploadedUrl() { return getUploadKey(); }

    public interface UploadListener {
        void onSuccess();

        void onFailure();
    }

}
