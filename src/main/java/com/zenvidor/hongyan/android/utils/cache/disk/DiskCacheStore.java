package com.zenvidor.hongyan.android.utils.cache.disk;

import com.zenvidor.hongyan.android.utils.filestream.FileIoUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 以文件保存缓存：每个 key 对应目录下一个文件，文件名是 key 的 MD5
 */
public class DiskCacheStore {

    private final File dir;

    public DiskCacheStore(String dirPath) {
        this.dir = new File(dirPath);
    }

    public synchronized boolean contains(String key) {
        return fileFor(key).exists();
    }

    /**
     * 读出 key 对应的数据，不存在或读取失败时返回 null
     */
    public synchronized byte[] get(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        try {
            return FileIoUtils.readFileBytes(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized void put(String key, byte[] data) throws Exception {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileIoUtils.writeFileBytes(data, fileFor(key).getAbsolutePath());
    }

    private File fileFor(String key) {
        return new File(dir, md5(key));
    }

    private static String md5(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return String.valueOf(key.hashCode());
        }
    }
}
