// Stand-in for the cloud-storage upload SDK's upload manager (com.qiniu.android.storage, outside SDK, not available here).
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keeps uploaded files on this machine instead of sending them to the storage service: each file is
 * copied under its key into a local folder, and the handler is told the key and the content hash.
 * Where the storage service would pass on the app server's callback answer, the response's data
 * object carries the stored copy's address (as "header", the field the avatar callers read).
 * As the service does, the handler is told later, on the main thread, never inside put().
 */
public final class UploadManager {
    private final Configuration config;
    private final File storeDir;

    public UploadManager(Configuration config) {
        this.config = config;
        this.storeDir = new File(System.getProperty("java.io.tmpdir"), "qiniu-uploads");
    }

    /** Folder where uploads are kept. */
    public File getStoreDir() {
        return storeDir;
    }

    public void put(File file, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        ResponseInfo info;
        JSONObject response = null;
        if (token == null || token.length() == 0) {
            info = new ResponseInfo(ResponseInfo.InvalidArgument, "no token", key);
        } else if (file == null || !file.isFile()) {
            info = new ResponseInfo(ResponseInfo.InvalidFile, "no such file: " + file, key);
        } else {
            try {
                String hash = sha1(file);
                String storedKey = key != null ? key : hash;
                File stored = new File(storeDir, storedKey.replace('/', '_'));
                store(file, stored);
                String url = "file://" + stored.getAbsolutePath();
                response = new JSONObject().put("key", storedKey).put("hash", hash)
                        .put("data", new JSONObject().put("key", storedKey).put("header", url));
                info = new ResponseInfo(200, null, storedKey);
            } catch (IOException | JSONException e) {
                info = new ResponseInfo(ResponseInfo.InvalidFile, e.toString(), key);
            }
        }
        if (handler != null) {
            final ResponseInfo answer = info;
            final JSONObject body = response;
            new Handler(Looper.getMainLooper()).post(() -> handler.complete(answer.key, answer, body));
        }
    }

    private void store(File from, File to) throws IOException {
        if (!storeDir.isDirectory() && !storeDir.mkdirs()) {
            throw new IOException("cannot create " + storeDir);
        }
        byte[] buf = new byte[65536];
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    private static String sha1(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
