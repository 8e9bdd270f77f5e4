// Stand-in for the IM SDK's date formats (outside SDK, not available here).
// Today: time of day; yesterday: 昨天; this year: month-day; earlier: year-month-day.
package io.rong.imkit.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RongDateUtils {

    /** The conversation list's short form: "HH:mm", "昨天", "MM-dd" or "yyyy-MM-dd". */
    public static String getConversationListFormatDate(long time, Context context) {
        switch (dayOf(time)) {
            case TODAY:
                return format("HH:mm", time);
            case YESTERDAY:
                return "昨天";
            case THIS_YEAR:
                return format("MM-dd", time);
            default:
                return format("yyyy-MM-dd", time);
        }
    }

    /** The chat's form, always with the time of day. */
    public static String getConversationFormatDate(long time, Context context) {
        switch (dayOf(time)) {
            case TODAY:
                return format("HH:mm", time);
            case YESTERDAY:
                return "昨天 " + format("HH:mm", time);
            case THIS_YEAR:
                return format("MM-dd HH:mm", time);
            default:
                return format("yyyy-MM-dd HH:mm", time);
        }
    }

    private enum Day { TODAY, YESTERDAY, THIS_YEAR, EARLIER }

    private static Day dayOf(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            now.add(Calendar.DAY_OF_YEAR, -1);
            boolean yesterday = then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                    && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
            return yesterday ? Day.YESTERDAY : Day.EARLIER;
        }
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        return days == 0 ? Day.TODAY : days == 1 ? Day.YESTERDAY : Day.THIS_YEAR;
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
