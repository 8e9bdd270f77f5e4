/*
 * Static helpers for local files and streams: reading a whole file or stream into a byte array,
 * writing a byte array over a file, creating, testing and deleting paths, and checking whether
 * external storage is mounted. readFileBytes opens the file and passes the stream to
 * readStreamBytes, which drains it through copyStream into an in-memory buffer. writeFileBytes
 * relies on createFile to remove any old file and build missing parent directories first. Failures
 * are handled differently: createFile only prints exceptions, fileExists and deleteFile return
 * false, and the read and write methods let I/O exceptions reach the caller.
 */
package com.zenvidor.hongyan.android.utils.filestream;

import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileIoUtils {
    public static boolean isSdCardMounted(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * An empty or null path returns null instead of throwing, but a non-empty path to a missing
     * file throws FileNotFoundException, so callers must handle both outcomes.
     */
    public static byte[] readFileBytes(String filePath) throws Exception {
        byte[] data = null;
        if (TextUtils.isEmpty(filePath)) {
            return data;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            throw new FileNotFoundException();
        }
        FileInputStream fis = new FileInputStream(file);
        try {
            data = readStreamBytes(fis);
        } finally {
            fis.close();
        }
        return data;
    }

    public static void writeFileBytes(byte[] data, String filePath) throws Exception {
        // With isKeep false, an existing file at the path is deleted and recreated empty before
        // the bytes are written.
        File file = createFile(filePath, false);
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(data);
            fos.flush();
        } finally {
            fos.close();
        }
    }

    /**
     * With isKeep true, an existing file is returned untouched; otherwise it is deleted first.
     * Creation errors are only printed, so the returned File may not exist on disk.
     */
    public static File createFile(String filePath, boolean isKeep) {

        File file = new File(filePath);
        if (!isKeep) {
            if (file.exists()) {
                file.delete();
            }
        }

        if (!file.exists()) {
            try {
                File parentFile = file.getParentFile();
                // getParentFile is null for a bare name such as "a.txt", which has no directory to
                // create.
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs();
                }
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return file;
    }

    public static boolean fileExists(String filePath) {
        if(TextUtils.isEmpty(filePath)){
            return false;
        }
        try {
            return new File(filePath).exists();
        }catch (Exception e){
            return false;
        }
    }

    public static boolean deleteFile(String filePath) {
        if(TextUtils.isEmpty(filePath)){
            return false;
        }
        File file = new File(filePath);
        // Returns false both for a missing file and for a failed delete, so callers cannot tell
        // the two apart.
        if(file.exists()){
            return file.delete();
        }

        return false;
    }

    /**
     * Copies in 4096-byte chunks until read returns -1, then returns the total; a 10000-byte
     * stream is written as 4096, 4096 and 1808 bytes. Neither stream is closed here, so the caller
     * owns both. The int total wraps negative above Integer.MAX_VALUE bytes.
     */
    public static int copyStream(InputStream input, OutputStream output) throws IOException {

        byte[] buffer = new byte[1024 * 4];

        int count = 0;
        int n = 0;
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
            count += n;
        }

        return count;
    }

    public static byte[] readStreamBytes(InputStream fis) throws IOException {
        ByteArrayOutputStream tempOut = new ByteArrayOutputStream();
        copyStream(fis, tempOut);

        return tempOut.toByteArray();
    }
}
