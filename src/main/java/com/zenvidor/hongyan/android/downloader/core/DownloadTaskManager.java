/*
 * Holds the single set of three download queues: video, client update and flow. create() must run
 * before getInstance() returns non-null. restoreQueues then fills each queue from DownloadTaskDao
 * by type, and destroy() pauses everything and drops the instance.
 */
package com.zenvidor.hongyan.android.downloader.core;

import android.util.Log;

import com.zenvidor.hongyan.android.downloader.a.DownloadTaskDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载队列管理
 */
public class DownloadTaskManager {

	private static final String TAG = DownloadTaskManager.class.getSimpleName();

	/**
	 * Stays null between destroy() and the next create(), so callers check it before use.
	 */
	private static DownloadTaskManager instance = null;

	private DownloadQueue videoQueue;
	private DownloadQueue clientUpdateQueue;
	private DownloadQueue flowQueue;

	private DownloadTaskManager() {
		videoQueue = new DownloadQueue();
		clientUpdateQueue = new DownloadQueue();
		flowQueue = new DownloadQueue();
	}

	public static void create() {
		if (instance == null) {
			instance = new DownloadTaskManager();
		}
	}

	public static DownloadTaskManager getInstance() {
		return instance;
	}

	/**
	 * finalize instance of DownloadTaskManager
	 */
	public static void destroy() {
		if (instance != null) {
			instance.clearQueues();
		}
		instance = null;
	}

	/**
	 * load tasks from database
	 */
	private void loadTasksFromDatabase(DownloadQueue queue, String selection, String[] selectionArgs) {
		// Appends to the queue's lists without clearing them. Complete tasks are forced to state
		// 4. The rest go to the running list with their saved state, and nothing here starts them;
		// that needs addTask.
		ArrayList<DownloadTask> tasks = DownloadTaskDao.getInstance().queryTasks(selection, selectionArgs);

		List<DownloadTask> completed = queue.getCompletedTasks();
		List<DownloadTask> running = queue.getDownloadingTasks();

		for (int i = 0, size = tasks.size(); i < size; i++) {
			DownloadTask task = tasks.get(i);
			Log.i(TAG, "isFinished " + task.isComplete());
			if (task.isComplete()) {
				task.setState(4);
				completed.add(task);
			} else {
				running.add(task);
			}
		}
	}

	/**
	 * restore tasks from database
	 */
	public void restoreQueues() {

		loadTasksFromDatabase(videoQueue, "type=?", new String[] { "video" });
		loadTasksFromDatabase(clientUpdateQueue, "type=?", new String[] { "clientupdate" });
		loadTasksFromDatabase(flowQueue, "type=?", new String[] { "flow" });

	}

	/**
	 * pause all undergoing tasks
	 */
	public void clearQueues() {
		// For every running task, including ones already paused or failed, pauseTask saves state 3
		// and notifies that queue's listeners.
		for (DownloadTask task : videoQueue.getDownloadingTasks()) {
			videoQueue.pauseTask(task);
		}
		for (DownloadTask task : clientUpdateQueue.getDownloadingTasks()) {
			clientUpdateQueue.pauseTask(task);
		}
		for (DownloadTask task : flowQueue.getDownloadingTasks()) {
			flowQueue.pauseTask(task);
		}
	}

	public DownloadQueue getVideoQueue() {
		return videoQueue;
	}

	public DownloadQueue getClientUpdateQueue() {
		return clientUpdateQueue;
	}

	public DownloadQueue getFlowQueue() {
		return flowQueue;
	}
}
