/*
 * Provides the settings screen. It shows or hides rows by account role and flags, fetches the app
 * version (and, for male accounts, the account bind status), and measures cache size on a
 * background thread, passing the result to the UI through a Handler. Clicks are routed by view id
 * to other screens, web pages, a cache-clearing dialog, logout, or an in-app upgrade flow that
 * reuses or restarts a download through DownloadTaskDao and a download service. onEventMainThread
 * overloads receive AppScore and bind-status events, which bind-status requests post through
 * sfApplication. The event bus is unregistered on destroy. A key press hides the upgrade overlay
 * before anything else.
 */
package com.zenvidor.hongyan.android.function.mine.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.ClientUpdateActivity;
import com.zenvidor.hongyan.android.activity.SystemBarTintActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.AppConstants;
import com.zenvidor.hongyan.android.common.LoginNavigator;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.prefs.CacheUtils;
import com.zenvidor.hongyan.android.downloader.a.DownloadTaskDao;
import com.zenvidor.hongyan.android.downloader.core.DownloadTask;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.detail.UserFeedbackActivity;
import com.zenvidor.hongyan.android.function.mine.bean.AppScore;
import com.zenvidor.hongyan.android.function.mine.bean.AppVersionBean;
import com.zenvidor.hongyan.android.function.mine.bean.UserAccountBindStatusBean;
import com.zenvidor.hongyan.android.function.mine.request.AppVersionRequest;
import com.zenvidor.hongyan.android.function.mine.request.BindStatusRequest;
import com.zenvidor.hongyan.android.function.mine.setting.request.LogoutRequest;
import com.zenvidor.hongyan.android.function.mine.setting.request.UrlRequest;
import com.zenvidor.hongyan.android.function.mine.setting.about.AboutActivity;
import com.zenvidor.hongyan.android.function.mine.setting.accountsafe.AccountSafeActivity;
import com.zenvidor.hongyan.android.function.mine.setting.accountsafe.EditPasswodActivity;
import com.zenvidor.hongyan.android.function.mine.util.AppMarketUtil;
import com.zenvidor.hongyan.android.function.webview.WebviewActivity;
import com.zenvidor.hongyan.android.utils.JsonUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.storage.FileUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.SimpleActionBar;
import com.g.a.b_2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;

import org.json.JSONObject;

/**
 * Setting Class
 */
