/*
 * Draws a fixed grid of twelve numbered cells, 1 to 12, six per row over two rows, and maps touch
 * points back to a cell number. onMeasure forces the height to two cell rows. onDraw hands the
 * full canvas to drawCalendar, which computes each cell's rectangle and passes it to the
 * subclass's drawDayOfMonth. findDayUnderPosition reverses the same layout for subclasses that
 * handle taps.
 */
package dravidor.client.android.saas.core.uilibrary.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import fanying.client.android.utils.ScreenUtils;

public abstract class BaseMonthView extends View {

    /**
     * Number of cells drawn; with six columns this gives exactly the two rows that onMeasure
     * reserves.
     */
    private static final int MONTH_LENGTH = 12;
    /**
     * Columns per row; both drawCalendar and findDayUnderPosition divide the width by this value,
     * so they must stay in step.
     */
    private static final int LINE_WIDTH = 6;

    /**
     * One rectangle reused for every cell, so subclasses must not keep it past a drawDayOfMonth
     * call.
     */
    private Rect mRect = new Rect();

    public BaseMonthView(Context context) {
        super(context);
    }

    public BaseMonthView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMonthView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected int getDayOfMonthHeight() {
        return ScreenUtils.dp2px(getContext(), 44);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced by an exact height of two cell rows, whatever the
        // layout asks for; the width is measured as usual.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getDayOfMonthHeight() * 2, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCalendar(canvas, 0, 0, canvas.getWidth(), canvas.getHeight());
    }

    protected abstract void drawDayOfMonth(Canvas c, int month, Rect rect);

    private void drawCalendar(Canvas c, int l, int t, int r, int b) {
        // Integer division drops any leftover pixels, so the grid can end a few pixels short of
        // the right edge.
        int cell_width = (r - l) / LINE_WIDTH;
        int monthLength = MONTH_LENGTH;

        for (int i = 0; i < monthLength; ++i) {
            // Example: i = 7 (cell 8) gives row 1, col 1, so with a 600 px width the cell runs
            // from x 100 to 200 in the second row.
            int row = i / LINE_WIDTH;
            int col = i % LINE_WIDTH;

            int from_left = l + col * cell_width;
            int from_top = t + getDayOfMonthHeight() * row;
            int to_left = l + (col + 1) * cell_width;
            int to_top = from_top + getDayOfMonthHeight();
            mRect.set(from_left, from_top, to_left, to_top);

            drawDayOfMonth(c, i + 1, mRect);
        }
    }

    /**
     * Returns the 1-based cell number under a view-relative point, or -1 for points on or above
     * the top edge, on or left of the left edge, or at or below the bottom.
     */
    protected int findDayUnderPosition(float x, float y) {
        int cell_width = getWidth() / LINE_WIDTH;
        int realX = 0;
        int realY = 0;
        if (y <= realY || x <= realX || y >= getHeight()) {
            return -1;
        }
        int row = (int) ((y - realY) / getDayOfMonthHeight());
        int col = (int) ((x - realX) / cell_width);

        // Example: width 600 (cell 100) and a 44 px row height, tap at x 250, y 60 gives row 1,
        // col 2, so 1 * 6 + 2 + 1 = 9.
        return row * LINE_WIDTH + col + 1;
    }
}
