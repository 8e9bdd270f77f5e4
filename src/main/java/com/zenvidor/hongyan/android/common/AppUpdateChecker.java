/*
 * Fetches the latest app version on construction and, when the version is newer, shows an upgrade
 * dialog over a weakly held Activity. Confirming starts a chain of messages through one Handler.
 * First a background lookup for a finished download of the version URL runs. That either installs
 * the APK or discards the task and checks for any existing task. If none exists, the download
 * service starts, and then the client update screen opens. Database work runs on short-lived
 * threads that post back, so the dialog, service and activity calls all happen on the Handler's
 * thread.
 */
package com.zenvidor.hongyan.android.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.ActivityStack;
import com.zenvidor.hongyan.android.activity.ClientUpdateActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.downloader.a.DownloadTaskDao;
import com.zenvidor.hongyan.android.downloader.core.DownloadTask;
import com.zenvidor.hongyan.android.function.mine.bean.AppVersionBean;
import com.zenvidor.hongyan.android.function.mine.request.AppVersionRequest;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.storage.FileUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.UpgradeDialog;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 检查APP更新
 */
public class AppUpdateChecker {

    private UpgradeDialog updateDialog;
    private AppVersionBean versionBean;
    /**
     * Message codes dispatched by the Handler below; they only need to be distinct from one
     * another.
     */
    private final int msgDownloadDone = 100;
    private final int msgStartDownload = 101;
    private final int msgShowDialog = 102;
    /**
     * Held weakly so that pending requests and messages do not keep a closed Activity reachable;
     * each step re-reads it.
     */
    private WeakReference<Activity> activityRef;


    public AppUpdateChecker(Activity activity) {
        activityRef = new WeakReference<>(activity);
        fetchVersion();
    }

    public AppVersionBean getVersionBean() {
        return versionBean;
    }

