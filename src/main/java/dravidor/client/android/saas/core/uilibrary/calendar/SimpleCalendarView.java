/*
 * Draws the week-label row, separator line and day numbers that CalendarView lays out. Labels and
 * days use two centred text paints, and the line uses a fill paint. getWeekLabelPaint, getDayPaint
 * and getWeekLineColor are the hooks subclasses override to style single labels, days or the line.
 * Labels and days share one drawText routine and differ only in how the baseline is placed.
 */
package dravidor.client.android.saas.core.uilibrary.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;

import fanying.client.android.utils.ScreenUtils;

import dravidor.client.android.saas.R;

/**
 * 用于日历显示
 */
public class SimpleCalendarView extends CalendarView {

    private TextPaint mWeekLabelPaint;
    private TextPaint mDayPaint;
    private Paint mWeekLinePaint;

    public SimpleCalendarView(Context context) {
        super(context);
        initView();
    }

    public SimpleCalendarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SimpleCalendarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mWeekLabelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mWeekLabelPaint.setColor(ContextCompat.getColor(getContext(), R.color.cccccc));
        mWeekLabelPaint.setTextSize(ScreenUtils.sp2px(getContext(), 12));
        mWeekLabelPaint.setTextAlign(Paint.Align.CENTER);

        mDayPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mDayPaint.setColor(ContextCompat.getColor(getContext(), R.color.cccccc));
        mDayPaint.setTextSize(ScreenUtils.sp2px(getContext(), 12));
        mDayPaint.setTextAlign(Paint.Align.CENTER);

        // Filled rectangle paint with no colour yet; drawWeekLine assigns the colour from
        // getWeekLineColor on every draw, so an override takes effect without touching this paint.
        mWeekLinePaint = new Paint();
        mWeekLinePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void drawWeekLabel(Canvas c, String week, Rect rect) {
        // Passes false, so the label baseline sits 6 dp below the label band's middle instead of
        // being derived from the text height.
        drawText(c, week, rect, getWeekLabelPaint(week), false);
    }

    protected TextPaint getWeekLabelPaint(String week) {
        return mWeekLabelPaint;
    }

    /**
     * The same paint object is returned for every day, so per-day changes made by an override
     * persist until the next call changes them.
     */
    protected TextPaint getDayPaint(int month) {
        return mDayPaint;
    }

    @Override
    protected void drawWeekLine(Canvas c, Rect rect) {
        mWeekLinePaint.setColor(getWeekLineColor());
        c.drawRect(rect, mWeekLinePaint);
    }

    protected int getWeekLineColor() {
        // The line is drawn in the transparent colour resource unless a subclass returns another
        // colour.
        return ContextCompat.getColor(getContext(), R.color.transparent);
    }

    @Override
    protected void drawDayOfMonth(Canvas c, int month, Rect rect) {
        drawText(c, String.valueOf(month), rect, getDayPaint(month), true);
    }

    /**
     * Overwrites rect with the text bounds (see getTextBounds below), which is why its corners are
     * read first. CalendarView resets its shared rectangle before each hook call, so the overwrite
     * does not carry over between cells.
     */
    private void drawText(Canvas c, String text, Rect rect, TextPaint textPaint, boolean needCenterVertical) {
        int from_left = rect.left;
        int from_top = rect.top;
        int to_left = rect.right;
        int to_top = rect.bottom;

        textPaint.getTextBounds(text, 0, text.length(), rect);
        float x = (to_left + from_left) / 2;
        // Centred case: the baseline is half the text height below the cell's middle, so the
        // glyphs sit roughly centred vertically.
        float y = (to_top + from_top) / 2 + (needCenterVertical ? rect.height() / 2 : ScreenUtils.dp2px(getContext(), 6));
        c.drawText(text, x, y, textPaint);
    }
}
