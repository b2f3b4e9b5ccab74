/*
 * Calendar-based date helpers in the device's default time zone: year, month and day of a
 * timestamp, midnight of its day, midnight of a given date, and formatted text.
 */
package fanying.client.android.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具，按本地时区计算；月份从 1 开始（1 = 一月）。
 */
public class TimeUtils {

    /**
     * A new Calendar on every call means no mutable state is shared between callers.
     */
    private static Calendar calendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    public static int getYear(long millis) {
        return calendar(millis).get(Calendar.YEAR);
    }

    public static int getMonth(long millis) {
        return calendar(millis).get(Calendar.MONTH) + 1;
    }

    public static int getDay(long millis) {
        return calendar(millis).get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 当天 0 点的毫秒数。
     */
    public static long getDayMills(long millis) {
        Calendar calendar = calendar(millis);
        // HOUR_OF_DAY clears the full 24-hour field, so 15:30 on a day becomes 00:00 of that same
        // day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * year 年 month 月（1 起）day 日 0 点的毫秒数；超出范围的月、日顺延（如 13 月 = 次年 1 月）。
     */
    public static long getMillsFromDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Without clear, set(year, ...) would keep the current milliseconds and any other fields
        // it does not touch.
        calendar.clear();
        // Calendar months start at 0, so month 3 becomes 2, which is March. Day 0 rolls back to
        // the last day of the month before.
        calendar.set(year, month - 1, day, 0, 0, 0);
        return calendar.getTimeInMillis();
    }

    public static String timeFormat(String pattern, long millis) {
        // A new SimpleDateFormat on every call, since that class is not thread-safe. Locale.CHINA
        // fixes any localized names in the pattern.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 按天显示：yyyy年MM月dd日
     */
    public static String timeFormat5(long millis) {
        return timeFormat("yyyy年MM月dd日", millis);
    }
}
