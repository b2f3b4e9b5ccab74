/*
 * Checks TimeUtils' conversions between local-time millis and a 1-based year, month and day. It
 * also covers the midnight a timestamp belongs to, lenient rollover of out-of-range dates, and
 * DateUtils' Sunday-first weekday numbering.
 */
package fanying.client.android.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

import fanying.client.android.utils.java.DateUtils;

/**
 * Day and month boundaries the calendar, trend and filter screens build their queries from.
 */
public class TimeUtilsTest {

    /**
     * One day in millis, used to reach the last millisecond of a day.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void monthsAreOneBasedAndDatesStartAtMidnight() {
        long newYearsEve = TimeUtils.getMillsFromDate(2024, 12, 31);
        assertEquals(2024, TimeUtils.getYear(newYearsEve));
        assertEquals(12, TimeUtils.getMonth(newYearsEve));
        assertEquals(31, TimeUtils.getDay(newYearsEve));
        assertEquals("2024.12.31 00:00:00.000", TimeUtils.timeFormat("yyyy.MM.dd HH:mm:ss.SSS", newYearsEve));

        // 23:59:59.999 still maps back to that day's midnight; one millisecond later is the first
        // day of the next year.
        long lastMilli = newYearsEve + DAY - 1;
        assertEquals(newYearsEve, TimeUtils.getDayMills(lastMilli));
        assertEquals(TimeUtils.getMillsFromDate(2025, 1, 1), TimeUtils.getDayMills(lastMilli + 1));
        assertEquals(1, TimeUtils.getMonth(lastMilli + 1));
        assertEquals("2024年12月31日", TimeUtils.timeFormat5(lastMilli));
    }

    @Test
    public void outOfRangeMonthAndDayRollOver() {
        // callers step months with month + 1 and days with day + 1
        assertEquals(TimeUtils.getMillsFromDate(2025, 1, 1), TimeUtils.getMillsFromDate(2024, 13, 1));
        // 2024 is a leap year, so February has 29 days and day 30 is one past the end, landing on
        // March 1.
        assertEquals(TimeUtils.getMillsFromDate(2024, 3, 1), TimeUtils.getMillsFromDate(2024, 2, 30));
        assertEquals(29, TimeUtils.getDay(TimeUtils.getMillsFromDate(2024, 2, 29)));
    }

    @Test
    public void firstWeekdayOfMonthIsSundayBased() {
        // CalendarView: getDayOfWeek(first of month) - 1 = empty cells before day 1
        assertEquals(Calendar.SUNDAY, DateUtils.getDayOfWeek(new Date(TimeUtils.getMillsFromDate(2024, 9, 1))));
        // Calendar.SUNDAY is 1 and SATURDAY is 7, so the grid leaves 0 empty cells for September
        // 2024 and 6 for March 2025.
        assertEquals(Calendar.SATURDAY, DateUtils.getDayOfWeek(new Date(TimeUtils.getMillsFromDate(2025, 3, 1))));
    }
}
