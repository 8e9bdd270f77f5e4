/*
 * Receives download requests as start intents and routes each one to the video, client-update or
 * flow queue of the shared DownloadTaskManager. It creates that manager on start and destroys it
 * when the service is destroyed. Each request carries a serialized DownloadTask, which is tagged
 * with its category, saved through DownloadTaskDao and passed to queue.addTask.
 */
package com.zenvidor.hongyan.android.downloader.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.zenvidor.hongyan.android.downloader.a.DownloadTaskDao;

public class DownloadService extends Service {

	private static final String TAG = DownloadService.class.getSimpleName();

	public class DownloadBinder extends Binder {

	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, " onCreate");
		initDownloadManager();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		Log.v(TAG, "onStart");

		if (intent != null) {
			String action = intent.getAction();

			if ("smc.ng.downloader.add".equals(action)) {
				DownloadTask data = (DownloadTask) intent.getSerializableExtra("data");
				DownloadQueue queue = DownloadTaskManager.getInstance().getVideoQueue();
				if (data != null && queue != null) {
					// The tag strings "video", "clientupdate" and "flow" are the same type values
					// that restoreQueues filters on.
					data.setRedirectUrl("video");
					// The task is skipped if the DAO already has a task matching its retry count
					// and error code, or any task with the same URL.
					if (!DownloadTaskDao.getInstance().hasTask(data.getRetryCount(), data.getErrorCode()) && !DownloadTaskDao.getInstance().hasTaskWithUrl(data.getUrl())) {
						DownloadTaskDao.getInstance().insertTask(data);
						queue.addTask(data);
					}
				}
			} else if ("com.zenvidor.hongyan.android.downloader.clientupdate".equals(action)) {
				DownloadTask data = (DownloadTask) intent.getSerializableExtra("data");
				DownloadQueue queue = DownloadTaskManager.getInstance().getClientUpdateQueue();
				if (data != null && queue != null) {
					data.setRedirectUrl("clientupdate");
					// The task is inserted without a DAO duplicate check, so addTask's file-name
					// check is the only filter.
					DownloadTaskDao.getInstance().insertTask(data);
					queue.addTask(data);
				}
			} else if ("smc.ng.downloader.flow".equals(action)) {
				DownloadTask data = (DownloadTask) intent.getSerializableExtra("data");
				DownloadQueue queue = DownloadTaskManager.getInstance().getFlowQueue();
				if (data != null && queue != null) {
					data.setRedirectUrl("flow");
					if (!DownloadTaskDao.getInstance().hasTaskWithUrl(data.getUrl())) {
						DownloadTaskDao.getInstance().insertTask(data);
						queue.addTask(data);
					}
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, " onBind");
		return new DownloadBinder();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, " onDestroy");
		// Destroying the manager pauses every running task in all three queues and clears the
		// singleton, so the next service start rebuilds it from the database.
		releaseDownloadManager();
		super.onDestroy();
	}

	private synchronized void initDownloadManager() {
		if (DownloadTaskManager.getInstance() == null) {
			DownloadTaskDao.getInstance();
			DownloadTaskManager.create();
			DownloadTaskManager.getInstance().restoreQueues();
		}
	}

	private synchronized void releaseDownloadManager() {
		if (DownloadTaskManager.getInstance() != null) {
			DownloadTaskManager.destroy();
		}
	}
}
