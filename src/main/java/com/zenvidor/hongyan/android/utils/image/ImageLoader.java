/*
 * A single shared wrapper that configures a UIL ImageLoader instance once and forwards image display and load
 * calls to it. init must run before any display method: it builds the DisplayImageOptions and the
 * ImageLoaderConfiguration, passes them to the instance returned by getInstance(), stores that instance in loader
 * and records the screen size. Until then loader is null. The built-in displayListener sets an
 * ImageView's scale type to CENTER in two of its callbacks and to CENTER_CROP in the one that
 * receives a Bitmap. displayWithDefaultListener and displayFile attach it.
 */
package com.zenvidor.hongyan.android.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.zenvidor.hongyan.android.common.AppConstants;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class ImageLoader {
    private com.nostra13.universalimageloader.core.ImageLoader loader;

    private int screenWidth;
    private int screenHeight;

    // 根据加载状态设置缩放方式
    private ImageLoadingListener displayListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (view == null) {
                return;
            }

            if (view instanceof ImageView) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
            }

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (view == null) {
                return;
            }
            if (view instanceof ImageView) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (view == null) {
                return;
            }
            if (view instanceof ImageView) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }

    };

    private ImageLoader() {

    }

    /**
     * The holder class loads only on the first getInstance call, so the instance is created lazily
     * and JVM class initialisation guarantees it is created once.
     */
    private static class SingletonHolder {
        public static final ImageLoader instance = new ImageLoader();
    }

    public static ImageLoader getInstance() {
        return SingletonHolder.instance;
    }

    public void init(Context context, int defaultImageRes, int threadPrioity, String imageCachePath) {
        // The same defaultImageRes is passed to three builder setters and three boolean flags are
        // set true. These options become the defaults in the configuration built below.
        DisplayImageOptions ops = new DisplayImageOptions.Builder().showImageOnLoading(defaultImageRes).showImageForEmptyUri(defaultImageRes).showImageOnFail(defaultImageRes).cacheInMemory(true).cacheOnDisc(true).cacheOnDisk(true).build();

        String realCacheDir = imageCachePath;
        // A null or empty imageCachePath falls back to an imageCache folder under
        // AppConstants.StoragePaths.appDir.
        if(TextUtils.isEmpty(imageCachePath)) {
            realCacheDir = AppConstants.StoragePaths.appDir + "/imageCache";
        }

        File cacheDir = new File(realCacheDir);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPriority(5).threadPoolSize(5)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(80 * 1024 * 1024)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .memoryCacheSize(threadPrioity).tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(ops)
                .build();

        // The configured object is fetched again from getInstance() and kept in loader so that later
        // calls reuse it.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
        loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

    }

    public void display(String url, ImageView imageView) {
        loader.displayImage(url, imageView);
    }

    public void displayWithOptions(String url, ImageView imageView, DisplayImageOptions options) {
        loader.displayImage(url, imageView, options);
    }

    public void displayWithDefaultListener(String url, ImageView imageView) {
        // Goes through getInstance() instead of the loader field; init stores that same instance in the
        // field.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, displayListener);
    }

    public void displayFile(File file, ImageView imageView, DisplayImageOptions options) {
        String imageUrl = "file://" + file.getAbsolutePath();
        loader.displayImage(imageUrl, imageView, options, displayListener);
    }

    public void displayWithListener(String uri, ImageView imageView, ImageLoadingListener listener) {
        loader.displayImage(uri, imageView, listener);
    }

    public void displayWithDefaultImage(String url, ImageView imageView, int defaultImage) {
        // Options come from ImageLoaderUtils.createBlurredOptions, using the view's context, and
        // replace the defaults set in init.
        loader.displayImage(url, imageView, com.zenvidor.hongyan.android.utils.ImageLoader.createBlurredOptions(imageView.getContext(), defaultImage));
    }

    public void loadImage(String uri, ImageLoadingListener listener) {
        loader.loadImage(uri, listener);
    }

    // The names callers use for the display methods above.
    public void displayImage(String url, ImageView imageView) { display(url, imageView); }
    public void loadImage(String url, ImageView imageView) { display(url, imageView); }
    public void load(String url, ImageView imageView) { display(url, imageView); }
    public void displayPicture(String url, ImageView imageView) { displayWithDefaultListener(url, imageView); }
    public void displayImage(String url, ImageView imageView, DisplayImageOptions options) { displayWithOptions(url, imageView, options); }
    public void displayImageWithOptions(String url, ImageView imageView, DisplayImageOptions options) { displayWithOptions(url, imageView, options); }
    public void displayImage(String url, ImageView imageView, int blurRadius) { displayWithDefaultImage(url, imageView, blurRadius); }
    public void displayBlurredImage(String url, ImageView imageView, int blurRadius) { displayWithDefaultImage(url, imageView, blurRadius); }
    public void displayImageWithListener(String uri, ImageView imageView, ImageLoadingListener listener) { displayWithListener(uri, imageView, listener); }

    public void clearMemoryCache() {
        if (loader != null)
            loader.clearMemoryCache();
    }

    public void stop() {
        // The null check lets stop run before init without failing.
        if (loader != null)
            loader.stop();
    }
}
