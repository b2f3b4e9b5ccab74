/*
 * Spins a fixed-length arc at a steady rate using only the redraw loop. Each onDraw advances the
 * angle by the time since the last frame and, while the view is shown, schedules the next frame.
 * Size and bar-width changes recompute the square drawing bounds. Becoming visible resets the
 * frame time, so time spent hidden does not make the arc jump.
 */
package fanying.client.android.uilibrary.materialishprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate progress: an arc that spins round the view's centre while the view is shown.
 */
public class ProgressWheel extends View {
    private static final int DEFAULT_BAR_COLOR = 0xFF00A29A;
    /** Degrees per second. */
    private static final float SPIN_SPEED = 230f;
    private static final float ARC_LENGTH = 270f;

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mCircleBounds = new RectF();
    private int mBarWidth;
    private float mProgress;
    /**
     * 0 means no frame has been drawn yet, so the first draw does not advance the angle.
     */
    private long mLastTimeAnimated;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default bar is 4 dp, e.g. 12 px at density 3.
        mBarWidth = Math.round(4 * context.getResources().getDisplayMetrics().density);
        mBarPaint.setColor(DEFAULT_BAR_COLOR);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mBarPaint.setStrokeWidth(mBarWidth);
    }

    public void setBarWidth(int barWidth) {
        mBarWidth = barWidth;
        mBarPaint.setStrokeWidth(barWidth);
        // The inset depends on the bar width, so the bounds are rebuilt here as well.
        updateBounds(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds(w, h);
    }

    /**
     * Takes the largest square inside the padding and insets it by half the stroke so the stroke
     * is not clipped; e.g. 200x300 with no padding and an 8 px bar gives 4..196 on both axes.
     */
    private void updateBounds(int w, int h) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int size = Math.min(w - left - getPaddingRight(), h - top - getPaddingBottom());
        float half = mBarWidth / 2f;
        mCircleBounds.set(left + half, top + half, left + size - half, top + size - half);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            mLastTimeAnimated = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        if (mLastTimeAnimated != 0) {
            // At 16 ms per frame the arc turns 230 * 16 / 1000 = 3.68 degrees; the modulo keeps
            // the angle below 360.
            mProgress = (mProgress + (now - mLastTimeAnimated) * SPIN_SPEED / 1000f) % 360f;
        }
        mLastTimeAnimated = now;
        // Canvas angles start at three o'clock, so subtracting 90 puts angle 0 at the top.
        canvas.drawArc(mCircleBounds, mProgress - 90, ARC_LENGTH, false, mBarPaint);
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
