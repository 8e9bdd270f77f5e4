// Stand-in for the IM SDK's bundled image loader (outside SDK, not available here):
// hands on to Universal Image Loader's UnlimitedDiskCache.
package io.rong.imageloader.cache.disc.impl;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import io.rong.imageloader.cache.disc.DiskCache;

import java.io.File;

public class UnlimitedDiskCache extends com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache
        implements DiskCache {

    public UnlimitedDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
        super(cacheDir, reserveCacheDir, fileNameGenerator);
    }
}
