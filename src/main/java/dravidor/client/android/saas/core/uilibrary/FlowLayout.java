/*
 * Arranges children in rows like wrapped text. onMeasure and onLayout walk the visible children
 * with the same wrap rule, so the measured height matches the rows laid out. A child's horizontal
 * gap follows it on its row. A row is as tall as the largest child height plus that child's
 * vertical gap, and this holds for the last row too. Children keep their measured size and are
 * neither stretched nor centred.
 */
package dravidor.client.android.saas.core.uilibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children left to right and starts a new line when the next child does not fit in the
 * width left (filter chips). Each child's LayoutParams give the gap after it and below its line.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit nothing ever wraps, and all children share one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            // The x > 0 test keeps a child wider than the whole line from opening an empty row; it
            // takes a row of its own and overflows. Example: with a 300 px line and 120 px
            // children with 10 px gaps, the first two end at 250 and the third would reach 380, so
            // it starts a second row.
            if (x > 0 && x + childWidth > maxLineWidth) {
                height += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            // widest counts the gaps of earlier children on the row but not the gap after the last
            // one.
            widest = Math.max(widest, x + childWidth);
            x += childWidth + lp.horizontalSpacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.verticalSpacing);
        }
        // The last row is added after the loop; with no visible children the height is just the
        // padding.
        height += lineHeight;

        // EXACTLY takes the given width. Otherwise the width is the widest row plus padding,
        // capped at the given size under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : widest + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(width,
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same wrap test as onMeasure, shifted by the left padding and applied to the
        // width actually given.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + lp.horizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeight + lp.verticalSpacing);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Children must carry FlowLayout.LayoutParams. Other params are converted through
        // generateLayoutParams, which keeps width and height and sets both gaps to zero.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, 0);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children from layout XML get zero gaps, since this constructor reads no spacing
        // attributes.
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height, 0, 0);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public final int horizontalSpacing;
        public final int verticalSpacing;

        /**
         * A wrap-content child followed by the given gaps (px).
         */
        public LayoutParams(int horizontalSpacing, int verticalSpacing) {
            this(WRAP_CONTENT, WRAP_CONTENT, horizontalSpacing, verticalSpacing);
        }

        LayoutParams(int width, int height, int horizontalSpacing, int verticalSpacing) {
            super(width, height);
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }

        LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.horizontalSpacing = 0;
            this.verticalSpacing = 0;
        }
    }
}
