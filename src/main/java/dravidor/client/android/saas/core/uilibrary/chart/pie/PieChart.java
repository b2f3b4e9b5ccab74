/*
 * Draws a ring chart whose slices come from a PieChartAdapter and reports taps on the ring as
 * slice positions. Sizes are set once in initView, slice rectangles are built on the first draw,
 * and onDraw sweeps the adapter's percents clockwise from twelve o'clock, then erases the centre
 * to leave a ring. findPositionByLocation walks the same percents in the same order, so a tap maps
 * to the slice drawn under it. The view keeps no selection of its own: it only reads the adapter's
 * isSelected and getColor, and it redraws when the adapter calls notifyDataSetChange through the
 * registered observer.
 */
package dravidor.client.android.saas.core.uilibrary.chart.pie;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import fanying.client.android.utils.ScreenUtils;

import dravidor.client.android.saas.R;

public class PieChart extends View implements PieChartAdapter.AdapterDataObserver {

    /**
     * Reported to the listener when a tap falls outside the ring, letting it clear its selection.
     */
    public static final int INVALID_POSITION = -1;

    /**
     * Sizes below are in dp or sp and are converted to pixels in initView.
     */
    public static final int RADIUS_WIDTH = 24;
    private static final int WIDTH = 144;

    private static final int POINT_WIDTH = 4;
    private static final int LINE_WIDTH = 1;
    private static final int MARGIN = 12;
    private static final int POINT_SPACE = POINT_WIDTH;
    private static final int TEXT_SIZE = 9;
    private static final int DISTANCE_FROM = 48;
    private static final int DISTANCE_TO = 64;
    private static final int LINE_LENGTH = 20;
    private static final int SELECT_EXTRA_WIDTH = 4;

    /**
     * 内圆到0点的间距
     */
    private int mDistanceFrom;
    /**
     * 外圆到0点的间距
     */
    private int mDistanceTo;
    /**
     * 文字线的长度
     */
    private int mLineLength;
    private int mPointSpace;

    /**
     * 圆的宽度
     */
    private int mWidth;

    /**
     * Outer size of the chart; onMeasure also forces the view height to this value.
     */
    private int mWidgetWidth;

    /**
     * 界限圆的宽度
     */
    private int mRadiusWith;
    /**
     * 当前选中是放大宽度
     */
    private int mExtraWidth;
    /**
     * 转角之间的间距
     */
    private int mMargin;
    /**
     * 半径
     */
    private int mRadius;

    /**
     * Built lazily on the first draw around the canvas centre and reused afterwards; the selected
     * rectangle is the plain one grown by mExtraWidth on every side, so a selected slice sticks
     * out past the ring.
     */
    private RectF mOvalRectF;
    private RectF mSelectOvalRectF;

    private Paint mPaint;
    private Paint mPointPaint;
    private Paint mLinePaint;
    private TextPaint mTextPaint;

    /**
     * Paints with CLEAR to erase the ring's centre in onDraw.
     */
    private Paint mCirclePaint;

    private Rect mTextRect = new Rect();

    private Path mLinePath = new Path();

    private PieChartAdapter mAdapter;

    private OnChartSelectListener mListener;

    /**
     * Only single taps are acted on; see SingleTapDetector.
     */
    private GestureDetector mDetector = new GestureDetector(new SingleTapDetector());

    public PieChart(Context context) {
        super(context);

        initView(null);
    }

