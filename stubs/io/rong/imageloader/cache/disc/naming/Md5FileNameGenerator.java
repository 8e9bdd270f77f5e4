// Stand-in for the IM SDK's bundled image loader (outside SDK, not available here):
// hands on to Universal Image Loader's Md5FileNameGenerator.
package io.rong.imageloader.cache.disc.naming;

public class Md5FileNameGenerator extends com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator {
}
