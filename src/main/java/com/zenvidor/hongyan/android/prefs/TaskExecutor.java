/*
 * Lazily builds two process-wide pools on first request: a general thread pool and a scheduled
 * pool sized to the CPU count plus one. Both sit in static fields, so every caller shares the same
 * executors.
 */
package com.zenvidor.hongyan.android.prefs;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();

    private static final int poolSize = cpuCount + 1;

    /**
     * Names pool threads "ImageAsyncTask #1", "#2" and onward.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {

        private final AtomicInteger threadCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ImageAsyncTask #" + threadCount.getAndIncrement());
        }
    };

    private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>(1024);

    private static ExecutorService executorService;
    private static ScheduledExecutorService scheduledExecutor;

    private static TaskExecutor instance;

    public static synchronized TaskExecutor getInstance() {
        if (instance == null)
            instance = new TaskExecutor();
        return instance;
    }

    public ExecutorService getExecutorService() {
        // The pool grows past 5 threads only once the 1024-slot queue is full, and idle extra
        // threads end at once. With 200 threads busy and the queue full, AbortPolicy throws
        // RejectedExecutionException on submit.
        if (executorService == null)
            executorService = new ThreadPoolExecutor(5, 200, 0L, TimeUnit.SECONDS, taskQueue, threadFactory,
                    new ThreadPoolExecutor.AbortPolicy());
        return executorService;
    }

    public ScheduledExecutorService getScheduledExecutor() {
        if (scheduledExecutor == null) {
            scheduledExecutor = Executors.newScheduledThreadPool(poolSize);
        }

        return scheduledExecutor;
    }
}
