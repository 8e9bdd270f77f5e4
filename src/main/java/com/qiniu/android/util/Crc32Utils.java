/*
 * Computes CRC-32 checksums with java.util.zip.CRC32, either over an array slice or over a file
 * read in 64 KiB chunks. Results are unsigned 32-bit values returned in a long.
 */
package com.qiniu.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

public final class Crc32Utils {

    public static long computeCrc32(byte[] data, int offset, int len) {
        CRC32 crc32 = new CRC32();
        crc32.update(data, offset, len);
        return crc32.getValue();
    }

    public static long computeCrc32(byte[] data) {
        return computeCrc32(data, 0, data.length);
    }

    public static long computeFileCrc32(File file) throws IOException {
        // The stream is opened before the try, so a missing file throws without reaching finally;
        // once it is open, finally always closes it and read errors are logged and rethrown.
        FileInputStream fis = new FileInputStream(file);
        byte[] buffer = new byte[65536];
        CRC32 crc32 = new CRC32();
        try {
            int read;
            while ((read = fis.read(buffer)) != -1) {
                crc32.update(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            fis.close();
        }
        return crc32.getValue();
    }
}
