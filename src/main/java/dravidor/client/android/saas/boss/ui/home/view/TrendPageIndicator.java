/*
 * Draws a header with a left tab and a right tab, and switches the selection when the user taps
 * either half of the view. On each frame onDraw sizes both tab backgrounds from the view width and
 * the selection, making the selected tab taller. It then paints the unselected tab, a thin bottom
 * strip and the selected tab in that order. drawTab bottom-aligns each tab and stacks on it a
 * corner image, the title, and either a selection tag or a dimming overlay. Touches go to a
 * GestureDetector whose tap handler updates mSelectedIndex, redraws and notifies the listener, but
 * only when the index changes.
 */
package dravidor.client.android.saas.boss.ui.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import fanying.client.android.utils.ScreenUtils;

import dravidor.client.android.saas.R;

public class TrendPageIndicator extends View {

    /**
     * 0 is the left tab and 1 the right. The view starts on the left tab without any callback.
     */
    private int mSelectedIndex = 0;
    private GestureDetector mDetector = new GestureDetector(new SingleTapDetector());
    private Drawable mLeftDrawable;
    private Drawable mRightDrawable;
    private int mSelectedHeight;
    private int mUnSelectedHeight;
    private int mSelectedTagHeight;
    private int mPaddingLeftAndRight;

    /**
     * Sizes in dp, converted to pixels in initView.
     */
    private static final int SELECTED_TAB_HEIGHT = 75;
    private static final int UN_SELECTED_TAB_HEIGHT = 60;
    private static final int PADDING_LEFT_AND_RIGHT = 15;
    /**
     * Half the gap between the tabs. Unlike the other constants, it is applied in pixels as is and
     * not converted from dp.
     */
    private static final int CENTER_SPACE = 10;

    private TextPaint mTextPaint;
    private String mLeftText;
    private String mRightText;
    private Paint mPaint;
    /**
     * Used both as the tag's height and as half its width, so the tag is twice as wide as it is
     * tall.
     */
    private static final int SELETED_TAG_HEIGHT = 8;
    private Drawable mTagDrawable;
    private Drawable mLeftSelectImage;
    private Drawable mLeftUnSelectedImage;
    private Drawable mRightSelectImage;
    private Drawable mRightUnSelectedImage;
    /**
     * One dimming overlay shared by both tabs; drawTab sets its bounds just before each draw.
     */
    private Drawable mFrontDrawable;
    private OnTabSelectedListener mListener;

    public TrendPageIndicator(Context context) {
        super(context);
        initView();
    }

