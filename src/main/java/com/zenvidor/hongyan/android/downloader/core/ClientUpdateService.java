/*
 * Shows download progress for the client-update queue in a notification and opens the APK
 * installer once that download finishes. On creation it makes sure the shared DownloadTaskManager
 * exists and registers a listener on its client-update queue. Queue callbacks arrive on download
 * or timer threads and are posted to a Handler, which picks the task whose URL equals taskUrl and
 * refreshes the notification. Start and bind intents supply the name and URL and set inBackground,
 * which decides whether any notification is posted at all.
 */
package com.zenvidor.hongyan.android.downloader.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.ClientUpdateActivity;
import com.zenvidor.hongyan.android.downloader.a.DownloadTaskDao;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.storage.FileUtils;

import java.io.File;

public class ClientUpdateService extends Service {

	public static final String TAG = ClientUpdateService.class.getSimpleName();
	
	/**
	 * A fixed id, so every notify call replaces the same notification and cancelNotification
	 * removes it; it is also the PendingIntent request code.
	 */
	private final int NOTIFICATION_ID = 999;

	/**
	 * updateNotification posts only while this is true; binding or the start/backstage actions set
	 * it, and the stop action clears it.
	 */
	private boolean inBackground = false;
	private Notification notification;
	private NotificationManager notificationManager;

	private DownloadQueue queue;
	/**
	 * Compared with DownloadTask.getUrl() to choose which queue task this service reports on;
	 * taskName is shown as the notification title.
	 */
	private String taskName = "";
	private String taskUrl = "";

