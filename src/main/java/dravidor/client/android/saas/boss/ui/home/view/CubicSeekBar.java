/*
 * Draws a horizontal track with an icon that snaps to one of mDisplayCount evenly spaced points,
 * and reports which index is chosen. Touches go through a SeekTouchListener. A press counts only
 * if it lands on the icon, and each move becomes a whole-step change of the index. Every change
 * passes through setCurrentIndex, which clamps the index, redraws and notifies the listener. Point
 * positions are worked out from the view width on each call, so they follow size changes without
 * any stored layout.
 */
package dravidor.client.android.saas.boss.ui.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import fanying.client.android.utils.ScreenUtils;

import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.home.view.touch.SeekTouchListener;

public class CubicSeekBar extends View {
    /**
     * Inset of 30 dp on each side. Index 0 sits at this x, and the last index sits at or just
     * short of getWidth() minus it.
     */
    private int mMarginLeftAndRight;

    private Paint mLinePaint;
    private int mLineWidth;
    private Drawable mIconDrawable;
    /**
     * Kept between 0 and mDisplayCount - 1 by setCurrentIndex.
     */
    private int mCurrentIndex;
    private int mDisplayCount;

    public CubicSeekBar(Context context) {
        super(context);
        initView();
    }

    private OnCubicSeekListener mListener;

    public void setOnCubicSeekListener(OnCubicSeekListener listener) {
        mListener = listener;
    }

    public CubicSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CubicSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Reports that the view can scroll vertically for every direction, whatever its state.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return true;
    }

    private void initView() {
        mMarginLeftAndRight = ScreenUtils.dp2px(getContext(), 30);
        mIconDrawable = ContextCompat.getDrawable(getContext(), R.drawable.cubic_seek_icon);
        mIconDrawable.setBounds(0, 0, mIconDrawable.getIntrinsicWidth(), mIconDrawable.getIntrinsicHeight());

        setOnTouchListener(new SeekTouchListener() {
            @Override
            protected boolean isDownInIcon(MotionEvent event) {
                // Only a press on the icon starts a seek and fires onStartSeek.
                boolean isDown = isInDownInIcon(event.getX());
                if (isDown && mListener != null) {
                    mListener.onStartSeek();
                }
                return isDown;
            }

            @Override
            protected void onMove(float dx) {
                int dIndex = (int) ((dx - getXByIndex(mCurrentIndex)) / getItemWidth());
                setCurrentIndex(getCurrentIndex() + dIndex);
            }

            @Override
            protected void onStop() {
                if (mListener != null) {
                    mListener.onStopSeek();
                }
            }
        });

        mLineWidth = ScreenUtils.dp2px(getContext(), 2);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(ContextCompat.getColor(getContext(), R.color.f0f0f0));
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(mLineWidth);
    }

    /**
     * Hit test on x alone: true when x is within half the icon's intrinsic width of the current
     * point. The y position is ignored.
     */
    private boolean isInDownInIcon(float x) {
        int iconX = getXByIndex(mCurrentIndex);
        return Math.abs(x - iconX) < mIconDrawable.getIntrinsicWidth() / 2;
    }

    /**
     * Left margin plus index times the step. For example, a margin of 90 and a step of 150 put
     * index 2 at x 390.
     */
    private int getXByIndex(int index) {
        return mMarginLeftAndRight + getItemWidth() * index;
    }

    /**
     * Integer spacing between points. The divisor is mDisplayCount - 1, so this needs at least 2
     * points. With width 1080, margin 90 and 7 points this is 900 / 6 = 150; any remainder is
     * dropped, so the last point can fall short of the right end.
     */
    private int getItemWidth() {
        int width = getWidth() - 2 * mMarginLeftAndRight;
        return width / (mDisplayCount - 1);
    }

    /**
     * The new count takes effect at once. The jump to the last index, with its onSeek call, runs
     * 200 ms later on the UI thread, and until then mCurrentIndex keeps its old value.
     */
    public void setDisplayCountAndReset(int count) {
        mDisplayCount = count;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setCurrentIndex(mDisplayCount - 1);
            }
        }, 200);
    }

    private int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * Clamps first, so with 7 points an index of 9 becomes 6 and -1 becomes 0. onSeek fires on
     * every call, even when the index is unchanged, because each move event lands here.
     */
    public void setCurrentIndex(int index) {
        mCurrentIndex = Math.min(Math.max(0, index), mDisplayCount - 1);
        invalidate();
        if (mListener != null) {
            mListener.onSeek(mCurrentIndex);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The track runs between the two margins around the middle of the view height.
        canvas.drawLine(mMarginLeftAndRight, (getHeight() - mLineWidth) / 2,
                getWidth() - mMarginLeftAndRight, (getHeight() + mLineWidth) / 2,
                mLinePaint);

        canvas.save();
        // Shifts the canvas so the icon's centre lands on the current point. The icon keeps its
        // intrinsic bounds and starts at the top edge, and save/restore keeps the shift out of
        // later drawing.
        int left = getXByIndex(getCurrentIndex()) - mIconDrawable.getIntrinsicWidth() / 2;
        canvas.translate(left, 0);
        mIconDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * onStartSeek follows a press on the icon, onSeek follows each index set, and onStopSeek comes
     * from the touch listener's onStop.
     */
    public interface OnCubicSeekListener {
        void onStartSeek();

        void onSeek(int index);

        void onStopSeek();
    }
}
