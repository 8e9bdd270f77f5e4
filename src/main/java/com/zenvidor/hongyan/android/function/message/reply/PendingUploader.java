/*
 * Sends each locally stored UserProfileBean to the server through YoupiaoConsumeRequest and
 * deletes a record only after its request succeeds, so a failed record remains in storage. The
 * constructor fetches the LocalDbManager once and both methods share it.
 */
package com.zenvidor.hongyan.android.function.message.reply;

import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.db.LocalDbManager;
import com.zenvidor.hongyan.android.function.message.bean.UserProfileBean;
import com.zenvidor.hongyan.android.function.message.blacklist.YoupiaoConsumeRequest;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.List;

public class PendingUploader {

    private LocalDbManager db;

    public PendingUploader() {
        db = LocalDbManager.getInstance(sfApplication.getAppContext());
    }

    /**
     * On failure nothing happens, so the record is not deleted and stays stored.
     */
    private void uploadBean(final UserProfileBean bean) {
        new YoupiaoConsumeRequest(bean, new BaseRequest.ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                db.deleteCount(bean, null);
            }

            @Override
            public void onFailure(ApiError error) {

            }
        }).execute();
    }

    public void uploadAll() { //逐条上传本地记录，服务器接受后删除
        db.queryUserProfiles(new LocalDbManager.CountListCallback() {
            @Override
            public void onCountList(List<UserProfileBean> beans) {
                // A null or empty list sends nothing; otherwise one request is issued per bean.
                if (beans != null && beans.size() > 0) {
                    for (UserProfileBean bean : beans) {
                        uploadBean(bean);
                    }
                }
            }
        });
    }
}
