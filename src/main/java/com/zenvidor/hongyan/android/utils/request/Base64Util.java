package com.zenvidor.hongyan.android.utils.request;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求用的 Base64 编解码、随机串和参数签名。
 * 签名：去掉空值后按参数名升序拼成 "k1=v1&k2=v2"，取 UTF-8 字节的 MD5（32 位小写十六进制）
 */
public class Base64Util {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private Base64Util() {
    }

    public static String encode(String text) {
        return text == null ? null : encode(text.getBytes(UTF_8));
    }

    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return text == null ? null : Base64.decode(text, Base64.DEFAULT);
    }

    /**
     * 由小写字母和数字组成的随机串
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    public static String sign(Map<String, String> params) {
        return createSign(params);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static String createSign(Map params) {
        TreeMap<String, Object> sorted = new TreeMap<>();
        if (params != null) {
            for (Object entry : params.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                if (e.getKey() != null && e.getValue() != null && !"".equals(e.getValue().toString())) {
                    sorted.put(e.getKey().toString(), e.getValue());
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