	@Override
	public void onCreate() {
		super.onCreate();

		// Must run before the queue lookup, since DownloadTaskManager.getInstance() stays null
		// until create() has been called.
		initDownloadManager();
		queue = DownloadTaskManager.getInstance().getClientUpdateQueue();
		queue.addListener(listener);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	/**
	 * Every start intent replaces the name and URL with its extras, whatever its action.
	 * "action.stop" hides the notification and stops further posts, "action.backstage" and
	 * "action.start" enable them, and any other action changes only the name and URL.
	 */
	@Override
	public synchronized void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			taskName = intent.getStringExtra("name");
			taskUrl = intent.getStringExtra("url");
			String action = intent.getAction();
			Log.e("t", "onStart --- action=" + action);
			if("action.stop".equals(action)){
				inBackground = false;
				cancelNotification();
			}else if("action.backstage".equals(action) || "action.start".equals(action)){
				inBackground = true;
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.e("t", "onBind --- " + intent.getAction());

		inBackground = true;
		taskName = intent.getStringExtra("name");
		taskUrl = intent.getStringExtra("url");
		return new ClientUpdateBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * Only the listener is detached; the queue and the shared manager are left as they are.
	 */
	@Override
	public void onDestroy() {
		if (queue != null) {
			queue.removeListener(listener);
		}
		super.onDestroy();
	} 

	/**
	 * Builds the singleton only when it is absent: the DAO instance first, then the manager, then
	 * restoreQueues loads saved tasks into the three queues. DownloadService runs the same
	 * sequence, so whichever service starts first builds it.
	 */
	private synchronized void initDownloadManager() {
		if (DownloadTaskManager.getInstance() == null) {
			DownloadTaskDao.getInstance();
			DownloadTaskManager.create();
			DownloadTaskManager.getInstance().restoreQueues();
		}
	}

	/**
	 * Both callbacks come from DownloadQueue's notify methods on whatever thread reported the
	 * change. They only wrap the uuid in a Message so the work runs on the handler's thread:
	 * onSuccess (what 0) follows status changes and onFailure (what 1) follows a finished
	 * download.
	 */
	private DownloadListener2 listener = new DownloadListener2() {

		@Override
		public void onSuccess(String uuid) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = uuid;
			handler.sendMessage(msg);
		}

		@Override
		public void onFailure(String uuid) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = uuid;
			Log.e(TAG, "notifyTaskCompleted: " + uuid);
			handler.sendMessage(msg);
		}
	};

	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the service.
	 * Both cases ignore the uuid in msg.obj and search by taskUrl instead.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:// download progress
				for (DownloadTask task : queue.getDownloadingTasks()) {
					if (task.getUrl().equals(taskUrl)) {
						updateNotification(task);
						break;
					}
				}
				break;
			case 1://download finished
				// Only completed tasks are searched, so the installer opens the finished file at
				// fileDirectory/fileName.
				for (DownloadTask task : queue.getCompletedTasks()) {
					if (task.getUrl().equals(taskUrl)) {
						installApk(ClientUpdateService.this.getApplicationContext(), new File(task.getFileDirectory(), task.getFileName()).getAbsolutePath());
						updateNotification(task);
						break;
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Puts a fresh content view on the cached Notification each time. Progress is done/size*100,
	 * so 512000 of 2048000 bytes gives 25. In state 2 the speed from DownloadQueue.updateProgress,
	 * in KB per second, is added through formatSize.
	 */
	private synchronized void updateNotification(DownloadTask task) {// 更新通知

		Log.v("t", "===updateNotification===" + inBackground);

		Notification notify = buildNotification();
		if (inBackground && notify != null) {
			RemoteViews rv = new RemoteViews(getApplicationContext().getPackageName(), R.layout.client_update_notify);
			notify.contentView = rv;
			rv.setTextViewText(R.id.name, taskName);
			if(task.isComplete()){
				rv.setViewVisibility(R.id.progressBar, View.INVISIBLE);
				rv.setViewVisibility(R.id.speed, View.INVISIBLE);
				rv.setTextViewText(R.id.length, ResourceUtils.getString(R.string.str_dowloand_finish_install));
			}else{
				rv.setViewVisibility(R.id.progressBar, View.VISIBLE);
				rv.setViewVisibility(R.id.speed, View.VISIBLE);
				rv.setViewVisibility(R.id.length, View.VISIBLE);
				rv.setProgressBar(R.id.progressBar, 100, (int) (Integer.valueOf(task.getDoneLength()).doubleValue() / task.getSize() * 100), false);

				StringBuilder length = new StringBuilder();
				if (task.getSize() > 0) {// 有文件大小
					length.append(FileUtils.formatFileSize(task.getDoneLength()) + "/" + FileUtils.formatFileSize(task.getSize()));
					if (task.getState() == 2) {
						length.append("\t\t" + formatSize(task.getProgress()) + "/S");
					}
				} else {
					length.append(getString(R.string.str_unknown_size));
				}
				rv.setTextViewText(R.id.length, length.toString());

				// States 0–2 read as downloading and 3 as paused. State 5 shows the etag field,
				// where DownloadQueue's onError stores the error message. Any other state leaves
				// the text empty.
				String status = "";
				switch (task.getState()) {
				case 0:
				case 1:
				case 2:
					status = getString(R.string.title_downloading);
					break;
				case 3:
					status = getString(R.string.str_pause);
					break;
				case 5:
					status = task.getEtag();
					break;
				}
				rv.setTextViewText(R.id.speed, status);
			}
			notificationManager.notify(NOTIFICATION_ID, notify);
		}
	}
	
	/**
	 * NEW_TASK is needed because the activity is started from a non-Activity context. The
	 * package-archive MIME type routes the file URI to the system installer.
	 */
	public static void installApk(Context context, String apkPath) {
		File file = new File(apkPath);
		Intent installIntent = new Intent();
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.setAction(Intent.ACTION_VIEW);
		installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(installIntent);
	}

	/**
	 * The first call fixes the Intent extras and the ticker to the name and URL current at that
	 * moment, and later calls return the same object. FLAG_UPDATE_CURRENT with request code
	 * NOTIFICATION_ID replaces the extras of any earlier PendingIntent.
	 */
	private synchronized Notification buildNotification() {// 创建或复用通知
		Context context = getApplicationContext();
		Notification n;
		if (notification != null) {
			n = notification;
		} else {
			Intent updateIntent = new Intent(context, ClientUpdateActivity.class);
			updateIntent.putExtra("name", taskName);
			updateIntent.putExtra("url", taskUrl);
			updateIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			notification = new NotificationCompat.Builder(context)
					.setDefaults(Notification.DEFAULT_LIGHTS)
					.setSmallIcon(R.drawable.stat_sys_download)
					.setTicker(TextUtils.isEmpty(taskName)?context.getString(R.string.app_name):taskName)
					.setWhen(System.currentTimeMillis())
					.setContentIntent(pendingIntent)
					.setAutoCancel(true)
					.build();
			n = notification;
		}
		
		return n;
	}

	private synchronized void cancelNotification() {// 取消通知
		notificationManager.cancel(NOTIFICATION_ID);
	}

	/**
	 * The input is already in kilobytes, so each unit is one step up: 800 gives "800K", 1536 gives
	 * "1.5M" and 2097152 gives "2.0G".
	 */
	public static String formatSize(long size) {
		if (size < 1024)
			return size + "K";
		else if (size < 1024 * 1024)
			return String.format("%.1f", (double) size / 1024d) + "M";
		else
			return String.format("%.1f", (double) size / (1024d * 1024d)) + "G";
	}

	/**
	 * Hands bound clients the client-update queue itself, so they can read its task lists or add
	 * listeners.
	 */
	public class ClientUpdateBinder extends Binder {

		public DownloadQueue getQueue() {
			return queue;
		}
	}
}
