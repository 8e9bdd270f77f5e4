// Stand-in for the IM SDK's bundled image loader (outside SDK, not available here):
// hands on to Universal Image Loader's disk cache.
package io.rong.imageloader.cache.disc;

public interface DiskCache extends com.nostra13.universalimageloader.cache.disc.DiskCache {
}
