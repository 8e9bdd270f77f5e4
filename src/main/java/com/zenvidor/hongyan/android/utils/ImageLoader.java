/*
 * Loads a URI into an ImageView by passing a DisplayImageOptions to UIL's
 * ImageLoader.getInstance().displayImage(...). Each one is built by chaining calls on its Builder
 * and finished with build(). The header and rounded variants are built once
 * into static fields and shared by every later caller, while the scaled, blurred and plain
 * variants are rebuilt on each call. Anonymous BitmapProcessors override process(Bitmap) to resize or
 * blur each bitmap, and a SimpleImageLoadingListener forwards its onLoadingComplete call to a
 * BitmapLoadListener.
 */
package com.zenvidor.hongyan.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zenvidor.hongyan.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class ImageLoader {

	/**
	 * Each field stays null until its getter first runs, then that same object is returned every
	 * time.
	 */
	private static DisplayImageOptions defaultHeaderOptions;
	private static DisplayImageOptions defaultHeaderOptionsArgb;
	private static DisplayImageOptions roundedOptions4dp;
    private static DisplayImageOptions roundedOptions2dp;

	public static DisplayImageOptions createScaledOptions(final int width, final int height){
		return new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading)
		.showImageForEmptyUri(R.drawable.default_img)
		.showImageOnFail(R.drawable.default_img)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.resetViewBeforeLoading(true)
		.postProcessor(new BitmapProcessor() {
			@Override
			public Bitmap process(Bitmap bitmap) {
				// If either dimension is 0 the bitmap passes through unchanged, so
				// createScaledOptions(200, 0) does no scaling; otherwise BitmapUtil.scaleBitmap
				// resizes it to width by height.
				if(0 != width && 0 != height){
					return BitmapUtil.scaleBitmap(bitmap, width, height);
				}
				return bitmap;
			}
		})
		.cacheOnDisk(true)
		.displayer(new SimpleBitmapDisplayer())
		.build();
	}

	public static DisplayImageOptions getDefaultHeaderOptions() {
		if (defaultHeaderOptions == null) {
			defaultHeaderOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_header)
					.showImageForEmptyUri(R.drawable.default_header)
					.showImageOnFail(R.drawable.default_header)
					.cacheOnDisk(true)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.build();
		}
		return defaultHeaderOptions;
	}

	public static void displayHeader(String uri, ImageView imageView){
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView, getDefaultHeaderOptions());
	}

	/**
	 * Differs from getDefaultHeaderOptions by an extra showStubImage(default_header) and
	 * Bitmap.Config.ARGB_4444, which stores 2 bytes per pixel instead of the 4 of ARGB_8888.
	 */
	public static DisplayImageOptions getDefaultHeaderOptionsArgb() {
		if (defaultHeaderOptionsArgb == null) {
			defaultHeaderOptionsArgb = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_header)
					.showImageForEmptyUri(R.drawable.default_header)
					.showStubImage(R.drawable.default_header)
					.showImageOnFail(R.drawable.default_header)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.ARGB_4444)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.build();
		}
		return defaultHeaderOptionsArgb;
	}

	/**
	 * The radius given to RoundedBitmapDisplayer is 4dp turned into pixels by DensityUtils.dpToPx once, on the first
	 * call, and then kept.
	 */
	public static DisplayImageOptions getRoundedOptions4dp(){
        if (roundedOptions4dp == null){
            roundedOptions4dp = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.messagelist_default_view)
                    .showImageForEmptyUri(R.drawable.messagelist_default_view)
                    .showImageOnFail(R.drawable.messagelist_default_view)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.ARGB_4444)
                    .displayer(new RoundedBitmapDisplayer(DensityUtils.dpToPx(4.0f)))
                    .build();
        }
        return roundedOptions4dp;
	}

    /**
     * Same as getRoundedOptions4dp except that RoundedBitmapDisplayer gets a radius of 2dp in pixels.
     */
    public static DisplayImageOptions getRoundedOptions2dp(){
        if (roundedOptions2dp == null){
            roundedOptions2dp = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.messagelist_default_view)
                    .showImageForEmptyUri(R.drawable.messagelist_default_view)
                    .showImageOnFail(R.drawable.messagelist_default_view)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.ARGB_4444)
                    .displayer(new RoundedBitmapDisplayer(DensityUtils.dpToPx(2.0f)))
                    .build();
        }
        return roundedOptions2dp;
    }


	public static void displayHeaderArgb(String uri, ImageView imageView){
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView, getDefaultHeaderOptionsArgb());
	}

	/**
	 * Builds new options on every call, with 0 passed to the empty-URI and fail images where the other builders pass
	 * drawables.
	 */
	public static void displayImage(String uri, ImageView imageView, int round){

		DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(0)
		.showImageOnFail(0)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();

		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	public static void displayImageCached(String uri, ImageView imageView){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.cacheOnDisk(true)
		.build();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	// The names callers use for the display helpers and option getters above.
	public static void displayImage(String uri, ImageView imageView) { displayImage(uri, imageView, 0); }
	public static void load(String uri, ImageView imageView, int round) { displayImage(uri, imageView, round); }
	public static void loadGiftImage(String uri, ImageView imageView, int round) { displayImage(uri, imageView, round); }
	public static void display(String uri, ImageView imageView) { displayImageCached(uri, imageView); }
	public static void load(String uri, ImageView imageView) { displayImageCached(uri, imageView); }
	public static void loadImage(String uri, ImageView imageView) { displayImageCached(uri, imageView); }
	public static void displayAvatar(String uri, ImageView imageView) { displayHeader(uri, imageView); }
	public static void loadHeader(String uri, ImageView imageView) { displayHeader(uri, imageView); }
	public static void loadAvatar(String uri, ImageView imageView) { displayHeader(uri, imageView); }
	public static void loadImage(String uri, ImageView imageView, BitmapLoadListener listener) { displayImageWithCallback(uri, imageView, listener); }
	public static DisplayImageOptions getHeaderOptions() { return getDefaultHeaderOptions(); }
	public static DisplayImageOptions getOptions() { return getDefaultHeaderOptionsArgb(); }
	public static DisplayImageOptions getDisplayOptions() { return getRoundedOptions4dp(); }
	public static DisplayImageOptions getDisplayOptions(int width, int height) { return createScaledOptions(width, height); }

	public interface BitmapLoadListener{
		void onBitmapLoaded(Bitmap b,String uri);
	}

	/**
	 * The override runs super.onLoadingComplete first and then hands the bitmap and URI to listener; a null
	 * listener gets nothing.
	 */
	public static void displayImageWithCallback(String uri, ImageView imageView, final BitmapLoadListener listener){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisc(false)
				.build();

		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView, options, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap bitmap) {
				super.onLoadingComplete(imageUri, view,bitmap);
				if(listener != null){
					listener.onBitmapLoaded(bitmap,imageUri);
				}
			}
		});
	};


	/**
	 * Every bitmap passed to process(Bitmap) goes through BlurBuilder with scale 10 and the caller's
	 * radius, using the captured context. New options are built on each call.
	 */
	public static DisplayImageOptions createBlurredOptions(final Context context,final int radius){
		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_img)
				.showImageOnFail(R.drawable.default_img)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.postProcessor(new BitmapProcessor() {
					@Override
					public Bitmap process(Bitmap bitmap) {
						return com.zenvidor.hongyan.android.utils.blur.BlurBuilder.with(context).scale(10).radius(radius).from(bitmap).blur();
					}
				})
				.cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}


}
