/*
 * Runs download jobs on a lazily created thread pool and can drop a still-queued job by its task
 * uuid. Both methods are synchronized, so the pool is created and searched under one lock.
 */
package com.zenvidor.hongyan.android.downloader.core;

import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 调度器 用来执行任务与消除任务~
 */
class DownloadScheduler {
    private final String TAG = DownloadScheduler.class.getSimpleName();

    private ThreadPoolExecutor executor;

    /**
     * Creates a new pool when none exists or the previous one was shut down, so later calls still
     * run.
     */
    public synchronized void execute(Runnable task) {
        if (executor == null || executor.isShutdown()) {
            // A ThreadPoolExecutor adds threads beyond the single core thread only when the fair
            // 100-slot queue is full, up to 5. When the pool and queue are both full, the oldest
            // queued job is discarded to make room.
            executor = new ThreadPoolExecutor(1, 5, 60L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(100, true), new ThreadPoolExecutor.DiscardOldestPolicy());
        }
        executor.execute(task);
        Log.v(TAG, "start ...... ");
        Log.v(TAG, task.toString());
    }

    /**
     * Only jobs still waiting in the queue can be removed; a running job is left alone, and only
     * the first match is taken out.
     */
    public synchronized void removeTask(String uuid) {
        if (!TextUtils.isEmpty(uuid) && executor != null) {
            Iterator<Runnable> jobIter = executor.getQueue().iterator();
            while (jobIter.hasNext()) {
                Runnable job = jobIter.next();
                // Expects every queued Runnable to be a ResumableDownloadTask, because each one is
                // cast before its uuid is compared.
                if (uuid.equals(((ResumableDownloadTask) job).getTask().getUuid())) {
                    executor.remove(job);
                    Log.v(TAG, "remove ...... ");
                    Log.v(TAG, job.toString());
                    break;
                }
            }
        }
    }
}
