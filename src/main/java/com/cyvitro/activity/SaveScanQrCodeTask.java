/*
 * Background task, started by the QR response callback, that downloads one image URL to
 * DCIM/Camera/wxscan.jpg on external storage. It then shows the result in the scan activity.
 * downloadImage does the work in doInBackground and returns "success" or "fail". onPostExecute
 * sets the notice text, sends a media-scanner broadcast for the file and shows the decoded image.
 * The file field links the two steps and is written before the network call.
 */
package com.cyvitro.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class SaveScanQrCodeTask extends AsyncTask {
    private PayWxScanActivity activity;
    /**
     * Path of the saved image. It is set on the background thread and read later on the UI thread
     * in onPostExecute.
     */
    private File file;

    private SaveScanQrCodeTask(PayWxScanActivity activity) {
        this.activity = activity;
    }

    // Package-visible entry point for the callbacks; the byte argument is unused.
    SaveScanQrCodeTask(PayWxScanActivity activity, byte b) {
        this(activity);
    }

    private String downloadImage(String[] urls) {
        String result = "fail";
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        FileOutputStream fileOutputStream = null;
        try {
            // The external-storage DCIM/Camera folder is created when missing. Writing to the same
            // wxscan.jpg name means each download overwrites the previous one.
            File file = new File(new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory())).append(File.separator).append(Environment.DIRECTORY_DCIM).append(File.separator).append("Camera").toString());
            if (!file.exists()) {
                file.mkdirs();
            }
            this.file = new File(file, "wxscan.jpg");
            httpURLConnection = (HttpURLConnection) new URL(urls[0]).openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(20000);
            // A non-200 status leaves inputStream null, so the first read throws and "fail" is
            // returned after an empty file has been created.
            if (httpURLConnection.getResponseCode() == 200) {
                inputStream = httpURLConnection.getInputStream();
            }
            byte[] buffer = new byte[4096];
            fileOutputStream = new FileOutputStream(this.file);
            while (true) {
                // read fills up to 4096 bytes per pass, and only the count actually read is
                // written; -1 ends the loop.
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            fileOutputStream.close();
            return "success";
        } catch (Exception e) {
            // Every exception becomes "fail" with no logging. The finally block then closes the
            // streams and the connection, each close guarded so that one failure does not skip the
            // rest.
            return result;
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ignored) {
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return downloadImage((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object value) {
        String result = (String) value;
        super.onPostExecute(result);
        if ("success".equals(result)) {
            activity.noticeText.setText("注意：二维码已保存至相册！");
        } else {
            activity.noticeText.setText("注意：保存二维码失败,请返回重新点击支付！");
        }
        // The media-scanner broadcast is sent whenever a target path exists, regardless of whether
        // the download succeeded.
        if (file != null) {
            try {
                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                intent.setData(Uri.fromFile(file));
                activity.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null bitmap, from a missing or unreadable file, leaves the image view unchanged.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap != null) {
            activity.qrImage.setImageBitmap(bitmap);
        }
    }
}
