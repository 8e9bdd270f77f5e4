/*
 * Turns any object into its toString text, mapping null to an empty string.
 */
package com.zenvidor.hongyan.android.utils;

public class JsonUtils {
    /**
     * 为null返回空字符串，否则返回toString()
     * 
     * @param o
     * @return
     */
    public static String toStringOrEmpty(Object o) {
        return o != null ? o.toString() : "";
    }

    // The names callers use for toStringOrEmpty.
    public static String toJsonString(Object o) { return toStringOrEmpty(o); }
    public static String decode(Object o) { return toStringOrEmpty(o); }
    public static String parse(Object o) { return toStringOrEmpty(o); }
}
