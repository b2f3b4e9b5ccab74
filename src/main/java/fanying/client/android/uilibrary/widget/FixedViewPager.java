/*
 * Routes both touch entry points through the same two guards. With scrolling off, they report the
 * event as neither intercepted nor handled, so it goes to the children or up the tree. An
 * IllegalArgumentException from ViewPager's own handling is treated the same way.
 */
package fanying.client.android.uilibrary.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swipe paging can be turned off ({@link #setCanScroll(boolean)}; pages still
 * change through setCurrentItem), and which ignores the multi-touch pointer-index error
 * ViewPager can throw.
 */
public class FixedViewPager extends ViewPager {
    /**
     * True by default, so swiping works until setCanScroll(false) is called.
     */
    private boolean mCanScroll = true;

    public FixedViewPager(Context context) {
        super(context);
    }

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mCanScroll) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Not intercepting lets the child that owns the gesture keep receiving it.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mCanScroll) {
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