    public PieChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(attrs);
    }

    public PieChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(attrs);
    }

    public void setOnChartSelectListener(OnChartSelectListener onChartSelectListener) {
        mListener = onChartSelectListener;
    }

    /**
     * Attribute values override the dp defaults when present; the TypedArray is recycled once both
     * values are read.
     */
    private void initView(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray t = getContext()
                    .obtainStyledAttributes(attrs, R.styleable.PieChart);

            mRadiusWith = t.getDimensionPixelSize(R.styleable.PieChart_circle_width, ScreenUtils.dp2px(getContext(), RADIUS_WIDTH));
            mWidgetWidth = t.getDimensionPixelSize(R.styleable.PieChart_widget_height, ScreenUtils.dp2px(getContext(), WIDTH));
            t.recycle();
        } else {
            mRadiusWith = ScreenUtils.dp2px(getContext(), RADIUS_WIDTH);
            mWidgetWidth = ScreenUtils.dp2px(getContext(), WIDTH);
        }

        // The ring's outer diameter is 24 dp less than the widget, and the hole radius leaves a
        // band of mRadiusWith: with mWidgetWidth 288 px, 24 dp at 48 px and mRadiusWith 48 px,
        // mWidth is 240, the outer radius 120 and mRadius 72, so the band spans 72 to 120 px from
        // the centre.
        mWidth = mWidgetWidth - ScreenUtils.dp2px(getContext(), 24);
        mRadius = (mWidth - 2 * mRadiusWith) / 2;
        mExtraWidth = ScreenUtils.dp2px(getContext(), SELECT_EXTRA_WIDTH);
        mMargin = ScreenUtils.dp2px(getContext(), MARGIN);

        mDistanceFrom = ScreenUtils.dp2px(getContext(), DISTANCE_FROM);
        mDistanceTo = ScreenUtils.dp2px(getContext(), DISTANCE_TO);

        mLineLength = ScreenUtils.dp2px(getContext(), LINE_LENGTH);
        mPointSpace = ScreenUtils.dp2px(getContext(), POINT_SPACE);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);

        mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointPaint.setStyle(Paint.Style.STROKE);
        mPointPaint.setStrokeWidth(ScreenUtils.dp2px(getContext(), POINT_WIDTH));
        mPointPaint.setStrokeJoin(Paint.Join.ROUND);
        mPointPaint.setStrokeCap(Paint.Cap.ROUND);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(ScreenUtils.dp2px(getContext(), LINE_WIDTH));

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(ScreenUtils.sp2px(getContext(), TEXT_SIZE));

        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The hardware layer gives the view its own buffer, so the CLEAR mode used in onDraw
        // erases only the chart's pixels and leaves a transparent hole.
        setLayerType(View.LAYER_TYPE_HARDWARE, mCirclePaint);
        mCirclePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * The adapter holds a single observer, so this replaces whatever was registered before.
     */
    public void setAdapter(PieChartAdapter adapter) {
        mAdapter = adapter;
        mAdapter.registerAdapterDataObserver(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mAdapter != null) {
            mAdapter.registerAdapterDataObserver(this);
        }
    }

    /**
     * Unregistering clears the adapter's only observer; onAttachedToWindow registers this view
     * again on reattach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mAdapter != null) {
            mAdapter.unRegisterAdapterDataObserver();
        }
    }

    /**
     * The distance is truncated to whole pixels.
     */
    private int distanceToCenter(float x, float y) {
        float xDistance = x - getWidth() / 2;
        float yDistance = y - getHeight() / 2;
        return (int) Math.sqrt(xDistance * xDistance + yDistance * yDistance);
    }

    /**
     * A tap counts only strictly between the hole radius and the outer radius, matching the
     * unselected ring; the extra width of a selected slice is not hit-tested.
     */
    private int findPositionByLocation(float x, float y) {
        int radius = distanceToCenter(x, y);
        if (mAdapter != null && radius < mWidth / 2 && radius > mRadius) {
            float xDistance = x - getWidth() / 2;
            float yDistance = y - getHeight() / 2;
            float tan = yDistance / xDistance;
            // atan in radians is scaled to degrees in (-90, 90), then shifted so angles run
            // clockwise from twelve o'clock in screen coordinates: a point right of centre gives 0
            // + 90 = 90, below gives about 180, left gives 0 + 270 = 270.
            float angle = (float) (Math.atan(tan) / (Math.PI / 2) * 90);
            if (xDistance > 0) {
                angle += 90;
            } else {
                angle += 270;
            }

            // Subtracts each slice's fraction in draw order until the remainder falls inside one:
            // with percents 0.5, 0.3 and 0.2, a tap at 252 degrees gives 0.7, then 0.2 after the
            // first slice, which is below 0.3, so index 1 is returned.
            float percent = angle / 360;
            for (int i = 0; i < mAdapter.getCount(); i++) {
                float percentTemp = mAdapter.getPercent(i);
                if (percent < percentTemp) {
                    return i;
                }

                percent -= percentTemp;
            }
        }

        return INVALID_POSITION;
    }

    /**
     * Synchronized with onDataSetChange on this view's lock.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int x = canvas.getWidth() / 2;
        int y = canvas.getHeight() / 2;

        if (mOvalRectF == null) {
            mOvalRectF = new RectF();
            mOvalRectF.left = x - mWidth / 2;
            mOvalRectF.top = y - mWidth / 2;
            mOvalRectF.right = x + mWidth / 2;
            mOvalRectF.bottom = y + mWidth / 2;
        }

        if (mSelectOvalRectF == null) {
            mSelectOvalRectF = new RectF();
            mSelectOvalRectF.left = mOvalRectF.left - mExtraWidth;
            mSelectOvalRectF.top = mOvalRectF.top - mExtraWidth;
            mSelectOvalRectF.right = mOvalRectF.right + mExtraWidth;
            mSelectOvalRectF.bottom = mOvalRectF.bottom + mExtraWidth;
        }

        // -90 degrees is twelve o'clock for Canvas.drawArc, where 0 is three o'clock and angles
        // grow clockwise, matching the hit test.
        int lastAngel = 270 - 360;
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                float percent = mAdapter.getPercent(i);
                // Empty slices draw nothing and do not advance the start angle.
                if (percent == 0) {
                    continue;
                }
                int angel;
                // Each sweep is truncated to whole degrees, and the last slice takes whatever
                // reaches 270 so the ring closes: three slices of 0.333 sweep 119, 119 and then
                // 270 - 148 = 122.
                if (i < mAdapter.getCount() - 1) {
                    angel = (int) (360 * percent);
                } else {
                    angel = 270 - lastAngel;
                }
                drawArc(canvas, lastAngel, angel, mAdapter.getColor(i), mAdapter.isSelected(i));

                lastAngel += angel;
            }
        }
        // Erasing a disc of mRadius turns the filled wedges into a ring mRadiusWith wide.
        canvas.drawCircle(x, y, mRadius, mCirclePaint);
    }

    @Override
    public synchronized void onDataSetChange() {
        postInvalidate();
    }

    /**
     * The value is right-aligned to end at pointX, and the bold type label sits 2 dp further left;
     * mTextRect is reused, so the value's bounds must be read before the type's.
     */
    private void drawLeftValues(Canvas canvas, int pointX, int pointY, String type, String value) {
        mTextPaint.getTextBounds(value, 0, value.length(), mTextRect);
        mTextPaint.setColor(getValueTextColor());
        mTextPaint.setFakeBoldText(false);
        int pointX1 = pointX - mTextRect.width();
        drawText(canvas, value, pointX1, pointY, mTextPaint);

        mTextPaint.getTextBounds(type, 0, type.length(), mTextRect);
        int pointX2 = pointX1 - mTextRect.width() - ScreenUtils.dp2px(getContext(), 2);
        mTextPaint.setColor(getTypeTextColor());
        mTextPaint.setFakeBoldText(true);
        drawText(canvas, type, pointX2, pointY, mTextPaint);
    }

    /**
     * The type label starts at pointX, and the bold value starts 2 dp past the type's width; the
     * type's bounds are read into mTextRect before the value's bounds overwrite it.
     */
    private void drawRightValues(Canvas canvas, int pointX, int pointY, String type, String value) {
        mTextPaint.getTextBounds(type, 0, type.length(), mTextRect);
        mTextPaint.setColor(getTypeTextColor());
        mTextPaint.setFakeBoldText(false);
        drawText(canvas, type, pointX, pointY, mTextPaint);

        int pointX2 = pointX + mTextRect.width() + ScreenUtils.dp2px(getContext(), 2);
        mTextPaint.setColor(getValueTextColor());
        mTextPaint.setFakeBoldText(true);
        mTextPaint.getTextBounds(value, 0, value.length(), mTextRect);
        drawText(canvas, value, pointX2, pointY, mTextPaint);
    }

    /**
     * Shifts the baseline down by 3 dp from the given point.
     */
    private void drawText(Canvas canvas, String type, int pointX, int pointY, Paint paint) {
        canvas.drawText(type, pointX, pointY + ScreenUtils.dp2px(getContext(), 3), paint);
    }

    private int getTypeTextColor() {
        return ContextCompat.getColor(getContext(), R.color.c999999);
    }

    private int getValueTextColor() {
        return ContextCompat.getColor(getContext(), R.color.c464646);
    }

    /**
     * Converts degrees to radians, e.g. 90 gives PI / 2.
     */
    private double getPiAngle(int angel) {
        return Math.PI * angel / 180;
    }

    /**
     * useCenter is true, so each slice is a full wedge to the centre; the hole drawn later turns
     * it into a ring segment.
     */
    private void drawArc(Canvas canvas, float from, float sweep, int color, boolean selected) {
        mPaint.setColor(color);
        canvas.drawArc(selected ? mSelectOvalRectF : mOvalRectF, from, sweep, true, mPaint);
    }

    /**
     * Returns 270 minus the truncated sweep for the fraction, e.g. 0.25 gives 270 - 90 = 180.
     */
    private int getAngel(float percent) {
        return 270 - (int) (360 * percent);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always exactly mWidgetWidth; the width spec from the parent is passed through
        // unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mWidgetWidth, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling goes through the gesture detector, whose result decides whether the
        // view keeps receiving the gesture.
        return mDetector.onTouchEvent(event);
    }

    private class SingleTapDetector extends GestureDetector.SimpleOnGestureListener {

        /**
         * The listener gets the slice index or INVALID_POSITION; it has to update the adapter and
         * notify it for the selection to show.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int index = findPositionByLocation(e.getX(), e.getY());
            if (mListener != null) {
                mListener.onChartItemSelect(index);
            }

            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * Scrolls are left unconsumed.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }
    }

    /**
     * Receives a slice position, or INVALID_POSITION for a tap off the ring.
     */
    public interface OnChartSelectListener {
        void onChartItemSelect(int position);
    }
}
