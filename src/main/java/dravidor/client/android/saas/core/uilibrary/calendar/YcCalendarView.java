/*
 * Interactive month calendar on top of SimpleCalendarView. A CalendarListener supplied by the host
 * answers, per year, month and day, whether a day has data, is selected or is today, and receives
 * tapped dates. getDayPaint restyles the shared day paint from those answers, and drawDayOfMonth
 * adds a centred selection icon. Taps go through a GestureDetector that maps the point to a day
 * via findDayUnderPosition. updateData switches the month, getRangeDate reports its time span, and
 * the two height setters resize the view through its layout params.
 */
package dravidor.client.android.saas.core.uilibrary.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import fanying.client.android.utils.TimeUtils;

import java.util.Calendar;

import dravidor.client.android.saas.R;

public class YcCalendarView extends SimpleCalendarView {

    private CalendarListener mListener;

    /**
     * Receives every touch from onTouchEvent; its SingleTapDetector turns single taps into
     * onDateSelect calls.
     */
    private GestureDetector mTapDetector;
    private Drawable mSelectDrawable;

    public YcCalendarView(Context context) {
        super(context);
        initView();
    }

    public YcCalendarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public YcCalendarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mSelectDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_calendar_selected);
        mSelectDrawable.setBounds(0, 0, mSelectDrawable.getIntrinsicWidth(), mSelectDrawable.getIntrinsicHeight());
        mTapDetector = new GestureDetector(getContext(), new SingleTapDetector());
    }

    /**
     * Writes the fields, then passes the same values through setCurrentDate. requestLayout asks
     * for a new layout pass, since the row count can change between months.
     */
    public void updateData(int year, int month) {
        mYear = year;
        mMonth = month;
        setCurrentDate(mYear, mMonth);
        requestLayout();
    }

    /**
     * Start of the current month and start of the next, in milliseconds, from TimeUtils for day 1.
     * Calendar.add rolls past December into the next year.
     */
    public long[] getRangeDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUtils.getMillsFromDate(mYear, mMonth, 1));
        long from = calendar.getTimeInMillis();

        calendar.add(Calendar.MONTH, 1);
        long to = calendar.getTimeInMillis();

        return new long[]{from, to};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mTapDetector.onTouchEvent(event);
    }

    private boolean isToday(int day) {
        return mListener != null ? mListener.isToday(mYear, mMonth, day) : false;
    }

    public void setCalendarListener(CalendarListener listener) {
        mListener = listener;
    }

    /**
     * All three queries pass the view's current year and month with the day; with no listener each
     * returns false.
     */
    private boolean isSelect(int day) {
        return mListener != null ? mListener.isSelected(mYear, mMonth, day) : false;
    }

    private boolean hasData(int day) {
        return mListener != null ? mListener.hasData(mYear, mMonth, day) : false;
    }

    @Override
    protected TextPaint getDayPaint(int day) {
        // The paint object is shared by every day cell, so bold is reset from hasData on each call
        // before the colour is chosen.
        TextPaint textPaint = super.getDayPaint(day);
        textPaint.setFakeBoldText(hasData(day));
        // Priority: selected, then today (forced bold), then has data, else grey.
        if (isSelect(day)) {
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.c8dfff9));
        } else if (isToday(day)) {
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.c00a29a));
            textPaint.setFakeBoldText(true);
        } else if (hasData(day)) {
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.c666666));
        } else {
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.cccccc));
        }
        return textPaint;
    }

    @Override
    protected void drawDayOfMonth(Canvas c, int day, Rect rect) {
        // The icon is drawn first and centred on the cell, so the day number painted afterwards
        // sits on top. It must run before super, which overwrites rect with the text bounds.
        if (isSelect(day)) {
            int x = rect.left + (rect.width() - mSelectDrawable.getIntrinsicWidth()) / 2;
            int y = rect.top + (rect.height() - mSelectDrawable.getIntrinsicHeight()) / 2;
            c.save();
            c.translate(x, y);
            mSelectDrawable.draw(c);
            c.restore();
        }
        super.drawDayOfMonth(c, day, rect);
    }


    private class SingleTapDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // May return 0 or less for cells before the 1st, and those values are passed on as
            // they are. Only -1, from the edge checks, is treated as a miss.
            int day = findDayUnderPosition(event.getX(), event.getY());
            if (day != -1) {
                // The listener gets the full date and the view redraws so a changed selection
                // shows. Without a listener the tap is still consumed.
                if (mListener != null) {
                    mListener.onDateSelect(mYear, mMonth, day);
                    invalidate();
                }
                return true;
            }
            return false;
        }
    }

    /**
     * The host supplies the per-date state that drives styling and receives taps; year and month
     * are the view's current mYear and mMonth.
     */
    public interface CalendarListener {
        boolean hasData(int year, int month, int day);

        boolean isSelected(int year, int month, int day);

        boolean isToday(int year, int month, int day);

        void onDateSelect(int year, int month, int day);
    }

    /**
     * Only applies when layout params already exist, for example after the view is attached to a
     * parent. setLayoutParams then triggers a new layout at the full month height.
     */
    public void setCalendarTotalHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = getFullCalendarHeight();
            setLayoutParams(params);
        }
    }

    /**
     * Same as setCalendarTotalHeight, but uses the label band plus one day row, used together with
     * setVerticalOffset to show a single week.
     */
    public void setCalendarSingleLineHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = getSingleLineCalendarHeight();
            setLayoutParams(params);
        }
    }
}
