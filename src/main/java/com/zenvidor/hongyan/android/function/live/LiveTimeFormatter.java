/*
 * Formats a count of seconds as zero-padded hours:minutes:seconds; for example, 3725 becomes
 * 01:02:05.
 */
package com.zenvidor.hongyan.android.function.live;

import java.util.Locale;

/**
 * 直播的时长格式化
 */

public class LiveTimeFormatter {

    public static String formatDuration(long diff) {
        int h = (int) (diff / 3600);
        diff %= 3600;
        int m = (int) (diff / 60);
        diff %= 60;
        int s = (int) diff;
        return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
    }

}
