/*
 * Configurable title bar built from one of two inflated layouts, chosen by the barTheme attribute:
 * 0 gives the dark layout and any other value the light one. After init binds the child views, the
 * public setters change text, icons, colors, visibility and click listeners for a left slot, a
 * second left text, a title and small title, two right texts, a right image and a title-side icon,
 * plus a progress wheel. A status bar flag view is shown or hidden by Helper.isFullScreen(). The
 * static height helpers compute the bar height in pixels without needing an instance.
 */
package dravidor.client.android.saas.core.uilibrary.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fanying.client.android.uilibrary.materialishprogress.ProgressWheel;
import fanying.client.android.uilibrary.utils.ViewUtils;
import fanying.client.android.utils.Helper;
import fanying.client.android.utils.ScreenUtils;

import dravidor.client.android.saas.R;

public class TitleBar extends LinearLayout {
    private TextView mLeftTextView, mLeftTextView2;
    private View mLeftViewLayout;
    private TextView mRightTextView, mRightTextView2;
    private LinearLayout mTitleView;
    private TextView mTitleTextView;
    private TextView mSmallTitleTextView;
    private ImageView mTitleRightImageView;
    private ProgressWheel mProgressWheel;
    /**
     * Read once from barTheme in init; it stays 0, the dark layout, when attrs is null or the
     * attribute is unset.
     */
    private int mTheme = 0;
    private ImageView mRightView;
    private View mStatusBarFlag;