public class SettingActivity extends SystemBarTintActivity implements
        View.OnClickListener {
    /**
     * Clickable rows; most are routed through onClick by view id.
     */
    private RelativeLayout accountLayout, noticeLayout, appGradeLayout,
            appVersionLayout, feedbackLayout, loginLogoutLayout,
            cleanCacheLayout, aboutLayout, modifyPwdLayout;
    private RelativeLayout helpLayout;
    private RelativeLayout actAboutLayout;
    private TextView loginLogoutText;
    private TextView updateTitleText, updateContentText, appVersionText;
    private ImageView newVersionIcon;
    private TextView versionText;
    private RelativeLayout appUpgradeDialogLayout;
    private TextView cacheSizeText;
    private Button downloadButton;
    /**
     * Written by the background size thread and read by cacheHandler on the main thread. It stays
     * null if measuring throws before the first assignment.
     */
    private String cacheSize;
    /**
     * Release notes from the last version reply; shown in the upgrade overlay.
     */
    private String updateContent;
    private Activity activity;
    private TextView accountSafeTip;

    /**
     * Holds the last AppScore event whose isSuccess was true.
     */
    private AppScore appScore;

    /**
     * Stays null until AppVersionRequest succeeds. While it is null, the new-version icon is
     * hidden, tapping the version row shows a message instead of the overlay, and the download
     * button does nothing.
     */
    private AppVersionBean appVersion = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
        initData();

        // 设置版本号
        String versionName = ToastUtils.getVersionName(this);
        // Removes every "b" from the version name; for example "2.3.1b" becomes "2.3.1".
        versionName = versionName.replace("b", "");

        appVersionText.setText(getString(R.string.str_hongyan_version,
                versionName));
        // Walking the folders can be slow, so it runs off the main thread. The sizes of the
        // external cache dir and the data and image cache folders are added together before
        // formatting.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 外部缓存目录
                    long mediaCacheSize = CacheUtils.getFolderSize(
                            sfApplication.getInstance().getExternalCacheDir());
                    long dataCache = CacheUtils.getFolderSize(new File(
                            AppConstants.StoragePaths.dataCacheDir));
                    long imageCache = CacheUtils.getFolderSize(new File(
                            AppConstants.StoragePaths.imageCacheDir));

                    cacheSize = CacheUtils.formatSize(mediaCacheSize + dataCache
                            + imageCache);
                } catch (Exception e) {
                    ToastUtil.showToast(e.getMessage());
                }
                // Sent whether or not measuring threw. cacheHandler was created on the main
                // thread, so the text is set there and not on this worker.
                cacheHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    private void initViews() {
        activity = this;
        SimpleActionBar titleBar = (SimpleActionBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.title_setting);
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        accountLayout = (RelativeLayout) findViewById(R.id.ly_account);
        noticeLayout = (RelativeLayout) findViewById(R.id.ly_notice);
        appGradeLayout = (RelativeLayout) findViewById(R.id.ly_appgrade);
        appVersionLayout = (RelativeLayout) findViewById(R.id.ly_appversion);
        feedbackLayout = (RelativeLayout) findViewById(R.id.ly_feedback);
        loginLogoutLayout = (RelativeLayout) findViewById(R.id.ly_login_logout);
        appUpgradeDialogLayout = (RelativeLayout) findViewById(R.id.ly_appupgrade_dialog);
        loginLogoutText = (TextView) findViewById(R.id.tv_login_logout);
        cleanCacheLayout = (RelativeLayout) findViewById(R.id.ly_cleanCache);
        aboutLayout = (RelativeLayout) findViewById(R.id.ly_about);
        modifyPwdLayout = (RelativeLayout) findViewById(R.id.ly_modify_pwd);
        helpLayout = (RelativeLayout) findViewById(R.id.ly_help);

        aboutLayout.setOnClickListener(this);
        cleanCacheLayout.setOnClickListener(this);
        appUpgradeDialogLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        appGradeLayout.setOnClickListener(this);
        appVersionLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        loginLogoutLayout.setOnClickListener(this);
        modifyPwdLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);

        // The label reflects login state only when the screen opens; it is not refreshed later.
        if (!AccountManager.getInstance().isLogin()) {
            loginLogoutText.setText(getString(R.string.str_login));
        } else {
            loginLogoutText.setText(getString(R.string.str_setting_logout));
        }

        versionText = (TextView) findViewById(R.id.tv_version);
        updateTitleText = (TextView) findViewById(R.id.tv_updatetitle);
        updateContentText = (TextView) findViewById(R.id.tv_updatecontent);
        appVersionText = (TextView) findViewById(R.id.tv_setting_appversion);
        downloadButton = (Button) findViewById(R.id.btn_downloadapp);
        newVersionIcon = (ImageView) findViewById(R.id.iv_newversion);
        cacheSizeText = (TextView) findViewById(R.id.tv_cacheSize);
        downloadButton.setOnClickListener(this);
        accountSafeTip = (TextView) findViewById(R.id.tv_tips_accountsafe);

        // Male accounts see the account row and no password row; other accounts see the reverse.
        if (AccountManager.getInstance().isMale()) {
            modifyPwdLayout.setVisibility(View.GONE);
        } else {
            accountLayout.setVisibility(View.GONE);
        }

        if (AccountManager.getInstance().isLbsEnabled()) {
            loginLogoutLayout.setVisibility(View.GONE);
        }

        actAboutLayout = (RelativeLayout) findViewById(R.id.ly_act_about);
        actAboutLayout.setOnClickListener(this);

        // When isShenheApproved() is false these rows are forced visible. This overrides the
        // earlier hiding of accountLayout for non-male accounts.
        if (!AccountManager.getInstance().isShenheApproved()) {
            actAboutLayout.setVisibility(View.VISIBLE);
            helpLayout.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.VISIBLE);
            feedbackLayout.setVisibility(View.VISIBLE);
            noticeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there. Every message
     * just copies cacheSize into the text view.
     */
    private Handler cacheHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            cacheSizeText.setText(cacheSize);
        }
    };

    /**
     * The version check always runs; the bind-status request is sent only for male accounts.
     */
    private void initData() {
        requestAppVersion();
        if (AccountManager.getInstance().isMale()) {
            requestBindStatus();
        }
    }

    /**
     * A failure only shows a toast. appVersion keeps its previous value, null on first load, so no
     * update is offered.
     */
    private void requestAppVersion() {
        new AppVersionRequest(new BaseRequest.ResponseCallback<AppVersionBean>() {
            @Override
            public void onSuccess(AppVersionBean appVersionBean) {
                appVersion = appVersionBean;
                updateUpdateView();
            }

            @Override
            public void onFailure(ApiError apiError) {
                ToastUtil.showToast(apiError.getFirstMessage());
            }
        }).execute();
    }

    /**
     * The reply reaches this screen only as an event through sfApplication.postEvent, which is
     * handled by onEventMainThread(UserAccountBindStatusBean). A null JSON reply posts nothing.
     */
    private void requestBindStatus() {
        new BindStatusRequest(
                new BaseRequest.ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            Gson gson = new Gson();
                            // The JSONObject is turned back into a string so Gson can map it onto
                            // the bean. isSuccess is then set by hand, since the reply does not
                            // supply it.
                            UserAccountBindStatusBean bean = gson.fromJson(
                                    JsonUtils.toJsonString(jsonObject),
                                    new TypeToken<UserAccountBindStatusBean>() {
                                    }.getType());
                            bean.isSuccess = true;
                            sfApplication.postEvent(bean);
                        }
                    }

                    @Override
                    public void onFailure(ApiError apiError) {
                        // An empty bean with isSuccess false is posted on failure, so the handler
                        // sees a failure event rather than no event.
                        UserAccountBindStatusBean bean = new UserAccountBindStatusBean();
                        bean.isSuccess = false;
                        sfApplication.postEvent(bean);
                    }
                }).send();
    }

    /**
     * Any non-null version bean shows the new-version icon, whatever its contents. updateContent
     * is overwritten only when the bean carries notes, so a null value keeps the earlier text.
     */
    private void updateUpdateView() {
        if (appVersion != null) {
            newVersionIcon.setVisibility(View.VISIBLE);
            if (appVersion.getUpdate_content() != null) {
                updateContent = appVersion.getUpdate_content();
            }
        } else {
            newVersionIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_account:
                b_2.a(activity, "my_setting_account");
                Intent intent = new Intent(activity, AccountSafeActivity.class);
                startActivity(intent);
                break;
            case R.id.ly_notice:
                b_2.a(activity, "my_setting_tongzhi");
                intent = new Intent(activity, NoticeActivity.class);
                startActivity(intent);
                break;
            case R.id.ly_appgrade:
                // The store listing is opened when some app can handle its intent. Otherwise the
                // server is asked for a rating URL from "app/score", which opens in
                // WebviewActivity on success or shows the error message on failure.
                intent = AppMarketUtil.getMarketIntent(this);
                if (AppMarketUtil.canResolve(this, intent)) {
                    startActivity(intent);
                } else {
                    new UrlRequest(ServerUrls.apiUrl("app/score"),
                            new BaseRequest.ResponseCallback<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    WebviewActivity.start(SettingActivity.this, s);
                                }

                                @Override
                                public void onFailure(ApiError apiError) {
                                    ToastUtil.showToast(apiError.getFirstMessage());
                                }
                            }).execute();
                }
                break;
            case R.id.ly_feedback:
                intent = new Intent(activity, UserFeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.ly_modify_pwd:
                intent = new Intent(activity, EditPasswodActivity.class);
                startActivity(intent);
                break;
            case R.id.ly_appversion:
                // Fills and shows the in-layout upgrade overlay. It is hidden again by tapping the
                // overlay, by starting the download, or by a key press.
                if (appVersion != null) {
                    versionText.setText("" + appVersion.getVersion_name());
                    updateContentText.setText("" + updateContent);
                    appUpgradeDialogLayout.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.showMessage(getResources().getString(R.string.version_tag));
                }
                break;
            case R.id.ly_act_about:
                WebviewActivity.start(activity, ServerUrls.webUrl("huafeishuoming"));
                break;
            case R.id.ly_cleanCache:
                // The dialog's button roles are reversed. The confirm button shows the cancel text
                // with cancel styling and only dismisses. The cancel button shows the OK text with
                // the title-bar colour and performs the clearing.
                final com.zenvidor.hongyan.android.view.CommonDialog dialog = new com.zenvidor.hongyan.android.view.CommonDialog(SettingActivity.this);

                dialog.hideTitle();
                dialog.setWrongClickDismiss();
                dialog.setDescription
                        (getResources().
                                getString(R.string.str_cleancache));

                dialog.setConfirmText(getResources().
                        getString(R.string.str_dialog_cancle));
                dialog.getConfirmButton().setBackgroundResource
                        (R.drawable.user_edit_button_cancel_shape);
                dialog.getConfirmButton()
                        .setTextColor(getResources()
                                .getColor(R.color.main_text_black_color));

                dialog.setCancelText(getResources().
                        getString(R.string.str_dialog_ok));
                dialog.getCancelButton().setTextColor(getResources()
                        .getColor(R.color.white));
                dialog.getCancelButton().setBackgroundColor(getResources()
                        .getColor(R.color.title_bar_background));

                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clears the app cache through CacheUtils and deletes the data and image
                        // cache folders that onCreate measured. The shown size is then blanked
                        // instead of re-measured.
                        CacheUtils.clearAppCache(sfApplication.getInstance());

                        CacheUtils.deleteFolder(AppConstants.StoragePaths.dataCacheDir);

                        CacheUtils.deleteFolder(AppConstants.StoragePaths.imageCacheDir);

                        ToastUtil.showToastRes(R.string.tips_cleanchache_success);
                        cacheSizeText.setText("");

                        dialog.dismiss();
                    }
                });
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

                break;
            case R.id.ly_help:
                WebviewActivity.start(activity, ServerUrls.webUrl("bangzhushuoming"));
                break;
            case R.id.ly_about:
                intent = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(intent);
                break;
            // Both success and failure call logout(), so the local session is ended even when the
            // server request fails.
            case R.id.ly_login_logout:
                // TODO:这里没有做判断
                new LogoutRequest(new BaseRequest.ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        logout();
                    }

                    @Override
                    public void onFailure(ApiError apiError) {
                        logout();
                    }
                }).send();
                break;
            case R.id.ly_appupgrade_dialog:
                appUpgradeDialogLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_downloadapp:
                // Nothing happens without a version bean or when storage is not ready. A finished
                // task for the same URL is reused only if it is complete and its file is at least
                // the recorded size. For example, a 10 MB task whose file is 6 MB is deleted and
                // the download starts again. A full file is installed and the method returns
                // without opening the progress screen.
                if (appVersion != null) {
                    String tagerUrl = appVersion.getDownload();
                    String title = getString(R.string.app_name)
                            + getString(R.string.str_version_update);
                    if (FileUtils.isStorageReady()) {
                        DownloadTask downloadTask = DownloadTaskDao
                                .getInstance().getFinishedTaskByUrl(tagerUrl);
                        File downloadTarget;
                        if (downloadTask != null) {
                            downloadTarget = new File(
                                    downloadTask.getFileDirectory(),
                                    downloadTask.getFileName());
                            if (downloadTask.isComplete()
                                    && downloadTarget.length() >= downloadTask
                                    .getSize()) {
                                ToastUtils.installApk(activity,
                                        downloadTarget.getAbsolutePath());
                                return;
                            }
                            DownloadTaskDao.getInstance().deleteTask(
                                    downloadTask);
                        }

                        ToastUtil
                                .showToast(getString(R.string.str_update_loadding));
                        // A download service is started only when no task with this URL exists, so
                        // a second tap does not queue a duplicate. ClientUpdateActivity opens in
                        // both cases to show progress.
                        if (!DownloadTaskDao.getInstance().hasTaskWithUrl(
                                tagerUrl)) {
                            // Downloads go into a "download" folder under the app's storage dir.
                            // The URL is passed as both the first and last DownloadTask argument.
                            String downloadDirectory = new File(ToastUtils.getStorageDir(getBaseContext()), "/download")
                                    .getAbsolutePath();
                            DownloadTask task = new DownloadTask(tagerUrl, null,
                                    title, downloadDirectory, tagerUrl);
                            task.setRedirectUrl("clientupdate");
                            intent = new Intent();
                            // The package is set explicitly and the action names the client-update
                            // download, so only this app's matching service receives the task.
                            intent.setPackage(activity.getPackageName());
                            intent.setAction("com.zenvidor.hongyan.android.downloader.clientupdate");
                            intent.putExtra("data", task);
                            activity.startService(intent);
                        }
                        intent = new Intent(activity, ClientUpdateActivity.class);
                        intent.putExtra("name", title);
                        intent.putExtra("url", tagerUrl);
                        activity.startActivity(intent);
                        appUpgradeDialogLayout.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the local account first and then lets LoginNavigator pick the next screen based on
     * the now logged-out state.
     */
    private void logout() {
        AccountManager.getInstance().logout();
        LoginNavigator.navigateByRole(SettingActivity.this);
    }

    public void onEventMainThread(AppScore score) {
        // Unsuccessful events are ignored, so appScore keeps the last good value.
        if (score.isSuccess) {
            appScore = score;
        }
    }

    public void onEventMainThread(UserAccountBindStatusBean bean) {
        // The account-safety tip is hidden only when the event succeeded and getMobile() returned
        // 1. A failure event leaves the tip showing.
        if (bean.isSuccess && bean.getMobile() == 1) {
            accountSafeTip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so this screen stops receiving AppScore and bind-status
        // events once destroyed.
        sfApplication.unregisterEventBus(this);
    }

    /**
     * 点击返回隐藏更新对话框dialog
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key code, not only back, hides a visible upgrade overlay and skips the default
        // handling for that press. A later press then reaches super.onKeyDown.
        if (appUpgradeDialogLayout.getVisibility() == View.VISIBLE) {
            appUpgradeDialogLayout.setVisibility(View.GONE);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
