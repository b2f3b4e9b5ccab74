/*
 * Draws the twelve cells laid out by BaseMonthView as centred numbers, one text paint for every
 * cell. drawDayOfMonth asks getDayPaint for the paint of each cell, so a subclass can restyle
 * single cells by overriding that hook. drawText centres the label horizontally and sets its
 * baseline from the measured text height.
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
 * 用于月份显示
 */
public class SampleMonthView extends BaseMonthView {

    private TextPaint mMonthPaint;

    public SampleMonthView(Context context) {
        super(context);
        initView();
    }

    public SampleMonthView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SampleMonthView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mMonthPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mMonthPaint.setColor(ContextCompat.getColor(getContext(), R.color.cccccc));
        mMonthPaint.setTextSize(ScreenUtils.sp2px(getContext(), 12));
        mMonthPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Hook for per-cell styling. It returns the same shared paint object every time, so any change
     * an override makes stays on it for later cells.
     */
    protected TextPaint getDayPaint(int day) {
        return mMonthPaint;
    }

    @Override
    protected void drawDayOfMonth(Canvas c, int month, Rect rect) {
        drawText(c, String.valueOf(month), rect, getDayPaint(month), true);
    }

    /**
     * Note that rect is reused as the output of getTextBounds below, so the cell corners are
     * copied out first. The caller's rectangle holds the text bounds after this returns.
     */
    private void drawText(Canvas c, String text, Rect rect, TextPaint textPaint, boolean needCenterVertical) {
        int from_left = rect.left;
        int from_top = rect.top;
        int to_left = rect.right;
        int to_top = rect.bottom;

        textPaint.getTextBounds(text, 0, text.length(), rect);
        // Horizontal cell centre; with the paint's CENTER alignment the text is centred on it.
        float x = (to_left + from_left) / 2;
        // Baseline is the cell's middle plus half the text height, or plus 6 dp when not centring.
        // Example: a cell from 0 to 88 with text 16 px high gives y = 44 + 8 = 52.
        float y = (to_top + from_top) / 2 + (needCenterVertical ? rect.height() / 2 : ScreenUtils.dp2px(getContext(), 6));
        c.drawText(text, x, y, textPaint);
    }
}