    public static int getTitleBarHeight(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.height_48);
    }

    /**
     * Adds the height_25 dimension to the height_48 one only when Helper.isFullScreen() is true,
     * the same condition under which init shows the status bar flag.
     */
    public static int getTitleBarAndStatusBarHeight(Context context) {
        if (Helper.isFullScreen()) {
            return context.getResources().getDimensionPixelOffset(R.dimen.height_48) + context
                    .getResources().getDimensionPixelOffset(R.dimen.height_25);
        }
        return context.getResources().getDimensionPixelOffset(R.dimen.height_48);
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.TitleBar);
            mTheme = t.getInt(R.styleable.TitleBar_barTheme, 0);
            t.recycle();
        }
        if (mTheme == 0) {
            LayoutInflater.from(getContext()).inflate(R.layout.titlebar_view_dark, this);
            // Both layouts provide rightImageView, so mRightView is bound in either theme and also
            // in the layout editor.
            mRightView = (ImageView) findViewById(R.id.rightImageView);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.titlebar_view_light, this);
            mRightView = (ImageView) findViewById(R.id.rightImageView);
        }
        // In the layout editor every other view field stays null, so a setter that dereferences
        // one of them without a null check throws there.
        if (!isInEditMode()) {
            mStatusBarFlag = findViewById(R.id.statusbar_flag);
            mLeftViewLayout = findViewById(R.id.left_view_layout);
            mLeftTextView = (TextView) findViewById(R.id.leftTextView);
            mLeftTextView2 = (TextView) findViewById(R.id.leftTextView2);
            mTitleTextView = (TextView) findViewById(R.id.titleTextView);
            mSmallTitleTextView = (TextView) findViewById(R.id.smallTitleTextView);
            mRightTextView = (TextView) findViewById(R.id.rightTextView);
            mRightTextView2 = (TextView) findViewById(R.id.rightTextView2);
            mTitleRightImageView = (ImageView) findViewById(R.id.titleRightIcon);
            mTitleView = (LinearLayout) findViewById(R.id.title_layout);
            mProgressWheel = (ProgressWheel) findViewById(R.id.title_progress_wheel);
            // The wheel's bar width is 2dp converted to pixels, so it scales with screen density.
            mProgressWheel.setBarWidth(ScreenUtils.dp2px(getContext(), 2.0F));
            if (Helper.isFullScreen()) {
                mStatusBarFlag.setVisibility(View.VISIBLE);
            } else {
                mStatusBarFlag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Passing true always hides the flag. Passing false restores the rule from init: the flag is
     * visible only when Helper.isFullScreen() is true.
     */
    public void setFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            mStatusBarFlag.setVisibility(View.GONE);
        } else {
            if (Helper.isFullScreen()) {
                mStatusBarFlag.setVisibility(View.VISIBLE);
            } else {
                mStatusBarFlag.setVisibility(View.GONE);
            }
        }
    }

    public void setLeftView(String text) {
        mLeftTextView.setText(text);
        ViewUtils.clearCompoundDrawable(mLeftTextView);
    }

    /**
     * Also makes the second left text visible, which the layout need not do by default.
     */
    public void setLeftView2(String text) {
        mLeftTextView2.setVisibility(View.VISIBLE);
        mLeftTextView2.setText(text);
        ViewUtils.clearCompoundDrawable(mLeftTextView2);
    }

    public void setLeftView2IsGone() {
        setLeftView2("");
    }

    public void setLeftViewTextColor(int textcolor) {
        mLeftTextView.setTextColor(textcolor);
    }

    /**
     * Empties the text so only the icon shows; the String-and-id overload keeps both.
     */
    public void setLeftView(@DrawableRes int id) {
        mLeftTextView.setText("");
        ViewUtils.setLeftDrawable(mLeftTextView, getResources().getDrawable
                (id));
    }

    public void setLeftView(String text, @DrawableRes int id) {
        mLeftTextView.setText(text);
        ViewUtils.setLeftDrawable(mLeftTextView, getResources().getDrawable
                (id));
    }

    public void setLeftView(Bitmap bm) {
        mLeftTextView.setText("");
        BitmapDrawable leftDrawable = new BitmapDrawable(getResources(), bm);
        // The bounds are set to the bitmap's pixel width and height before it is handed on; bm
        // must be non-null because getWidth is called on it.
        leftDrawable.setBounds(0, 0, bm.getWidth(), bm.getHeight());
        ViewUtils.setRightDrawable(mLeftTextView, leftDrawable);
    }

    public void setLeftView(Drawable drawable) {
        mLeftTextView.setText("");
        ViewUtils.setRightDrawable(mLeftTextView, drawable);
    }

    public void setLeftViewIsBack() {
        if (mTheme == 0) {
            setLeftView(R.drawable.icon_back);
        } else {
            setLeftView(R.drawable.icon_back);
        }
    }

    public void setLeftViewBackground(int resId) {
        if (mLeftTextView != null) {
            mLeftTextView.setBackgroundResource(resId);
        }
    }

    /**
     * The cast is to LinearLayout.LayoutParams (the inherited name), so the left text view's
     * parent must supply that type or a ClassCastException is thrown. The view is centered in its
     * slot and its content is centered inside it.
     */
    public void setLeftViewWidthHeight(int width, int height) {
        if (mLeftTextView != null) {
            LayoutParams lp = (LayoutParams) mLeftTextView.getLayoutParams();
            lp.width = width;
            lp.height = height;
            lp.gravity = Gravity.CENTER;
            mLeftTextView.setLayoutParams(lp);
            mLeftTextView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Only routes to setLeftView(String) with empty text; the view's visibility is not changed.
     */
    public void setLeftViewIsGone() {
        setLeftView("");
    }

    /**
     * The listener goes on the whole left layout rather than on the text view, so a tap anywhere
     * in that area triggers it.
     */
    public void setLeftViewOnClickListener(OnClickListener listener) {
        mLeftViewLayout.setOnClickListener(listener);
    }

    public void setLeftViewOnClickListener2(OnClickListener listener) {
        mLeftTextView2.setOnClickListener(listener);
    }

    /**
     * Each content or style setter for the right text ends by making it visible, which undoes
     * setRightViewIsGone; setting its click listener does not.
     */
    public void setRightView(String text) {
        mRightTextView.setText(text);
        ViewUtils.clearCompoundDrawable(mRightTextView);
        setRightViewIsVisible();
    }

    public void setRightViewTextColor(int textcolor) {
        mRightTextView.setTextColor(textcolor);
        setRightViewIsVisible();
    }

    /**
     * A positive id gets the background plus margin_8 padding on the left and right. Any other id
     * is passed straight to setBackgroundResource, where 0 removes the background, and the padding
     * is reset to zero.
     */
    public void setRightViewsetBackground(int resctid) {
        if (resctid > 0) {
            mRightTextView.setBackgroundResource(resctid);
            mRightTextView.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_8), 0,
                    getResources().getDimensionPixelSize(R.dimen.margin_8), 0);
        } else {
            mRightTextView.setBackgroundResource(resctid);
            mRightTextView.setPadding(0, 0, 0, 0);
        }
        setRightViewIsVisible();
    }

    public TextView getRightView() {
        return mRightTextView;
    }

    public TextView getTitleView() {
        return mTitleTextView;
    }

    public View getTitleLayoutView() {
        return mTitleView;
    }

    /**
     * Keeps the current text, unlike the Bitmap and Drawable overloads, which empty it.
     */
    public void setRightView(@DrawableRes int id) {
        ViewUtils.setRightDrawable(mRightTextView, getResources().getDrawable
                (id));
        setRightViewIsVisible();
    }

    public void setRightView(String text, @DrawableRes int id) {
        mRightTextView.setText(text);
        ViewUtils.setRightDrawable(mRightTextView, getResources().getDrawable
                (id));
        setRightViewIsVisible();
    }

    /**
     * Setting an image also makes the view visible; no method in this class hides it again.
     */
    public void setRightImageView(int resId) {
        if (mRightView != null) {
            mRightView.setVisibility(VISIBLE);
            mRightView.setImageResource(resId);
        }
    }

    public void setRightImageViewOnClickListener(OnClickListener onClickListener) {
        if (mRightView != null) {
            mRightView.setOnClickListener(onClickListener);
        }
    }

    public void setRightView2(String text) {
        mRightTextView2.setText(text);
        ViewUtils.clearCompoundDrawable(mRightTextView2);
        setRightView2IsVisible();
    }

    public void setRightView2TextColor(int color) {
        mRightTextView2.setTextColor(color);
    }

    /**
     * TextView.setTextSize(float) reads the value as scaled pixels (sp).
     */
    public void setRightView2TextSize(int size) {
        mRightTextView2.setTextSize(size);
    }

    public void setRightView2Background(int resId) {
        mRightTextView2.setBackgroundResource(resId);
    }


    /**
     * Sets only the left compound drawable, at its intrinsic size; any top, right or bottom
     * drawables are removed.
     */
    public void setRightView2DrawLeft(int id) {
        Drawable drawableOffLine = getResources().getDrawable(id);
        if (drawableOffLine != null && mRightTextView2 != null) {
            mRightTextView2.setCompoundDrawablesWithIntrinsicBounds(drawableOffLine, null, null,
                    null);
        }
    }

    public void setRightView2Padding(int left, int top, int right, int bottom) {
        if (mRightTextView2 != null) {
            mRightTextView2.setPadding(left, top, right, bottom);
        }
    }

    public void setRightView2OnClickListener(OnClickListener onClickListener) {
        if (mRightTextView2 != null) {
            mRightTextView2.setOnClickListener(onClickListener);
        }
    }

    public void setRightView2IsVisible() {
        mRightTextView2.setVisibility(View.VISIBLE);
    }

    public void setRightView(Bitmap bm) {
        mRightTextView.setText("");
        BitmapDrawable leftDrawable = new BitmapDrawable(getResources(), bm);
        leftDrawable.setBounds(0, 0, bm.getWidth(), bm.getHeight());
        ViewUtils.setRightDrawable(mRightTextView, leftDrawable);
        setRightViewIsVisible();
    }

    public void setRightView(Drawable drawable) {
        mRightTextView.setText("");
        ViewUtils.setRightDrawable(mRightTextView, drawable);
        setRightViewIsVisible();
    }

    public void setRightViewOnClickListener(OnClickListener listener) {
        mRightTextView.setOnClickListener(listener);
    }

    /**
     * INVISIBLE still takes up space, so siblings in the bar do not shift; setTitleViewIsGone and
     * setSmallTitleViewIsGone behave the same way.
     */
    public void setRightViewIsGone() {
        mRightTextView.setVisibility(View.INVISIBLE);
    }

    public void setRightViewIsVisible() {
        mRightTextView.setVisibility(View.VISIBLE);
    }

    public void setTitleView(String text) {
        mTitleTextView.setText(text);
        ViewUtils.clearCompoundDrawable(mTitleTextView);
    }

    public void setTitleViewColor(int color) {
        if (mTitleTextView != null) {
            mTitleTextView.setTextColor(color);
        }
    }

    public void setTitleViewIsGone() {
        mTitleTextView.setVisibility(View.INVISIBLE);
    }

    public void setTitleViewIsVisible() {
        mTitleTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Setting the text also shows the small title, so one call both fills and reveals it.
     */
    public void setSmallTitleView(String text) {
        mSmallTitleTextView.setText(text);
        setSmallTitleViewIsVisible();
        ViewUtils.clearCompoundDrawable(mSmallTitleTextView);
    }

    public void setSmallTitleViewColor(int color) {
        if (mSmallTitleTextView != null) {
            mSmallTitleTextView.setTextColor(color);
        }
    }

    public void setSmallTitleViewIsGone() {
        mSmallTitleTextView.setVisibility(View.INVISIBLE);
    }

    public void setSmallTitleViewIsVisible() {
        mSmallTitleTextView.setVisibility(View.VISIBLE);
    }

    /**
     * The drawable is set as the background, not as image content, so it fills the view's bounds;
     * the icon is then made visible.
     */
    public void setTitleRightImageView(int drawbleId) {
        mTitleRightImageView.setBackgroundResource(drawbleId);
        mTitleRightImageView.setVisibility(View.VISIBLE);
    }

    public ImageView getTitleRightImageView() {
        return mTitleRightImageView;
    }

    public void setTitleViewOnClickListener(OnClickListener listener) {
        mTitleView.setOnClickListener(listener);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden wheel takes up no space.
     */
    public void setProgressWheelVisible(boolean isVisible) {
        if (isVisible) {
            mProgressWheel.setVisibility(VISIBLE);
        } else {
            mProgressWheel.setVisibility(GONE);
        }
    }

    /**
     * The listener is attached whether or not the flag is visible, but it only gets taps while the
     * flag is shown.
     */
    public void setStatusBarOnClickListener(OnClickListener listener) {
        mStatusBarFlag.setOnClickListener(listener);
    }
}
