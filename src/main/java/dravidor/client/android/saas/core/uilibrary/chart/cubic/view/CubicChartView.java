/*
 * Draws one smooth curve through displayCount values from getCubicData. It first draws a faint
 * gradient area between the curve and the bottom edge, then a thick gradient stroke on top. Both
 * shapes are rebuilt into the one shared Path just before each is drawn. Each pair of neighbouring
 * points is joined by a cubic Bézier whose two control points sit at their horizontal midpoint,
 * which gives the curve flat tangents at every data point. getXByIndex and getYByPercent are also
 * used by the host to place the floating label.
 */
package dravidor.client.android.saas.core.uilibrary.chart.cubic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.view.View;

import fanying.client.android.utils.ScreenUtils;

import dravidor.client.android.saas.R;

abstract class CubicChartView extends View {
    private static final int line_width  = 6;
    private Path mPath;
    private Paint mLinePaint;
    private Paint mShadowPaint;
    private LinearGradient mLinearGradient;
    private LinearGradient mShadowGradient;
    private int mDisplayCount;
    private int mMarginLeftAndRight;

    protected CubicChartView(Context context) {
        super(context);
        mPath = new Path();
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(line_width);
        mLinePaint.setColor(0xffff9876);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);

        mShadowPaint = new Paint();
        mShadowPaint.setStyle(Paint.Style.FILL);
        mShadowPaint.setColor(ContextCompat
                .getColor(context, R.color.white));

        mMarginLeftAndRight = ScreenUtils.dp2px(getContext(),BaseCubicView.MARIN_LEFT_RIGHT);
    }

    public void setDisplayCount(int displayCount) {
        mDisplayCount = displayCount;
    }

    public int getDisplayCount() {
        return mDisplayCount;
    }

    abstract float getCubicData(int x);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Gradients are built once, on the first draw, from the canvas height at that time.
        // Colours run from the first at the bottom to the second at the top.
        if (mLinearGradient == null) {
            mLinearGradient = new LinearGradient(0, canvas.getHeight(), 0, 0, new int[] { 0xffffbc82,
                    0xfff2473d }, null, Shader.TileMode.CLAMP);
            mLinePaint.setShader(mLinearGradient);
        }
        if (mShadowGradient == null) {
            mShadowGradient = new LinearGradient(0, canvas.getHeight(), 0, 0, new int[] {0xffff1e1e,
                    0xffffcf4e }, null, Shader.TileMode.CLAMP);
            mShadowPaint.setShader(mShadowGradient);
            // Alpha 25 of 255 keeps the filled area faint.
            mShadowPaint.setAlpha(25);
        }

        int endX = mMarginLeftAndRight + getCubicWidth();
        int startX = mMarginLeftAndRight;

        setPath(startX, endX,canvas.getHeight(), true);
        canvas.drawPath(mPath, mShadowPaint);

        setPath(startX, endX,canvas.getHeight(), false);
        canvas.drawPath(mPath, mLinePaint);
    }

    private void setPath(int startX, int endX,int bottom, boolean continues) {
        mPath.reset();
        // Runs count minus one segments. The segment where i + 2 == count is the last one, and
        // there the area shape drops to the baseline and closes.
        for (int i = 0; i < mDisplayCount - 1; i++) {
            int currentX = getXByIndex(i);
            int currentY = getYByPercent(getCubicData(i));
            if (i == 0) {
                // The area starts at the bottom left and rises to the first point, while the
                // stroke starts on the point itself.
                if (continues) {
                    mPath.moveTo(startX, bottom);
                    mPath.lineTo(currentX, currentY);
                } else {
                    mPath.moveTo(currentX, currentY);
                }
            }
            int nextX = getXByIndex(i + 1);
            int nextY = getYByPercent(getCubicData(i + 1));
            cubic(mPath, currentX, currentY, nextX, nextY);
            if (i + 2 == mDisplayCount && continues) {
                mPath.lineTo(endX, bottom);
                mPath.close();
            }
        }
    }

    private int getCubicWidth() {
        return getWidth() - mMarginLeftAndRight * 2;
    }

    public int getXByIndex(int index) {
        int rangeWidth = getCubicWidth() / (mDisplayCount - 1);
        return mMarginLeftAndRight + rangeWidth * index;
    }

    public int getYByPercent(float percent) {
        // Insets by half the stroke so that values 0 and 1 stay fully visible. With height 206,
        // 0.5 gives 200 × 0.5 + 3 = 103, 0 gives 203 and 1 gives 3.
        return (int) ((getHeight() - line_width) * (1 - percent) + line_width / 2);
    }

    private void cubic(Path path, int currentX, int currentY, int nextX, int nextY) {
        int x = (currentX + nextX) / 2;
        path.cubicTo(x, currentY, x, nextY, nextX, nextY);
    }
}
