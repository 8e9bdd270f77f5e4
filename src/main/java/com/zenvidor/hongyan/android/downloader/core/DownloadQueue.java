/*
 * Runs one category of downloads. It holds running and completed task lists, starts each new task
 * on its own thread through a DownloadScheduler, and passes status on to registered listeners.
 * ResumableDownloadTask reports through the private callback, which finds tasks by uuid, moves
 * finished ones to the completed list, saves state through DownloadTaskDao and calls the
 * listeners. A one-second Timer runs while any task is in state 0–2 and works out each task's
 * speed. The lists are copy-on-write, so listeners, the timer and download threads can iterate
 * while other threads change them.
 */
package com.zenvidor.hongyan.android.downloader.core;

import android.util.Log;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.downloader.a.DownloadTaskDao;
import com.zenvidor.hongyan.android.downloader.b.ByteResponseTask;
import com.zenvidor.hongyan.android.downloader.b.ErrorMessages;
import com.zenvidor.hongyan.android.downloader.b.HttpRequest;
import com.zenvidor.hongyan.android.downloader.b.HttpTask;
import com.zenvidor.hongyan.android.downloader.b.NetworkUnavailableException;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.storage.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadQueue {

	private final static String TAG = DownloadQueue.class.getSimpleName();

	// 调度器调度下载任务
	private DownloadScheduler taskRunner;

	/**
	 * Holds tasks that are not yet complete, including paused and failed ones; DownloadTaskManager
	 * puts restored tasks here without starting them.
	 */
	protected CopyOnWriteArrayList<DownloadTask> runningTasks = null;

	protected CopyOnWriteArrayList<DownloadTask> completedTasks = null;

	protected CopyOnWriteArrayList<DownloadListener2> listeners = null;

	/**
	 * Keeps a second Timer from being scheduled; it is read and written only inside the
	 * synchronized start and stop methods.
	 */
	private boolean timerRunning;// 回调定时器运行

	private Timer timer = null;

	public DownloadQueue() {
		taskRunner = new DownloadScheduler();
		runningTasks = new CopyOnWriteArrayList<DownloadTask>();
		completedTasks = new CopyOnWriteArrayList<DownloadTask>();
		listeners = new CopyOnWriteArrayList<DownloadListener2>();
	}

	public CopyOnWriteArrayList<DownloadTask> getDownloadingTasks() {
		return runningTasks;
	}

	public CopyOnWriteArrayList<DownloadTask> getCompletedTasks() {
		return completedTasks;
	}

	/**
	 * 将任务添加到队列，并启动任务
	 */
	public void addTask(final DownloadTask task) {
		// A complete task is only announced again. Otherwise the task is added unless a running
		// task has the same file name. Such a duplicate goes on only if its uuid is already in the
		// running list, as with a restored task being resumed.
		if (!task.isComplete()) {

			boolean isDuplicated = false;
			for (DownloadTask localTask : runningTasks) {
				if (localTask.getFileName().equals(task.getFileName())) {
					isDuplicated = true;
					break;
				}
			}
			if (!isDuplicated) {
				runningTasks.add(task);
			} else if (findTask(task.getUuid()) == null) {
				return;
			}

			int taskState = task.getState();
			// States 0–2 mean a download is connecting or in progress, so only other states start
			// a new download.
			if (taskState != 0 && taskState != 1 && taskState != 2) {

				// Set before the thread starts, so a second addTask call for the same task sees
				// state 0 and takes the else branch instead of starting another thread.
				task.setState(0);
				// 启动一个线程在后台开始下载文件
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 设置下载状态为正在连接
						task.setState(0);

						try {
							// The target file is created before ResumableDownloadTask's
							// constructor measures it to choose the resume offset.
							boolean ok = FileUtils.createFile(new File(task.getFileDirectory(), task.getFileName()), true);
							Log.i(TAG, "create file " + ok);
						} catch (IOException e) {
							e.printStackTrace();
						}

						int size = task.getSize();
						// When the size is unknown, a request fetches Content-Length and stores it
						// on the task. If the size is still zero or negative,
						// ResumableDownloadTask starts from offset 0.
						if (size <= 0) {
							size = fetchContentLength(task);
						}

						Log.i(TAG, "file size: " + size + " byte");

						// 获取任务，并且执行
						HttpTask downloadTask = new ResumableDownloadTask(task, callback);
						downloadTask.setName(task.getDisplayName());
						taskRunner.execute(downloadTask);

						notifyTaskStatus(task, task.getUuid());
					}
				}).start();

				startTimer();
			} else {
				Log.i(TAG, "task is connecting or downloading " + task);
				notifyTaskStatus(task, task.getUuid());
			}
		} else {
			notifyTaskStatus(task, task.getUuid());
		}
	}

	/**
	 * Asks the scheduler to drop the task and sets state 3, which also ends the read loop in
	 * ResumableDownloadTask.transferData on the download thread.
	 */
	public void pauseTask(DownloadTask data) {
		Log.i(TAG, "pauseResouseDownload " + data);

		taskRunner.removeTask(data.getUuid());
		data.setState(3);
		notifyTaskStatus(data, data.getUuid());
	}

	/**
	 * 下载文件前先获取文件长度，设置到任务上
	 */
	private int fetchContentLength(DownloadTask task) {

		// Returns -1 when the URL is malformed, an I/O error occurs or the network is unavailable.
		// The task's size changes only when the connection opens.
		Log.i(TAG, "initResourceSize");
		int contentLength = -1;

		try {
			HttpRequest request = new HttpRequest(task.getUrl(), task.getUuid());
			request.addHeaders(task.getHeaders());

			HttpTask connectTask = new ByteResponseTask(request, null);
			connectTask.setName(ResourceUtils.getString(R.string.str_file_size));
			contentLength = connectTask.openConnection().getContentLength();

			task.setSize(contentLength);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NetworkUnavailableException e) {
			e.printStackTrace();
		}
		return contentLength;
	}

	public DownloadTask findTask(String uuid) {

		for (DownloadTask task : runningTasks) {
			if (uuid != null && uuid.equals(task.getUuid())) {
				return task;
			}
		}
		return null;
	}

	/**
	 * 下载进度回调
	 */
	private DownloadCallback callback = new DownloadCallback() {

		// onStart and onConnected pass a null task, so nothing is saved and listeners get only the
		// uuid.
		@Override
		public void onStart(String uuid) {
			DownloadTask task = null;
			notifyTaskStatus(task, uuid);
		}

		@Override
		public void onConnected(String uuid) {
			DownloadTask task = null;
			notifyTaskStatus(task, uuid);
		}

		@Override
		public void onError(int errorCode, String uuid) {
			Log.i(TAG, "onError uuid :" + uuid);
			// The message is kept in the etag field, which ClientUpdateService shows as the status
			// text for failed (state 5) tasks.
			DownloadTask task = findTask(uuid);
			if (task != null) {
				task.setEtag(ErrorMessages.getErrorMessage(errorCode));
			}
			notifyTaskStatus(task, uuid);
		}

		@Override
		public void onPaused(String uuid) {
			DownloadTask task = findTask(uuid);
			notifyTaskStatus(task, uuid);
		}

		@Override
		public void onFailed(String uuid) {
			DownloadTask task = findTask(uuid);
			if (task == null) {
				Log.i(TAG, uuid + " task not found");
			} else if (task.isFailed()) {
				Log.i(TAG, task.getDisplayName() + " task failed");
			} else {
				Log.i(TAG, task.getDisplayName() + " task not failed");
			}
			notifyTaskStatus(task, uuid);
		}

		@Override
		public void onFinished(String uuid) {
			// Only a task whose isComplete is true moves from running to completed and triggers
			// the completed notification; otherwise this is reported as an ordinary status change.
			DownloadTask task = findTask(uuid);
			if (task != null && task.isComplete()) {
				Log.i(TAG, task.getFileName() + " finished");

				runningTasks.remove(task);
				completedTasks.add(task);

				notifyTaskCompleted(task, uuid);
			} else {

				if (task != null) {
					Log.i(TAG, task.getFileName() + " not finished");
				}

				notifyTaskStatus(task, uuid);
			}
		}
	};

	/**
	 * Saves non-null tasks, then calls onSuccess on each listener on the current thread, so
	 * listeners must hand any UI work to another thread.
	 */
	private void notifyTaskStatus(DownloadTask task, String uuid) {// 任务状态回调
		if (task != null) {
			DownloadTaskDao.getInstance().updateTask(task);
		}
		Log.e("dm", "listener size : " + listeners.size());
		for (DownloadListener2 l : listeners) {
			l.onSuccess(uuid);
		}
	}

	/**
	 * Completion is signalled through onFailure on each listener; ClientUpdateService handles it
	 * by opening the installer.
	 */
	private void notifyTaskCompleted(DownloadTask task, String uuid) {
		if (task != null) {
			DownloadTaskDao.getInstance().updateTask(task);
		}
		Log.e("dq", "notifytaskcomplete listener size : " + listeners.size());
		for (DownloadListener2 l : listeners) {
			l.onFailure(uuid);
		}
	}

	/**
	 * start timer to update downloading tasks
	 */
	private synchronized void startTimer() {
		// The timer fires at once and then every 1000 ms; its task stops the timer once
		// updateProgress finds no active task.
		Log.i(TAG, "startTimer --- start");
		if (!timerRunning) {
			final TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					if (!updateProgress(1))// 每秒回调
						stopTimer();// 停止定时
				}
			};
			timer = new Timer("FileDownloadTimer");
			timer.scheduleAtFixedRate(timerTask, 0, 1000);
			timerRunning = true;
			Log.i(TAG, "startTimer --- end");
		}
	}

	/**
	 * stop timer to update downloading tasks
	 */
	private synchronized void stopTimer() {
		Log.i(TAG, "stopTimer --- start");
		if (timerRunning) {
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}
			timerRunning = false;
			Log.i(TAG, "stopTimer --- end");
		}

	}

	/**
	 * update progress of running task, called every second
	 */
	private synchronized boolean updateProgress(int delta) {
		// delta is the interval in seconds, and speed is the bytes since the last tick
		// /1024/delta. A task that went from 2097152 to 3145728 bytes gets 1024 (KB/s). Inactive
		// tasks get speed 0 and a reset baseline, so the next active tick does not count old
		// bytes.
		boolean hasRunning = false;
		for (DownloadTask task : runningTasks) {
			if (task.getState() >= 0 && task.getState() <= 2) {
				int done = task.getDoneLength();
				int progress = (done - task.getCurLength()) / 1024 / delta;
				task.setCurLength(done);
				task.setProgress(progress);
				hasRunning = true;
			} else {
				task.setProgress(0);// 未在下载的任务速度清零
				task.setCurLength(task.getDoneLength());
			}
		}

		return hasRunning;
	}

	public void addListener(DownloadListener2 listener) {
		Log.e("dq", "======" + listeners.contains(listener) + "=======");
		// A second registration of the same listener is ignored, so each listener gets an event
		// only once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(DownloadListener2 listener) {
		listeners.remove(listener);
	}
}
