/*
 * HTTP task that reads a 2xx response body fully into memory and hands the bytes to its
 * ByteDataListener; HttpTask.run calls onResponse only for 2xx codes.
 */
package com.zenvidor.hongyan.android.downloader.b;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteResponseTask extends HttpTask {

    private static final String TAG = ByteResponseTask.class.getSimpleName();

    public ByteResponseTask(HttpRequest request, ByteDataListener listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void onResponse(InputStream stream, int responseCode) throws IOException {
        // The cast below relies on this constructor having stored a ByteDataListener.
        byte[] data = readAll(stream);
        if (listener != null) {
            ((ByteDataListener) listener).onData(data);
        }
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess() {
    }

    /**
     * Copies in 4096-byte chunks until read returns -1, so the whole body is held in memory at
     * once; the input stream is not closed here, HttpTask.closeConnection does that.
     */
    protected static byte[] readAll(InputStream in) throws IOException {
        byte[] temp = new byte[4096];
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        int read;
        while ((read = in.read(temp)) != -1) {
            bout.write(temp, 0, read);
        }
        byte[] out = bout.toByteArray();
        bout.flush();
        bout.close();
        return out;
    }
}
