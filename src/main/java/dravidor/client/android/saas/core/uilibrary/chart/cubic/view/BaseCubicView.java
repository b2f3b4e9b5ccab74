/*
 * Stacks three children into one line chart: a background that draws column labels and dashed grid
 * lines over the whole area, a chart view that draws the smoothed curve below a top margin, and a
 * text bubble that sits above the point at the selected index. Subclasses supply each point's
 * value through getCubicData, as a fraction of the chart height, and each label through
 * getStaffText. The anonymous child subclasses forward both calls here. Taps are turned into a
 * column index for the listener, and seekTo moves the bubble by asking for a new layout.
 */
package dravidor.client.android.saas.core.uilibrary.chart.cubic.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import fanying.client.android.utils.ScreenUtils;

public abstract class BaseCubicView extends ViewGroup{
    public static final int NUM_YEAR = 6;
    public static final int NUM_MONTH = 30;
    public static final int NUM_WEEK = 7;

    public static final int MARIN_LEFT_RIGHT = 30;
    private static final int CUBIC_MARGIN_TOP = 30;
    private CubicBackGroundView mBackGroundView;
    private CubicChartView mChartView;
    private CubicFloatView mFloatView;

    private OnCubicSelectedListener mListener;
    private GestureDetector mDetector = new GestureDetector(new SingleTapDetector());

    /**
     * Column whose point the bubble marks. It is set by seekTo and read on every layout, and it is
     * passed unchecked to getCubicData and to the chart's x mapping.
     */
    private int mFloatIndex;

    public BaseCubicView(Context context) {
        super(context);
        initView();
    }

    public BaseCubicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseCubicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mBackGroundView = new CubicBackGroundView(getContext()) {
            @Override
            protected String getStaffText(int position) {
                return BaseCubicView.this.getStaffText(position);
            }
        };
        mChartView = new CubicChartView(getContext()) {
            @Override
            float getCubicData(int x) {
                return BaseCubicView.this.getCubicData(x);
            }
        };
        mFloatView = new CubicFloatView(getContext());

        addView(mBackGroundView);
        addView(mChartView);
        addView(mFloatView);
    }

    public abstract float getCubicData(int x);

    protected abstract String getStaffText(int position);

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        int top = getCubicTopMargin();
        // The background and chart keep their place unless the bounds changed, so a layout
        // triggered by seekTo moves only the bubble.
        if (changed) {
            mBackGroundView.layout(0, 0, getWidth(), getHeight());
            mChartView.layout(left, top, left + mChartView.getMeasuredWidth(),
                    top + mChartView.getMeasuredHeight());
        }

        // Centres the bubble on the point. The chart-relative x and y are shifted by the chart's
        // own offset (left 0, top margin), then moved half the bubble's width left and its full
        // height up. The box then spans from 10 px above that top down to the point's y.
        left = mChartView.getXByIndex(mFloatIndex) + left - mFloatView.getMeasuredWidth() / 2;
        top = mChartView.getYByPercent(getCubicData(mFloatIndex)) + top
                - mFloatView.getMeasuredHeight();
        mFloatView.layout(left, top - 10, left + mFloatView.getMeasuredWidth(),
                top + mFloatView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mBackGroundView.measure(widthMeasureSpec, heightMeasureSpec);
        // Chart height is the full height less the label band (text size plus gap) and the top
        // margin. Placed at the top margin, the chart's bottom lands exactly where the
        // background's grid lines end.
        mChartView.measure(
                MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight() - mBackGroundView.getSpaceFromStaffToLines()
                        - mBackGroundView.getStaffTextSize()-getCubicTopMargin(), MeasureSpec.EXACTLY)
        );
        // very large upper bound so the float view wraps its text
        mFloatView.measure(MeasureSpec.makeMeasureSpec(1 << 29, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(1 << 29, MeasureSpec.AT_MOST));
    }

    private int getCubicTopMargin() {
        return ScreenUtils.dp2px(getContext(),CUBIC_MARGIN_TOP);
    }

    public void seekTo(int index) {
        mFloatIndex = index;
        requestLayout();
    }

    protected void refreshCubic() {
        mChartView.invalidate();
    }

    protected void setFloatText(String text) {
        mFloatView.setText(text);
    }

    public String getFloatText() {
        return mFloatView.getText().toString();
    }

    /**
     * Sets both the number of points the chart draws and the number of tap columns. It needs at
     * least 2, because the spacing divides by count minus one.
     */
    public void setDisplayNum(int displayNum) {
        mChartView.setDisplayCount(displayNum);
        mChartView.invalidate();
    }

    /**
     * Sets how many labels and grid lines the background draws, separately from the number of
     * points.
     */
    public void setStaffNum(int staffNum) {
        mBackGroundView.setStaffNum(staffNum);
        mBackGroundView.invalidate();
    }

    public void setOnCubicSelectedListener(OnCubicSelectedListener listener) {
        mListener = listener;
    }

    public interface OnCubicSelectedListener {
        void onCubicSelect(int index);
    }

    private class SingleTapDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Taps are mapped only when a listener is set, but the touch is consumed either way.
            if (mListener != null) {
                int selectIndex = findPositionByLocation(e.getX(), e.getY());
                mListener.onCubicSelect(selectIndex);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        /**
         * onDown's true becomes onTouchEvent's result for ACTION_DOWN, so the view keeps receiving
         * the rest of the gesture. With false the later events would not arrive and the tap would
         * never complete.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }
    }

    /**
     * Rounds a touch x to the nearest column. y is ignored. Width 1000 px, margin 90, 7 columns:
     * (820)/6 = 136; x = 300 gives (210 + 68)/136 = 2. The result is clamped to 0..count-1.
     */
    private int findPositionByLocation(float x, float y) {
        int marginLeftAndRight = mBackGroundView.getMarginLeftAndRight();
        int rangeWidth = (getWidth() - marginLeftAndRight * 2)
                / (mChartView.getDisplayCount() - 1);
        int index = (int) ((x - marginLeftAndRight + (rangeWidth / 2)) / rangeWidth);
        return Math.max(0, Math.min(index, mChartView.getDisplayCount() - 1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }

}
