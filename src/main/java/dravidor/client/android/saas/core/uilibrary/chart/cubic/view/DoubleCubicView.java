/*
 * Builds a chart from three child views: a background that draws staff labels, a chart view that
 * draws point data, and a floating label pinned above one selected point. Subclasses supply label
 * text and point values through the abstract getStaffText and getCubicData, and the anonymous
 * children call back into these. Measuring sizes the background and chart from this group's own
 * height. Layout places the float view over the point at mFloatIndex. Taps go through a
 * GestureDetector that snaps the touch x to a point index and reports it to the listener.
 */
package dravidor.client.android.saas.core.uilibrary.chart.cubic.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import fanying.client.android.utils.ScreenUtils;

import dravidor.client.android.saas.R;

public abstract class DoubleCubicView extends ViewGroup{

    /**
     * Value is in dp and is converted by getCubicTopMargin; the chart is laid out this far below
     * the top, which leaves room for the float view above it.
     */
    private static final int CUBIC_MARGIN_TOP = 30;

    /**
     * Point counts for each range; StatisticCubicView returns these as its display counts.
     */
    public static final int NUM_WEEK = 7;
    public static final int NUM_MONTH = 30;
    public static final int NUM_YEAR = 6;

    private CubicBackGroundView mBackGroundView;
    private DoubleCubicChartView mChartView;

    private CubicFloatView mFloatView;

    /**
     * Index of the point the float view sits over; seekTo writes it and onLayout reads it.
     */
    private int mFloatIndex;

    private GestureDetector mDetector = new GestureDetector(new SingleTapDetector());

    private OnCubicSelectedListener mListener;

    public DoubleCubicView(Context context) {
        super(context);
        initView();
    }

    public DoubleCubicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DoubleCubicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The anonymous subclasses forward data requests to this view's abstract methods. Children are
     * added background, chart, float, so the float view draws last and sits on top.
     */
    private void initView(){

        mBackGroundView = new CubicBackGroundView(getContext()){
            @Override
            protected String getStaffText(int staffIndex) {
                return DoubleCubicView.this.getStaffText(staffIndex);
            }
        };
        mChartView = new DoubleCubicChartView(getContext()){
            @Override
            float getCubicData(int index, int displayIndex) {
                return DoubleCubicView.this.getCubicData(index, displayIndex);
            }
        };

        mFloatView = new CubicFloatView(getContext());
        mFloatView.setTextColor(ContextCompat.getColor(getContext(), R.color.c27aeff));
        mFloatView.setBackgroundResource(R.drawable.guest_cubic_background);

        // 8dp of horizontal padding only; top and bottom padding are zero.
        mFloatView.setPadding(ScreenUtils.dp2px(getContext(), 8.f), ScreenUtils.dp2px(getContext(), 0.f), ScreenUtils.dp2px(getContext(), 8.f), 0);

        addView(mBackGroundView);
        addView(mChartView);
        addView(mFloatView);

    }

    private int getCubicTopMargin(){
        return ScreenUtils.dp2px(getContext(), CUBIC_MARGIN_TOP);
    }

    protected abstract String getStaffText(int stuffIndex);

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // The background and chart are laid out again only when bounds change, but the float view
        // is placed on every pass, so the requestLayout in seekTo moves it without resizing the
        // chart.
        int margin = getCubicTopMargin();
        if(changed){
            mBackGroundView.layout(0, 0, getWidth(), getHeight());
            mChartView.layout(0, margin, getWidth(), margin + mChartView.getMeasuredHeight());
        }

        int leftOffset = mChartView.getXByIndex(mFloatIndex);

        // Centres the float view on the point's x, and sets yPosition so its bottom falls on the
        // point's y in this group's coordinates.
        int xPosition = leftOffset - mFloatView.getMeasuredWidth() / 2;
        int yPosition = mChartView.getYByPercent(getCubicData(2, mFloatIndex)) + margin - mFloatView.getMeasuredHeight();
        // The top is raised a further 10px while the bottom stays at the point. Example: point y
        // 200 in the chart, margin 90, float height 40 gives yPosition 250, top 240 and bottom
        // 290.
        mFloatView.layout(xPosition, yPosition - 10, xPosition + mFloatView.getMeasuredWidth(), yPosition + mFloatView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure fixes this group's size first, because both child heights are derived
        // from getMeasuredHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mBackGroundView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight() - mChartView.getLineWidth() * 2, MeasureSpec.EXACTLY));
        // The chart's height leaves out the staff gap, the label text size and the top margin, so
        // it ends above the label row.
        mChartView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight() - mBackGroundView.getSpaceFromStaffToLines()
                - mBackGroundView.getStaffTextSize() - getCubicTopMargin(), MeasureSpec.EXACTLY));
        // The float view gets a very large AT_MOST bound, so it sizes to its text and padding.
        mFloatView.measure(MeasureSpec.makeMeasureSpec(1 << 29, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(1 << 29, MeasureSpec.AT_MOST));
    }

    public abstract float getCubicData(int lineIndex, int displayIndex);

    /**
     * Stores the index without clamping and requests layout; the float text does not change here,
     * so callers set it through setFloatText.
     */
    public void seekTo(int index){
        mFloatIndex = index;
        requestLayout();
    }

    protected void setFloatText(String text){
        mFloatView.setText(text);
    }

    /**
     * Redraws only the chart; the background and float view are not invalidated.
     */
    protected void refreshCubic(){
        mChartView.invalidate();
    }

    /**
     * This count also divides the width in findPositionByLocation, so tap snapping follows it.
     */
    public void setDisplayNum(int num){
        mChartView.setDisplayCount(num);
        mChartView.invalidate();
    }

    public void setStaffNum(int num){
        mBackGroundView.setStaffNum(num);
        mBackGroundView.invalidate();
    }

    /**
     * onDown returns true so the detector keeps receiving the gesture. Scrolls and double taps
     * return false, and only a single tap selects a point.
     */
    private class SingleTapDetector extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int selectIndex = findPositionByLocation(e.getX(), e.getY());
            onSeekTo(selectIndex);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }
    }

    // Maps a touch x coordinate to the nearest chart point index
    private int findPositionByLocation(float x, float y){

        int leftOffset = mBackGroundView.getMarginLeftAndRight();
        // Spacing between neighbouring points across the width left after the side margins.
        int itemWidth = (getWidth() - leftOffset * 2) / (mChartView.getDisplayCount() - 1);

        // Adds half an item before dividing so the touch snaps to the nearest point. With width
        // 720, margin 30 and 7 points, itemWidth is 110, so x 100 gives (100 - 30 + 55) / 110 =
        // index 1. The result is clamped to the point range.
        int position = (int)((x - leftOffset + itemWidth / 2) / itemWidth );

        return Math.max(0, Math.min(position, mChartView.getDisplayCount() - 1));
    }

    /**
     * Only notifies the listener and does not move the float view; subclasses can override it.
     */
    protected void onSeekTo(int index) {
        if(mListener != null){
            mListener.onCubicSelect(index);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event goes to the detector, and its result decides whether this view
        // consumes the event.
        return mDetector.onTouchEvent(event);
    }

    public void setOnCubicSelectedListener(OnCubicSelectedListener listener){
        mListener = listener;
    }

    public interface OnCubicSelectedListener{
        void onCubicSelect(int index);
    }

}
