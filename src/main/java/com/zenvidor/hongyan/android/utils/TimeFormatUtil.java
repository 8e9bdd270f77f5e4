/*
 * Formats millisecond durations for display and checks strings for null or empty.
 */
package com.zenvidor.hongyan.android.utils;

public class TimeFormatUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Example: 3725000 ms gives 1 hour, 2 minutes and 5 seconds, so "1:02:05". Under one hour the
     * hour part is left out, so 65000 ms gives "01:05".
     */
    public static String formatDuration(long  millseconds) {
        StringBuilder sb = new StringBuilder();
        long hour = millseconds / (1000 * 60 * 60);
        if (hour > 0) {
            sb.append(hour + ":");
        }
        long tmp = millseconds - hour * (1000 * 60 * 60);
        long min = tmp / (1000 * 60);

        if (min < 10) {
            sb.append("0" + min + ":");
        } else {
            sb.append(min + ":");
        }

        // Seconds come straight from the remainder within the current minute, so there is no need
        // to subtract hours and minutes first.
        tmp = millseconds % (1000 * 60);
        tmp /= 1000;
        if (tmp < 10) {
            sb.append("0" + tmp);
        } else {
            sb.append("" + tmp);
        }
        return sb.toString();
    }

}
