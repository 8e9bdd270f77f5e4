/*
 * Owns at most one DownloadTask and lets a bound client drive it through a binder. The task
 * reports to an internal callback, which forwards each event to the client's callback. That
 * callback also keeps the foreground notification's progress current and removes it on success or
 * failure. reset() clears the task, callback and URL so the next startDownload can create a new
 * task.
 */
package com.zenvidor.hongyan.android.function.plugin.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.storage.FileUtils;

import java.io.File;

public class PluginDownloadService extends Service {

	private DownloadTask task;

	private DownloadCallback callback;

	/**
	 * Uses the same notification id as startForeground, so each progress event updates the
	 * foreground notification in place.
	 */
	private DownloadCallback taskCallback = new DownloadCallback() {

		@Override
		public void onProgress(int progress) {
			if (callback != null) {
				callback.onProgress(progress);
			}
			getNotificationManager().notify(PluginDialogLauncher.notificationId, buildNotification(ResourceUtils.getString(R.string.str_download_call_plugin), progress));
		}

		@Override
		public void onSuccess(String path) {
			if (callback != null) {
				callback.onSuccess(path);
			}
			stopForeground(true);
		}

		@Override
		public void onFailed() {
			if (callback != null) {
				callback.onFailed();
			}
			stopForeground(true);
		}

		@Override
		public void onPaused() {
			if (callback != null) {
				callback.onPaused();
			}
		}

		@Override
		public void onCancelled() {
			if (callback != null) {
				callback.onCancelled();
			}
		}
	};

	private DownloadBinder binder = new DownloadBinder();

	public void setCallback(DownloadCallback callback) {
		this.callback = callback;
	}

	public class DownloadBinder extends Binder {

		public PluginDownloadService getService() {
			return PluginDownloadService.this;
		}

	}

	public DownloadTask getTask() {
		return task;
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Kept so cancel() can find the partial file even after no task is running.
	 */
	private String url;

	public void reset() {
		task = null;
		callback = null;
		url = null;
	}

	/**
	 * Ignored while a task exists; without a callback no task is created, but the toast is still
	 * shown.
	 */
	public void startDownload(String url) {
		if (task == null) {
			this.url = url;
			if (callback != null) {
				task = new DownloadTask(getApplicationContext(), taskCallback);
				task.execute(url);
				startForeground(PluginDialogLauncher.notificationId, buildNotification(ResourceUtils.getString(R.string.str_download_call_plugin), 0));
			}
			Toast.makeText(this, ResourceUtils.getString(R.string.str_download_call_plugin), Toast.LENGTH_SHORT).show();
		}
	}

	public void pause() {
		if (task != null) {
			task.pause();
		}
	}

	/**
	 * With no task, the partial file is found by building its path the same way DownloadTask does
	 * and is deleted.
	 */
	public void cancel() {
		if (task != null) {
			task.cancel();
		} else {
			if (this.url != null) {
				String fileName = url.substring(url.lastIndexOf("/"));
				String directory = FileUtils.getPluginDirectory(this);
				File file = new File(directory + fileName);
				if (file.exists()) {
					file.delete();
				}
				Toast.makeText(this, "Canceled", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private Notification buildNotification(String text, int progress) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.hongyan_icon);
		builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.hongyan_icon));
		builder.setContentTitle(text);
		// At 0 percent only the title is shown; at 42, for example, the text reads "42%" and the
		// bar shows 42 of 100.
		if (progress > 0) {
			builder.setContentText(progress + "%");
			builder.setProgress(100, progress, false);
		}
		return builder.build();
	}

}
