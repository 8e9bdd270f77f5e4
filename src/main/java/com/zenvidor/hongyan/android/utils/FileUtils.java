package com.zenvidor.hongyan.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 选图/拍照相关的文件工具：把 Uri 转成文件路径，生成拍照、裁剪用的临时图片文件，按 Uri 读出 Bitmap
 */
public class FileUtils {

    /**
     * 读图时的最长边上限，避免大图占满内存
     */
    private static final int MAX_DECODE_SIZE = 1280;

    private FileUtils() {
    }

    /**
     * 相册返回的 Uri 转成文件路径；取不到时返回 null
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    public static String getPath(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    /**
     * 拍照、裁剪图片存放的目录
     */
    public static File getPhotoDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 临时图片（裁剪结果等）存放的缓存目录
     */
    public static File getImageCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File images = new File(dir, "images");
        if (!images.exists()) {
            images.mkdirs();
        }
        return images;
    }

    public static File createPhotoFile(Context context) {
        return BitmapUtil.createPhotoFile(getPhotoDir(context));
    }

    public static File createCropFile(Context context) {
        return BitmapUtil.newImageFile(getImageCacheDir(context));
    }

    public static File createTempImageFile(Context context) {
        return createCropFile(context);
    }

    public static File createTempFile(Context context) {
        return createCropFile(context);
    }

    public static File createImageFile(Context context) {
        return createCropFile(context);
    }

    /**
     * 按 Uri 读出图片，过大的图按 2 的幂缩小；失败时返回 null
     */
    public static Bitmap decodeBitmap(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = resolver.openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            closeQuietly(in);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIZE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = resolver.openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        return decodeBitmap(uri, context);
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
