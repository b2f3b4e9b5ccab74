/*
 * Draws one month as a week-label row, a separator line, then day numbers placed in seven columns
 * starting at the weekday of the 1st. The year and month come from setCurrentDate. onDraw calls
 * drawCalendar, which computes every rectangle and hands it to the three abstract draw hooks. The
 * day area is clipped below the labels and shifted up by mVerticalOffset, so the days can scroll
 * under a fixed label row. findDayUnderPosition, getRowByDay and the height getters repeat the
 * same layout arithmetic.
 */
package dravidor.client.android.saas.core.uilibrary.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import fanying.client.android.utils.ScreenUtils;
import fanying.client.android.utils.TimeUtils;
import fanying.client.android.utils.java.DateUtils;

import java.util.Date;

import dravidor.client.android.saas.R;

public abstract class CalendarView extends View {
    protected int mYear = 2017;
    protected int mMonth = 1;
    /**
     * Column labels in index order; label i is drawn over column i, the same column the day grid
     * uses for week position i.
     */
    public static final String[] WEEK_LABELS = new String[]{"日", "一", "二", "三", "四", "五", "六"};
    public static final int WEEK_LENGTH = 7;
    /**
     * Pixels the day grid is shifted upward; drawCalendar and findDayUnderPosition both apply it,
     * and it takes effect on the next draw.
     */
    private int mVerticalOffset;

    private Rect mCalendarRect = new Rect();
    private Rect mRect = new Rect();

    public CalendarView(Context context) {
        super(context);
    }

    public CalendarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract void drawWeekLabel(Canvas c, String week, Rect rect);

    protected abstract void drawWeekLine(Canvas c, Rect rect);

    protected abstract void drawDayOfMonth(Canvas c, int month, Rect rect);

    /**
     * Only stores the values; the view is not redrawn or re-measured here.
     */
    public void setCurrentDate(int year, int month) {
        mYear = year;
        mMonth = month;
    }

