/*
 * Adds selection and tap handling to the twelve-cell grid. A MonthListener supplied by the host
 * answers, per cell number, whether the cell has data, is selected or is the current one, and
 * receives taps. getDayPaint restyles the shared paint from those answers before each number is
 * drawn. drawDayOfMonth paints a selection icon behind selected cells. Touch events go through a
 * GestureDetector whose single-tap handler maps the point to a cell, notifies the listener and
 * redraws.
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

import dravidor.client.android.saas.R;

public class YCMonthView extends SampleMonthView {

    /**
     * Without a listener every query returns false, so all cells draw in the default grey and taps
     * are consumed but ignored.
     */
    private MonthListener mListener;

    private GestureDetector mTapDetector;
    private Drawable mSelectDrawable;
    private static final int SELECT_WIDTH = 30;

    public YCMonthView(Context context) {
        super(context);
        initView();
    }

    public YCMonthView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public YCMonthView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mSelectDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_calendar_selected);
        // Bounds at the origin with the icon's own size; drawDayOfMonth moves the canvas to
        // position it, so the bounds never change.
        mSelectDrawable.setBounds(0, 0, mSelectDrawable.getIntrinsicWidth(), mSelectDrawable.getIntrinsicHeight());
        mTapDetector = new GestureDetector(getContext(), new SingleTapDetector());
    }

    private boolean isSelect(int day) {
        return mListener != null ? mListener.isSelected(day) : false;
    }

    private boolean hasData(int day) {
        return mListener != null ? mListener.hasData(day) : false;
    }

    private boolean isCurrentMonth(int month) {
        return mListener != null ? mListener.isCurrentMonth(month) : false;
    }

    public void setMonthListener(MonthListener listener) {
        mListener = listener;
    }

    @Override
    protected TextPaint getDayPaint(int month) {
        // The paint is shared by all twelve cells, so bold and colour are both set on every call;
        // otherwise the previous cell's style would leak into this one.
        TextPaint textPaint = super.getDayPaint(month);
        textPaint.setFakeBoldText(hasData(month));
        // Priority: selected, then current (forced bold), then has data, else grey. A selected
        // cell keeps the bold set from hasData above.
        if (isSelect(month)) {
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.c8dfff9));
        } else if (isCurrentMonth(month)) {
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.c00a29a));
            textPaint.setFakeBoldText(true);
        } else if (hasData(month)) {
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.c666666));
        } else {
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.cccccc));
        }
        return textPaint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is fed to the detector; the view's own touch handling is bypassed and the
        // detector's return value decides whether the gesture is consumed.
        return mTapDetector.onTouchEvent(event);
    }

    @Override
    protected void drawDayOfMonth(Canvas c, int month, Rect rect) {
        if (isSelect(month)) {
            // Centres the icon in the cell. Example: a cell 100 wide at left 200 and an icon 60
            // wide give x = 200 + 20 = 220.
            int x = rect.left + (rect.width() - mSelectDrawable.getIntrinsicWidth()) / 2;
            int y = rect.top + (rect.height() - mSelectDrawable.getIntrinsicHeight()) / 2;
            c.save();
            c.translate(x, y);
            mSelectDrawable.draw(c);
            c.restore();
        }
        // The number is drawn after the icon so it sits on top. It must come last because
        // SampleMonthView overwrites rect with the text bounds.
        super.drawDayOfMonth(c, month, rect);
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
            // Touch coordinates are view-relative, matching what findDayUnderPosition expects. The
            // listener is only told when one is set, and the view is redrawn so the new selection
            // shows.
            int day = findDayUnderPosition(event.getX(), event.getY());
            if (day != -1) {
                if (mListener != null) {
                    mListener.onDateSelect(day);
                    invalidate();
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Every int passed in is a 1-based cell number from the twelve-cell grid, as produced by
     * drawCalendar or findDayUnderPosition, despite the parameter names.
     */
    public interface MonthListener {
        boolean hasData(int day);

        boolean isSelected(int day);

        boolean isCurrentMonth(int day);

        void onDateSelect(int day);
    }
}
