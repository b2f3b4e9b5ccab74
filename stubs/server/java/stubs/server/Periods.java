/*
 * Stand-in backend (stubs/server), not part of the app: the date rules of the stand-in backend.
 * Request dates are epoch millis in local time. Calendar screens: day = begin with end 0; month
 * = [1st, 1st of next month) with the end exclusive; range = [from, to] with the last day
 * included. Lists: 0 means no bound on that side; otherwise the same rules.
 */
package stubs.server;

import java.util.Calendar;

final class Periods {
    static final long DAY = 24L * 3600 * 1000;

    private Periods() {
    }

    static long dayStart(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static long addDays(long t, int days) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    static long monthStart(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(t));
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    static long addMonths(long t, int months) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.add(Calendar.MONTH, months);
        return c.getTimeInMillis();
    }

    /** Monday 00:00 of the week holding t. */
    static long weekStart(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(t));
        int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -back);
        return c.getTimeInMillis();
    }

    /** End of a period that starts at begin: exclusive when it is a whole month, else the day after end's day. */
    private static long end(long begin, long end) {
        if (end <= 0) {
            return addDays(dayStart(begin), 1);
        }
        if (begin == monthStart(begin) && end == addMonths(begin, 1)) {
            return end;
        }
        return addDays(dayStart(end), 1);
    }

    /** [from, to) of a calendar screen's request. */
    static long[] calendar(long begin, long end) {
        return new long[] {dayStart(begin), end(begin, end)};
    }

    /** [from, to) of a list filter; 0 = open on that side. */
    static long[] list(long begin, long end) {
        long from = begin > 0 ? dayStart(begin) : Long.MIN_VALUE;
        long to = end > 0 ? (begin > 0 ? end(begin, end) : addDays(dayStart(end), 1)) : Long.MAX_VALUE;
        return new long[] {from, to};
    }

    static boolean in(long[] period, long t) {
        return t >= period[0] && t < period[1];
    }
}