    /**
     * Looks up the day count at index month - 1 of the month_of_year resource array, so month is
     * 1-based, 1 to 12; only month 2 gets one extra day in a leap year.
     */
    private int getMonthLength(int year, int month) {
        int[] month_of_year_array = this.getResources().getIntArray(R.array.month_of_year);
        int monthLength;

        if (month == 2) {
            boolean isLeapYear;
            // Gregorian rule: divisible by 4 but not 100, or divisible by 400. So 2016 and 2000
            // are leap years, and 1900 is not.
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                isLeapYear = true;
            } else {
                isLeapYear = false;
            }

            month_of_year_array[month - 1] = month_of_year_array[month - 1] + (isLeapYear ? 1 : 0);
            monthLength = month_of_year_array[month - 1];
        } else {
            monthLength = month_of_year_array[month - 1];
        }
        return monthLength;
    }

    protected int getVerticalSpace() {
        return ScreenUtils.dp2px(getContext(), 0);
    }

    protected int getWeekLabelHeight() {
        return ScreenUtils.dp2px(getContext(), 25);
    }

    protected int getDayOfMonthHeight() {
        return ScreenUtils.dp2px(getContext(), 44);
    }

    /**
     * Column of day 1, counted from 0. drawCalendar, getRowByDay, findDayUnderPosition and
     * getFullCalendarHeight all offset the day index by it.
     */
    private int getFirstWeekDayInMonth() {
        return DateUtils.getDayOfWeek(new Date(TimeUtils.getMillsFromDate(mYear, mMonth, 1))) - 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCalendar(canvas, 0, 0, canvas.getWidth(), canvas.getHeight());
    }

    private void drawCalendar(Canvas c, int l, int t, int r, int b) {
        int cell_width = (r - l) / WEEK_LENGTH;
        int week_label_top = t;

        int week_label_bottom = week_label_top + getWeekLabelHeight();
        for (int i = 0; i < WEEK_LABELS.length; ++i) {
            String week = WEEK_LABELS[i];
            mRect.set(i * cell_width + l, week_label_top, (i + 1) * cell_width + l, week_label_bottom);
            drawWeekLabel(c, week, mRect);
        }

        // A one-pixel-high band along the bottom edge of the label row, across the full width.
        mRect.set(l, week_label_bottom - 1, r, week_label_bottom);
        drawWeekLine(c, mRect);

        // Clips to the area below the labels so days shifted up by mVerticalOffset are cut off
        // rather than drawn over the label row.
        c.clipRect(l, week_label_bottom, r, b);
        c.save();
        c.translate(0, -mVerticalOffset);
        int dayOfWeek = getFirstWeekDayInMonth();
        int monthLength = getMonthLength(mYear, mMonth);

        int from_top = week_label_bottom + getVerticalSpace();
        for (int i = 0; i < monthLength; ++i) {
            // Example: the 1st in column 3 and a 31-day month; day 31 is i = 30, so row = 33 / 7 =
            // 4 and col = 33 % 7 = 5.
            int row = (dayOfWeek + i) / WEEK_LENGTH;
            int col = (dayOfWeek + i) % WEEK_LENGTH;

            int from_left = l + col * cell_width;
            int day_top = from_top + getDayOfMonthHeight() * row;
            int to_left = l + (col + 1) * cell_width;
            int to_top = day_top + getDayOfMonthHeight();
            mRect.set(from_left, day_top, to_left, to_top);

            drawDayOfMonth(c, i + 1, mRect);
        }
        c.restore();
    }

    public void setVerticalOffset(int offset) {
        mVerticalOffset = offset;
    }

    /**
     * Example: the 1st in column 3, day 10 gives (9 + 3) / 7 = row 1.
     */
    public int getRowByDay(int day) {
        int row = (day - 1 + getFirstWeekDayInMonth()) / WEEK_LENGTH;
        return row;
    }

    /**
     * Converts a view point to a day number. The y check uses the unshifted label height, while
     * the row uses y plus the scroll offset, measured from below the labels.
     */
    protected int findDayUnderPosition(float x, float y) {
        float realY = y + mVerticalOffset;
        int cell_width = getWidth() / WEEK_LENGTH;
        int dayOfWeek = getFirstWeekDayInMonth();
        int realX = 0;
        int realDayViewY = getWeekLabelHeight();
        if (y <= realDayViewY || x <= realX || realY >= getFullCalendarHeight()) {
            return -1;
        }
        int row = (int) ((realY - realDayViewY) / getDayOfMonthHeight());
        int col = (int) ((x - realX) / cell_width);
        // Undoes the column shift. Example: with the 1st in column 3, row 0 col 3 gives 0 + 3 - 3
        // + 1 = 1. Cells before the 1st give 0 or less.
        int position = WEEK_LENGTH * row + col - dayOfWeek + 1;
        return position;
    }

    public int getFullCalendarHeight() {
        int dayOfWeek = getFirstWeekDayInMonth();
        int monthLength = getMonthLength(mYear, mMonth);

        // % binds tighter than +, so this is monthLength + (dayOfWeek % 7). Example: 31 days,
        // column 3 gives 34, and 34 / 7 = 4 plus 1 for the remainder, so 5 rows.
        int day = monthLength + dayOfWeek % WEEK_LENGTH;
        int week = day / WEEK_LENGTH + (day % WEEK_LENGTH == 0 ? 0 : 1);
        // Rows times row height, plus the label band and one and a half vertical spaces. With
        // getVerticalSpace returning 0, the spaces add nothing unless a subclass overrides it.
        return getDayOfMonthHeight() * week + getWeekLabelHeight() + getVerticalSpace() * 3 / 2;
    }

    /**
     * Height showing only the label band and one day row, the same formula as
     * getFullCalendarHeight with one row.
     */
    public int getSingleLineCalendarHeight() {
        return getDayOfMonthHeight() + getWeekLabelHeight() + getVerticalSpace() * 3 / 2;
    }

    public int getCalendarItemHeight() {
        return getDayOfMonthHeight();
    }
}