    public TrendPageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TrendPageIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mLeftDrawable = ContextCompat.getDrawable(getContext(), R.drawable.shape_f8c91b_ffb04d_top);
        mRightDrawable = ContextCompat.getDrawable(getContext(), R.drawable.shape_5bbefb_65ccff_top);
        mTagDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_trend_selected_tag);
        mLeftSelectImage = ContextCompat.getDrawable(getContext(), R.drawable.icon_sale_trend_seleced);
        mLeftUnSelectedImage = ContextCompat.getDrawable(getContext(), R.drawable.icon_sale_trend_un_seleced);
        mRightSelectImage = ContextCompat.getDrawable(getContext(), R.drawable.icon_guest_trend_selected);
        mRightUnSelectedImage = ContextCompat.getDrawable(getContext(), R.drawable.icon_guest_trend_un_selected);
        mFrontDrawable = ContextCompat.getDrawable(getContext(), R.drawable.shape_1a000000_4dp_top);

        mLeftText = getContext().getString(R.string.sale_trend);
        mRightText = getContext().getString(R.string.guest_trend);

        mSelectedHeight = ScreenUtils.dp2px(getContext(), SELECTED_TAB_HEIGHT);
        mUnSelectedHeight = ScreenUtils.dp2px(getContext(), UN_SELECTED_TAB_HEIGHT);
        mPaddingLeftAndRight = ScreenUtils.dp2px(getContext(), PADDING_LEFT_AND_RIGHT);
        mSelectedTagHeight = ScreenUtils.dp2px(getContext(), SELETED_TAG_HEIGHT);

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.txt_size_15));
        mTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        mTextPaint.setFakeBoldText(true);

        // drawLine sets this paint's colour again before each use.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.c1a000000));
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }


    private boolean isSelectedLeft() {
        return mSelectedIndex == 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Bounds are recomputed on every draw, so width changes and selection switches need no
        // extra layout step. Tops are 0 here, and drawTab shifts each tab down to the bottom edge.
        // For example, width 1080 and padding 45 place the left tab from x 45 to 530 and the right
        // tab from 550 to 1035.
        mLeftDrawable.setBounds(mPaddingLeftAndRight, 0, getWidth() / 2 - CENTER_SPACE,
                isSelectedLeft() ? mSelectedHeight : mUnSelectedHeight);
        mRightDrawable.setBounds(getWidth() / 2 + CENTER_SPACE, 0, getWidth() - mPaddingLeftAndRight,
                isSelectedLeft() ? mUnSelectedHeight : mSelectedHeight);
        //先绘制未选中的，后绘制已经选中的，这样选中的tab就在上层显示
        if (!isSelectedLeft()) {
            drawLeftTab(canvas);
            // The strip comes between the two tabs in draw order, so it covers the bottom of the
            // unselected tab but not the selected one.
            drawLine(canvas);
            drawRightTab(canvas);
        } else {
            drawRightTab(canvas);
            drawLine(canvas);
            drawLeftTab(canvas);
        }
    }

    /**
     * A 5 dp strip along the whole bottom edge.
     */
    private void drawLine(Canvas canvas) {
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.c0c000000));
        canvas.drawRect(0, getHeight() - ScreenUtils.dp2px(getContext(), 5), getWidth(), getHeight(), mPaint);
    }

    private void drawTab(Canvas canvas, Drawable backgroundDrawable, String text,
                         Drawable selectedImage, Drawable unSelectedImage,
                         Drawable frontDrawable, boolean selected) {
        canvas.save();
        // Shifts the canvas down so the tab's bottom meets the view's bottom. Since the bounds'
        // top is 0, height() equals bounds bottom, and the y values below are in this shifted
        // space.
        canvas.translate(0, getHeight() - backgroundDrawable.getBounds().height());
        backgroundDrawable.draw(canvas);
        Drawable imageDrawable = selected ? selectedImage : unSelectedImage;
        // The image keeps its intrinsic size and sits in the tab's bottom-right corner.
        int left = backgroundDrawable.getBounds().right - imageDrawable.getIntrinsicWidth();
        int top = backgroundDrawable.getBounds().height() - imageDrawable.getIntrinsicHeight();
        int right = backgroundDrawable.getBounds().right;
        int bottom = backgroundDrawable.getBounds().height();
        imageDrawable.setBounds(left, top, right, bottom);
        imageDrawable.draw(canvas);

        // The title starts 12 dp in from the tab's left edge. Its baseline is 24 dp below the
        // tab's top when selected and 36 dp otherwise.
        canvas.drawText(text, backgroundDrawable.getBounds().left + ScreenUtils.dp2px(getContext(), 12),
                ScreenUtils.dp2px(getContext(), selected ? 24 : 36), mTextPaint);

        if (selected) {
            // The tag is centred on the tab and rests on its bottom edge, 2 × mSelectedTagHeight
            // wide and mSelectedTagHeight tall.
            left = backgroundDrawable.getBounds().left + backgroundDrawable.getBounds().width() / 2 - mSelectedTagHeight;
            top = backgroundDrawable.getBounds().bottom - mSelectedTagHeight;
            right = backgroundDrawable.getBounds().left + backgroundDrawable.getBounds().width() / 2 + mSelectedTagHeight;
            bottom = backgroundDrawable.getBounds().bottom;
            mTagDrawable.setBounds(left, top, right, bottom);
            mTagDrawable.draw(canvas);
        } else {
            // The overlay covers the unselected tab's whole background.
            frontDrawable.setBounds(backgroundDrawable.getBounds());
            frontDrawable.draw(canvas);
        }
        // Undoes the shift before the next tab or the strip is drawn.
        canvas.restore();
    }

    private void drawLeftTab(Canvas canvas) {
        drawTab(canvas, mLeftDrawable, mLeftText, mLeftSelectImage, mLeftUnSelectedImage,
                mFrontDrawable, isSelectedLeft());
    }

    private void drawRightTab(Canvas canvas) {
        drawTab(canvas, mRightDrawable, mRightText,
                mRightSelectImage, mRightUnSelectedImage, mFrontDrawable, !isSelectedLeft());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling goes through the detector, and its result is the return value.
        return mDetector.onTouchEvent(event);
    }

    private int findPositionByLocation(float x, float y) {
        // Only x matters. Anything right of the centre, padding and gap included, selects 1, while
        // the exact centre and anything left of it select 0.
        return x > getWidth() / 2 ? 1 : 0;
    }

    private class SingleTapDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A repeat tap on the selected tab changes nothing and fires no callback.
            int selectIndex = findPositionByLocation(e.getX(), e.getY());
            if (mSelectedIndex != selectIndex) {
                mSelectedIndex = selectIndex;
                invalidate();
                if (mListener != null) {
                    mListener.onTabSelected(mSelectedIndex);
                }
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        /**
         * Double taps and scrolls are left unhandled.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }
    }

    /**
     * position is 0 for the left tab and 1 for the right.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }
}
