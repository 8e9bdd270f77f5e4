/*
 * A single shared wrapper that configures a d_2 instance once and forwards image display and load
 * calls to it. init must run before any display method: it builds the c_2 options and the e_2
 * configuration, passes them to the instance returned by d_2.a(), stores that instance in loader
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
import com.zenvidor.hongyan.android.utils.ImageLoaderUtils;
import com.f.a.b.a.b_2;
import com.f.a.b.a.g;
import com.f.a.b.c_2;
import com.f.a.b.d_2;
import com.f.a.b.e_2;
import com.f.a.b.f.a_2;

import java.io.File;

public class ImageLoader {
    private d_2 loader;

    private int screenWidth;
    private int screenHeight;

    // 根据加载状态设置缩放方式
    private a_2 displayListener = new a_2() {
        @Override
        public void a(String imageUri, View view) {
            if (view == null) {
                return;
            }

            if (view instanceof ImageView) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
            }

        }

        @Override
        public void a(String imageUri, View view, b_2 failReason) {
            if (view == null) {
                return;
            }
            if (view instanceof ImageView) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
            }
        }

        @Override
        public void a(String imageUri, View view, Bitmap loadedImage) {
            if (view == null) {
                return;
            }
            if (view instanceof ImageView) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        @Override
        public void b(String imageUri, View view) {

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
        c_2 ops = new c_2.a_2().b(defaultImageRes).c(defaultImageRes).d(defaultImageRes).b(true).c(true).d(true).a();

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

        e_2 config = new e_2.a_2(context.getApplicationContext())
                .b(5).a(5)
                .a(new com.f.a.a.a.b.c_2())
                .d(80 * 1024 * 1024)
                .a(new com.f.a.a.a.a.b_2(cacheDir))
                .c(threadPrioity).a(g.LIFO)
                .a(ops)
                .a();

        // The configured object is fetched again from d_2.a() and kept in loader so that later
        // calls reuse it.
        d_2.a().a(config);
        loader = d_2.a();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

    }

    public void display(String url, ImageView imageView) {
        loader.a(url, imageView);
    }

    public void displayWithOptions(String url, ImageView imageView, c_2 options) {
        loader.a(url, imageView, options);
    }

    public void displayWithDefaultListener(String url, ImageView imageView) {
        // Goes through d_2.a() instead of the loader field; init stores that same instance in the
        // field.
        d_2.a().a(url, imageView, displayListener);
    }

    public void displayFile(File file, ImageView imageView, c_2 options) {
        String imageUrl = "file://" + file.getAbsolutePath();
        loader.a(imageUrl, imageView, options, displayListener);
    }

    public void displayWithListener(String uri, ImageView imageView, a_2 listener) {
        loader.a(uri, imageView, listener);
    }

    public void displayWithDefaultImage(String url, ImageView imageView, int defaultImage) {
        // Options come from ImageLoaderUtils.createBlurredOptions, using the view's context, and
        // replace the defaults set in init.
        loader.a(url, imageView, ImageLoaderUtils.createBlurredOptions(imageView.getContext(), defaultImage));
    }

    public void loadImage(String uri, a_2 listener) {
        loader.a(uri, listener);
    }

    public void stop() {
        // The null check lets stop run before init without failing.
        if (loader != null)
            loader.b();
    }
}
