// Stand-in for the IM SDK's bundled image loader (outside SDK, not available here):
// hands on to Universal Image Loader's LruDiskCache.
package io.rong.imageloader.cache.disc.impl.ext;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import io.rong.imageloader.cache.disc.DiskCache;

import java.io.File;
import java.io.IOException;

public class LruDiskCache extends com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache
        implements DiskCache {

    public LruDiskCache(File cacheDir, FileNameGenerator fileNameGenerator, long cacheMaxSize) throws IOException {
        super(cacheDir, fileNameGenerator, cacheMaxSize);
    }
}
