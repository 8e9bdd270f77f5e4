/*
 * Keeps downloaded audio files in a disk cache keyed by URL and hands them out without blocking
 * the caller. getFile returns a file already recorded in fileMap. Otherwise it adds the URL to
 * pendingUrls, queues a DownloadTask on a five-thread pool and returns null. The task checks the
 * disk cache and downloads into it when the file is absent, which records the file in fileMap. It
 * then posts to the main thread, which drops the URL from pendingUrls and notifies observers so
 * they can call getFile again. One shared instance is created lazily through getInstance.
 */
package com.zenvidor.hongyan.android.function.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imageloader.cache.disc.DiskCache;
import io.rong.imageloader.cache.disc.impl.UnlimitedDiskCache;
import io.rong.imageloader.cache.disc.impl.ext.LruDiskCache;
import io.rong.imageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class AudioCache {
    private static AudioCache instance = null;

    DiskCache diskCache;
    /**
     * Maps a URL to its cached file. It is synchronized because pool threads write it while
     * getFile reads it from the calling thread.
     */
    private Map<String, File> fileMap;
    /**
     * Holds URLs with a download queued or running, so getFile does not queue the same URL twice.
     * Entries are removed only on the main thread.
     */
    private List<String> pendingUrls;

    Executor executor;
    private ChangeNotifier changeNotifier = new ChangeNotifier();
    /**
     * Bound to the main looper, so removal from pendingUrls and observer notification both run on
     * the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private class DownloadTask implements Runnable {
        private String url;

        public DownloadTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // A file already on disk, for example from an earlier run, needs no network request.
            // The lookup also puts it into fileMap.
            File file = loadFromCache(url);
            if (file != null) { //文件已缓存，直接返回结果
                onDownloadFinished(url);
                return;
            }

            downloadToCache(url);
            // Re-reading the cache after the save is what puts the new file into fileMap. If the
            // download failed, the lookup finds nothing and fileMap is left unchanged.
            loadFromCache(url);

            // Observers are notified whether or not the download succeeded. A failed URL is still
            // cleared from pendingUrls, so the next getFile call queues it again.
            onDownloadFinished(url);
        }
    }

    /**
     * Names threads from the prefix, a pool counter and a thread counter. For example, the first
     * pool made with "audio" yields audio1-thread-1, audio1-thread-2 and so on.
     */
    private static class NamedThreadFactory implements ThreadFactory {
        private final static AtomicInteger poolNumber = new AtomicInteger(1);
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String namePrefix;
        private final int priority;

        NamedThreadFactory(int priority, String namePrefix) {
            this.priority = priority;
            this.group = Thread.currentThread().getThreadGroup();
            this.namePrefix = namePrefix + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 lets the VM choose one. Each thread is then forced to be
            // non-daemon and given the requested priority.
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            t.setPriority(priority);
            return t;
        }
    }

    /**
     * Observable declares setChanged as protected. Overriding it as public lets the enclosing
     * class mark a change before it calls notifyObservers, which would otherwise notify no one.
     */
    private class ChangeNotifier extends Observable {
        @Override
        public void setChanged() {
            super.setChanged();
        }
    }

    private AudioCache(Context context) {
        // The preferred store is an LRU cache of 10 * 1024 * 1024 bytes (10 MB) in an "audio"
        // cache folder, with file names hashed by MD5.
        File dir = com.nostra13.universalimageloader.utils.StorageUtils.getIndividualCacheDirectory(context, "audio");
        try {
            diskCache = new LruDiskCache(dir, new Md5FileNameGenerator(), 10 * 1024 * 1024);
        } catch (IOException e) {
            // If the LRU cache cannot be opened, it falls back to the general cache directory,
            // with no size limit and the same file naming.
            dir = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context);
            diskCache = new UnlimitedDiskCache(dir, null, new Md5FileNameGenerator());
        }

        // A fixed pool of five minimum-priority threads, so at most five downloads run at once.
        executor = Executors.newFixedThreadPool(5, new NamedThreadFactory(Thread.MIN_PRIORITY,
                "audio"));
        pendingUrls = new ArrayList<>();
        fileMap = Collections.synchronizedMap(new HashMap<String, File>());
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances. The context passed
     * on any later call is ignored.
     */
    public synchronized static AudioCache getInstance(Context context) {
        if (instance == null) {
            instance = new AudioCache(context);
        }
        return instance;
    }

    public void addObserver(Observer observer) {
        changeNotifier.addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        changeNotifier.deleteObserver(observer);
    }

    public File getFile(String url) {
        File file = fileMap.get(url);
        // A file that is recorded in fileMap but has since been deleted counts as missing and is
        // fetched again.
        if (file == null || !file.exists()) {
            if (!pendingUrls.contains(url)) {
                pendingUrls.add(url);
                executor.execute(new DownloadTask(url));
            }
            // The caller gets null even while a download is pending. It learns of completion
            // through an observer and must call again.
            file = null;
        }
        return file;
    }

    /**
     * load file to cache
     * @param url
     * @return if load successfully return file otherwise return null
     */
    private File loadFromCache(String url) {
        File file = diskCache.get(url);
        if (file != null && file.exists()) {
            fileMap.put(url, file);
        } else {
            file = null;
        }
        return file;
    }

    private void onDownloadFinished(String url) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                pendingUrls.remove(url);
                changeNotifier.setChanged();
                changeNotifier.notifyObservers();
            }
        });
    }

    private boolean downloadToCache(String url) { //下载文件到缓存中，成功返回true，否则返回false
        HttpURLConnection httpURLConnection = null;
        try {
            final URL url2 = new URL(url);
            httpURLConnection = (HttpURLConnection) url2.openConnection();

            // Streams the response body straight into the disk cache, with the URL as the key.
            diskCache.save(url, httpURLConnection.getInputStream(), null);
            return true;
        } catch (IOException e) {
            // Any I/O failure returns false. DownloadTask does not read this result and re-checks
            // the cache instead.
            e.printStackTrace();
            return false;
        } finally {
            // Runs on success and on failure alike, so the connection is always released.
            if (httpURLConnection!=null) {
                httpURLConnection.disconnect();
            }
        }
    }

}
