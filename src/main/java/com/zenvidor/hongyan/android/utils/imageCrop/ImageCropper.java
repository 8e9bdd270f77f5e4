package com.zenvidor.hongyan.android.utils.imageCrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 图片裁剪的启动器：new ImageCropper(source).output(dest)...start(activity)。
 * 结果以 REQUEST_CROP 回到 onActivityResult：成功为 RESULT_OK，失败为 RESULT_ERROR
 */
public class ImageCropper {

    public static final int REQUEST_CROP = 6709;
    public static final int RESULT_ERROR = 404;

    static final String EXTRA_OUTPUT = "output";
    static final String EXTRA_ASPECT_X = "aspect_x";
    static final String EXTRA_ASPECT_Y = "aspect_y";
    static final String EXTRA_MAX_X = "max_x";
    static final String EXTRA_MAX_Y = "max_y";
    static final String EXTRA_CIRCLE = "circle";
    static final String EXTRA_CROP_TYPE = "crop_type";
    static final String EXTRA_ERROR = "error";

    private final Intent cropIntent = new Intent();

    public ImageCropper(Uri source) {
        cropIntent.setData(source);
    }

    public ImageCropper output(Uri output) {
        cropIntent.putExtra(EXTRA_OUTPUT, output);
        return this;
    }

    /**
     * 圆形头像：结果图圆外透明
     */
    public ImageCropper circle(boolean circle) {
        cropIntent.putExtra(EXTRA_CIRCLE, circle);
        return this;
    }

    public ImageCropper aspect(int x, int y) {
        cropIntent.putExtra(EXTRA_ASPECT_X, x);
        cropIntent.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    public ImageCropper outputSize(int width, int height) {
        cropIntent.putExtra(EXTRA_MAX_X, width);
        cropIntent.putExtra(EXTRA_MAX_Y, height);
        return this;
    }

    public ImageCropper cropType(int type) {
        cropIntent.putExtra(EXTRA_CROP_TYPE, type);
        return this;
    }

    public void start(Activity activity) {
        cropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }
}