    public void fetchVersion() {
        AppVersionRequest versionRequest = new AppVersionRequest(new BaseRequest.ResponseCallback<AppVersionBean>() {

            @Override
            public void onSuccess(AppVersionBean result) {
                versionBean = result;
                showUpdateDialog();
            }

            // A failed version request is ignored: no dialog appears and versionBean keeps its
            // previous value.
            @Override
            public void onFailure(ApiError error) {
            }
        });
        versionRequest.execute();
    }

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that constructs the
     * checker, so every message runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final Activity activity = activityRef.get();
            // Every branch needs the Activity, so messages that arrive after it is collected are
            // dropped.
            if (activity == null) return;
            switch (msg.what) {
                case msgStartDownload: {
                    // The task-table query runs off the Handler thread and reports back with
                    // msgShowDialog, carrying whether any task exists for the URL.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean hasTask = DownloadTaskDao.getInstance().hasTaskWithUrl(
                                    versionBean.getDownload());
                            Message msg = new Message();
                            msg.what = msgShowDialog;
                            msg.obj = hasTask;
                            handler.sendMessage(msg);
                        }
                    }).start();
                    break;
                }
                case msgDownloadDone: {
                    final DownloadTask task = (DownloadTask) msg.obj;
                    if (task != null) {
                        File apkFile = new File(task.getFileDirectory(), task.getFileName());
                        // The APK is installed only if the task is marked complete and the file on
                        // disk is at least the recorded size; for example, 5,000,000 bytes on disk
                        // for a 5,242,880-byte task fails, and the task is discarded.
                        if (task.isComplete() && apkFile.length() >= task.getSize()) {
                            ToastUtils.installApk(activity, apkFile.getAbsolutePath());
                            break;
                        }
                        // The partial task is deleted before the existence check, so that check
                        // then finds no task and a fresh download is started.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                DownloadTaskDao.getInstance().deleteTask(task);
                                handler.sendEmptyMessage(msgStartDownload);
                            }
                        }).start();
                    } else {
                        handler.sendEmptyMessage(msgStartDownload);
                    }
                    break;
                }
                case msgShowDialog: {
                    boolean hasTask = (boolean) msg.obj;
                    String url = versionBean.getDownload();
                    String notificationTitle = activity.getString(R.string.app_name)
                            + activity.getString(R.string.str_version_update);

                    // A download service is started only when no task for this URL exists;
                    // otherwise only the update screen opens.
                    if (!hasTask) {
                        // 启动下载服务
                        String savePath = new File(ToastUtils.getAppDir(activity),
                                "/download").getAbsolutePath();
                        DownloadTask task = new DownloadTask(
                                url,
                                null,
                                notificationTitle,
                                savePath, url);
                        task.setRedirectUrl("clientupdate");
                        Intent intent = new Intent();
                        // Setting the package makes the action intent resolve only to a service
                        // inside this app.
                        intent.setPackage(activity.getPackageName());
                        intent.setAction("com.zenvidor.hongyan.android.downloader.clientupdate");
                        intent.putExtra("data", task);
                        activity.startService(intent);
                    }
                    // 显示下载页面
                    Intent intent = new Intent(activity, ClientUpdateActivity.class);
                    // The update screen receives the force flag, title and URL whether or not a
                    // new download was started.
                    intent.putExtra("force", versionBean.getForce());
                    intent.putExtra("name", notificationTitle);
                    intent.putExtra("url", url);
                    activity.startActivity(intent);
                    updateDialog.dismiss();
                    ToastUtil.showToast(ResourceUtils.getString(R.string.str_update_loadding));
                    break;
                }
            }
        }
    };


    /**
     * Once the application reports itself initialized, the dialog needs a server version code
     * above ToastUtils.getVersionCode(); before that, the comparison is skipped. A loaded
     * versionBean and a live Activity are required either way.
     */
    public void showUpdateDialog() {
        if (!sfApplication.initialized || versionBean == null
                || versionBean.getVersion_code() > ToastUtils.getVersionCode()) {
            Activity activity = activityRef.get();
            if (versionBean != null && activity != null) {
                if (updateDialog == null) {
                    updateDialog = new UpgradeDialog(activity);
                } else if (updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }

                updateDialog.setTitle(versionBean.getVersion_name()
                        + ResourceUtils.getString(R.string.str_version_update));
                updateDialog.setDescription(versionBean.getUpdate_content());
                updateDialog
                        .setOnKeyListener(keyListener);

                // force 0 keeps a cancel button that just dismisses the dialog; any other value
                // hides it, leaving the confirm button and the key listener as the ways out.
                if (versionBean.getForce() == 0) {// 0 可选更新
                    updateDialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateDialog.dismiss();
                        }
                    });
                } else {// 1 强制更新
                    updateDialog.hideCancelButton();
                }

                updateDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateDialog.dismiss();
                        final String url = versionBean.getDownload();
                        // Without external storage, confirming only dismisses the dialog, and
                        // nothing is looked up or downloaded.
                        if (FileUtils.isExternalStorageAvailable()) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    DownloadTask task = DownloadTaskDao
                                            .getInstance().getFinishedTaskByUrl(
                                                    url);
                                    Message msg = new Message();
                                    msg.what = msgDownloadDone;
                                    msg.obj = task;
                                    handler.sendMessage(msg);
                                }
                            }).start();
                        }
                    }
                });

                // The dialog is shown only while the Activity is still present and not finishing.
                if (activityRef != null && activityRef.get() != null
                        && !activityRef.get().isFinishing()) {
                    updateDialog.show();
                }
            }
        }
    }

    /**
     * While a forced-update dialog is showing, any key event dismisses it and exits the app
     * through ActivityStack; returning false still lets the dialog handle the key itself.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int KeyCode, KeyEvent event) {
            if (versionBean != null && updateDialog.isShowing()) {
                if (versionBean.getForce() == 1) {// 1 强制更新
                    updateDialog.dismiss();
                    ActivityStack.getInstance().exitApp(true);
                }
            }
            return false;
        }
    };
}
