package com.zenvidor.hongyan.android.utils.imageCrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zenvidor.hongyan.android.utils.imageCrop.log.CropLog;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 按 ImageCropper 给出的比例从图片中间裁取最大区域，缩放到输出尺寸后写入输出 Uri，然后返回结果
 */
public class CropImageActivity extends Activity {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Throwable error = crop(intent);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            Intent result = new Intent();
                            result.putExtra(ImageCropper.EXTRA_OUTPUT,
                                    (Uri) intent.getParcelableExtra(ImageCropper.EXTRA_OUTPUT));
                            setResult(RESULT_OK, result);
                        } else {
                            setResult(ImageCropper.RESULT_ERROR,
                                    new Intent().putExtra(ImageCropper.EXTRA_ERROR, error));
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    private Throwable crop(Intent intent) {
        Uri source = intent.getData();
        Uri output = intent.getParcelableExtra(ImageCropper.EXTRA_OUTPUT);
        if (source == null || output == null) {
            return new IllegalArgumentException("missing source or output");
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(source);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return new IllegalArgumentException("cannot decode " + source);
            }
            int aspectX = intent.getIntExtra(ImageCropper.EXTRA_ASPECT_X, 0);
            int aspectY = intent.getIntExtra(ImageCropper.EXTRA_ASPECT_Y, 0);
            Rect region = cropRegion(bitmap.getWidth(), bitmap.getHeight(), aspectX, aspectY);
            int outWidth = intent.getIntExtra(ImageCropper.EXTRA_MAX_X, region.width());
            int outHeight = intent.getIntExtra(ImageCropper.EXTRA_MAX_Y, region.height());
            if (outWidth <= 0 || outHeight <= 0) {
                outWidth = region.width();
                outHeight = region.height();
            }
            boolean circle = intent.getBooleanExtra(ImageCropper.EXTRA_CIRCLE, false);
            Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            RectF target = new RectF(0, 0, outWidth, outHeight);
            if (circle) {
                canvas.drawOval(target, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            }
            canvas.drawBitmap(bitmap, region, target, paint);
            out = getContentResolver().openOutputStream(output);
            result.compress(circle ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            return null;
        } catch (Throwable e) {
            CropLog.logError("Error cropping image", e);
            return e;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * 图片中间符合 aspectX:aspectY 的最大区域；比例为 0 时取整张图
     */
    private static Rect cropRegion(int width, int height, int aspectX, int aspectY) {
        if (aspectX <= 0 || aspectY <= 0) {
            return new Rect(0, 0, width, height);
        }
        int cropWidth = width;
        int cropHeight = (int) ((long) width * aspectY / aspectX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * aspectX / aspectY);
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
