package com.zenvidor.hongyan.android.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.downloader.core.ClientUpdateService;
import com.zenvidor.hongyan.android.downloader.core.DownloadQueue;
import com.zenvidor.hongyan.android.downloader.core.DownloadTask;
import com.zenvidor.hongyan.android.utils.DensityUtils;

import java.io.File;

/**
 * 客户端升级下载页：绑定 ClientUpdateService，显示安装包的下载进度，下载完成后可安装；
 * 也可转为后台下载（由通知栏显示进度）。extra：name、url、force（1 为强制更新，不能跳过）
 */
public class ClientUpdateActivity extends IActivity {

    private static final int REFRESH_INTERVAL = 500;

    private String taskName;
    private String taskUrl;
    private boolean force;

    private TextView nameText;
    private ProgressBar progressBar;
    private TextView statusText;
    private Button actionButton;

    private DownloadQueue queue;
    private DownloadTask completedTask;
    private DownloadTask stoppedTask;// 断开或暂停的任务，可从已下载处继续
    private boolean bound = false;
    private final Handler handler = new Handler();

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            queue = ((ClientUpdateService.ClientUpdateBinder) service).getQueue();
            handler.post(refreshRunnable);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            queue = null;
        }
    };

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshProgress();
            if (completedTask == null) {
                handler.postDelayed(this, REFRESH_INTERVAL);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notifyEnabled = false;
        readIntent(getIntent());
        setContentView(buildContentView());

        Intent service = new Intent(this, ClientUpdateService.class);
        service.putExtra("name", taskName);
        service.putExtra("url", taskUrl);
        bound = bindService(service, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntent(intent);
        nameText.setText(taskName);
    }

    private void readIntent(Intent intent) {
        taskName = intent.getStringExtra("name");
        taskUrl = intent.getStringExtra("url");
        force = intent.getIntExtra("force", 0) == 1;
        if (TextUtils.isEmpty(taskName)) {
            taskName = getString(R.string.str_version_update);
        }
    }

    private View buildContentView() {
        int padding = DensityUtils.dp2px(24);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);

        nameText = new TextView(this);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        nameText.setGravity(Gravity.CENTER);
        nameText.setText(taskName);
        root.addView(nameText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressParams.topMargin = DensityUtils.dp2px(16);
        root.addView(progressBar, progressParams);

        statusText = new TextView(this);
        statusText.setGravity(Gravity.CENTER);
        statusText.setText(R.string.title_downloading);
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        statusParams.topMargin = DensityUtils.dp2px(8);
        root.addView(statusText, statusParams);

        actionButton = new Button(this);
        actionButton.setText(R.string.str_download_background);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (completedTask != null) {
                    install();
                } else if (stoppedTask != null && queue != null) {
                    queue.addTask(stoppedTask);
                    stoppedTask = null;
                } else {
                    goBackstage();
                }
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = DensityUtils.dp2px(16);
        root.addView(actionButton, buttonParams);
        return root;
    }

    private void refreshProgress() {
        if (queue == null || taskUrl == null) {
            return;
        }
        for (DownloadTask task : queue.getCompletedTasks()) {
            if (taskUrl.equals(task.getUrl())) {
                completedTask = task;
                progressBar.setProgress(100);
                statusText.setText(R.string.str_dowloand_finish_install);
                actionButton.setText(R.string.str_dowloand_finish_install);
                return;
            }
        }
        for (DownloadTask task : queue.getDownloadingTasks()) {
            if (taskUrl.equals(task.getUrl())) {
                boolean stopped = task.getState() == DownloadTask.STATE_FAILED || task.getState() == DownloadTask.STATE_PAUSED;
                stoppedTask = stopped ? task : null;
                actionButton.setText(stopped ? R.string.str_download_resume : R.string.str_download_background);
                if (task.getState() == DownloadTask.STATE_FAILED) {
                    statusText.setText(R.string.str_download_fail);
                } else if (task.getState() == DownloadTask.STATE_PAUSED) {
                    statusText.setText(R.string.str_pause);
                } else if (task.getSize() > 0) {
                    progressBar.setProgress((int) (task.getDoneLength() * 100L / task.getSize()));
                    statusText.setText(getString(R.string.title_downloading) + " "
                            + ClientUpdateService.formatSize(task.getDoneLength() / 1024) + "/"
                            + ClientUpdateService.formatSize(task.getSize() / 1024));
                }
                return;
            }
        }
    }

    private void install() {
        File apk = new File(completedTask.getFileDirectory(), completedTask.getFileName());
        ClientUpdateService.installApk(this, apk.getAbsolutePath());
    }

    /**
     * 转到后台下载，由服务在通知栏显示进度
     */
    private void goBackstage() {
        Intent intent = new Intent(this, ClientUpdateService.class);
        intent.setAction("action.backstage");
        intent.putExtra("name", taskName);
        intent.putExtra("url", taskUrl);
        startService(intent);
        if (force) {
            moveTaskToBack(true);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // 强制更新时不能跳过，只能转到后台
        goBackstage();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(refreshRunnable);
        if (bound) {
            unbindService(connection);
            bound = false;
        }
        super.onDestroy();
    }
}
