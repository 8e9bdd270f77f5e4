/*
 * Loads a URI into an ImageView by passing a c_2 to com.f.a.b.d_2.a().a(...). Each c_2 is built by
 * chaining calls on c_2.a_2 and finished with a(). The header and rounded variants are built once
 * into static fields and shared by every later caller, while the scaled, blurred and plain
 * variants are rebuilt on each call. Anonymous g.a_2 subclasses override a(Bitmap) to resize or
 * blur each bitmap, and an f.c_2 subclass forwards its a(String, View, Bitmap) call to a
 * BitmapLoadListener.
 */
package com.zenvidor.hongyan.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zenvidor.hongyan.android.R;

public class ImageLoader {

	/**
	 * Each field stays null until its getter first runs, then that same object is returned every
	 * time.
	 */
	private static com.f.a.b.c_2 defaultHeaderOptions;
	private static com.f.a.b.c_2 defaultHeaderOptionsArgb;
	private static com.f.a.b.c_2 roundedOptions4dp;
    private static com.f.a.b.c_2 roundedOptions2dp;

	public static com.f.a.b.c_2 createScaledOptions(final int width, final int height){
		return new com.f.a.b.c_2.a_2()
		.b(R.drawable.loading)
		.c(R.drawable.default_img)
		.d(R.drawable.default_img)
		.b(true)
		.c(true)
		.a(true)
		.a(new com.f.a.b.g.a_2() {
			@Override
			public Bitmap a(Bitmap bitmap) {
				// If either dimension is 0 the bitmap passes through unchanged, so
				// createScaledOptions(200, 0) does no scaling; otherwise BitmapUtil.scaleBitmap
				// resizes it to width by height.
				if(0 != width && 0 != height){
					return BitmapUtil.scaleBitmap(bitmap, width, height);
				}
				return bitmap;
			}
		})
		.d(true)
		.a(new com.f.a.b.c.c_2())
		.a();
	}

	public static com.f.a.b.c_2 getDefaultHeaderOptions() {
		if (defaultHeaderOptions == null) {
			defaultHeaderOptions = new com.f.a.b.c_2.a_2()
					.b(R.drawable.default_header)
					.c(R.drawable.default_header)
					.d(R.drawable.default_header)
					.d(true)
					.b(true)
					.c(true)
					.a();
		}
		return defaultHeaderOptions;
	}

	public static void displayHeader(String uri, ImageView imageView){
		com.f.a.b.d_2.a().a(uri, imageView, getDefaultHeaderOptions());
	}

	/**
	 * Differs from getDefaultHeaderOptions by an extra a(default_header) and
	 * Bitmap.Config.ARGB_4444, which stores 2 bytes per pixel instead of the 4 of ARGB_8888.
	 */
	public static com.f.a.b.c_2 getDefaultHeaderOptionsArgb() {
		if (defaultHeaderOptionsArgb == null) {
			defaultHeaderOptionsArgb = new com.f.a.b.c_2.a_2()
					.b(R.drawable.default_header)
					.c(R.drawable.default_header)
					.a(R.drawable.default_header)
					.d(R.drawable.default_header)
					.d(true)
					.a(Bitmap.Config.ARGB_4444)
					.b(true)
					.c(true)
					.a();
		}
		return defaultHeaderOptionsArgb;
	}

	/**
	 * The radius given to b_2 is 4dp turned into pixels by DensityUtils.dpToPx once, on the first
	 * call, and then kept.
	 */
	public static com.f.a.b.c_2 getRoundedOptions4dp(){
        if (roundedOptions4dp == null){
            roundedOptions4dp = new com.f.a.b.c_2.a_2()
                    .a(R.drawable.messagelist_default_view)
                    .c(R.drawable.messagelist_default_view)
                    .d(R.drawable.messagelist_default_view)
                    .b(true)
                    .c(true)
                    .a(Bitmap.Config.ARGB_4444)
                    .a(new com.f.a.b.c.b_2(DensityUtils.dpToPx(4.0f)))
                    .a();
        }
        return roundedOptions4dp;
	}

    /**
     * Same as getRoundedOptions4dp except that b_2 gets a radius of 2dp in pixels.
     */
    public static com.f.a.b.c_2 getRoundedOptions2dp(){
        if (roundedOptions2dp == null){
            roundedOptions2dp = new com.f.a.b.c_2.a_2()
                    .a(R.drawable.messagelist_default_view)
                    .c(R.drawable.messagelist_default_view)
                    .d(R.drawable.messagelist_default_view)
                    .b(true)
                    .c(true)
                    .a(Bitmap.Config.ARGB_4444)
                    .a(new com.f.a.b.c.b_2(DensityUtils.dpToPx(2.0f)))
                    .a();
        }
        return roundedOptions2dp;
    }


	public static void displayHeaderArgb(String uri, ImageView imageView){
		com.f.a.b.d_2.a().a(uri, imageView, getDefaultHeaderOptionsArgb());
	}

	/**
	 * Builds a new c_2 on every call, with 0 passed to c and d where the other builders pass
	 * drawables.
	 */
	public static void displayImage(String uri, ImageView imageView, int round){

		com.f.a.b.c_2 options = new com.f.a.b.c_2.a_2()
                .c(0)
		.d(0)
		.b(true)
		.c(true)
		.a();

		com.f.a.b.d_2.a().a(uri, imageView, options);
	}

	public static void displayImageCached(String uri, ImageView imageView){
		com.f.a.b.c_2 options = new com.f.a.b.c_2.a_2()
		.b(true)
		.c(true)
		.d(true)
		.a();
		com.f.a.b.d_2.a().a(uri, imageView, options);
	}

	public interface BitmapLoadListener{
		void onBitmapLoaded(Bitmap b,String uri);
	}

	/**
	 * The override runs super.a first and then hands the bitmap and URI to listener; a null
	 * listener gets nothing.
	 */
	public static void displayImageWithCallback(String uri, ImageView imageView, final BitmapLoadListener listener){
		com.f.a.b.c_2 options = new com.f.a.b.c_2.a_2()
				.b(false)
				.c(false)
				.a();

		com.f.a.b.d_2.a().a(uri, imageView, options, new com.f.a.b.f.c_2(){
			@Override
			public void a(String imageUri, View view,Bitmap bitmap) {
				super.a(imageUri, view,bitmap);
				if(listener != null){
					listener.onBitmapLoaded(bitmap,imageUri);
				}
			}
		});
	};


	/**
	 * Every bitmap passed to a(Bitmap) goes through BlurBuilder with scale 10 and the caller's
	 * radius, using the captured context. A new c_2 is built on each call.
	 */
	public static com.f.a.b.c_2 createBlurredOptions(final Context context,final int radius){
		return new com.f.a.b.c_2.a_2()
				.c(R.drawable.default_img)
				.d(R.drawable.default_img)
				.b(true)
				.c(true)
				.a(true)
				.a(new com.f.a.b.g.a_2() {
					@Override
					public Bitmap a(Bitmap bitmap) {
						return com.zenvidor.hongyan.android.utils.blur.BlurBuilder.with(context).scale(10).radius(radius).from(bitmap).blur();
					}
				})
				.d(true)
				.a(new com.f.a.b.c.c_2())
				.a();
	}


}
