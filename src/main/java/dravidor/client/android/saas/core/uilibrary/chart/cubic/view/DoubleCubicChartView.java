/*
 * Draws three curves read through getCubicData(type, x), for types 2, 1 and 0, across displayCount
 * points. Type 2 is drawn first as a gradient-filled area and then as a thick solid stroke. Types
 * 1 and 0 follow as thin dashed strokes in their own colours. One Path and one line Paint are
 * reused, so each stroke's effect, width and colour are set before its path is built and drawn.
 * The curves use the same midpoint-control Bézier segments and margin-based x spacing as the
 * single-curve chart.
 */
package dravidor.client.android.saas.core.uilibrary.chart.cubic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.view.View;

import fanying.client.android.utils.ScreenUtils;

import dravidor.client.android.saas.R;

abstract class DoubleCubicChartView extends View {
    private static final int LINE_WIDTH = 4;
    private static final int SMALL_LINE_WIDTH = 4;
    private Path mPath;
    private Paint mLinePaint;
    private Paint mShadowPaint;

    /**
     * Dashes are 4 px long with 24 px gaps, and are used for the two thin curves.
     */
    protected DashPathEffect mEffect = new DashPathEffect(new float[] { SMALL_LINE_WIDTH, LINE_WIDTH * 6 }, 0);

    private int mDisplayCount;
    private int mMarginLeftAndRight;

    /**
     * Line width in pixels, converted from the dp constant. It insets the y mapping by half on
     * each side, while the stroke widths use raw pixel values.
     */
    private int mLineWidth;

    protected DoubleCubicChartView(Context context) {
        super(context);
        mPath = new Path();
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(LINE_WIDTH);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        setLayerType(LAYER_TYPE_SOFTWARE, mLinePaint);

        mShadowPaint = new Paint();
        mShadowPaint.setStyle(Paint.Style.FILL);
        mShadowPaint.setColor(ContextCompat
                .getColor(context, R.color.white));
        mShadowPaint.setAlpha(25);

        mLineWidth = ScreenUtils.dp2px(context,LINE_WIDTH);
        mMarginLeftAndRight = ScreenUtils.dp2px(getContext(),BaseCubicView.MARIN_LEFT_RIGHT);
    }

    public int getLineWidth() {
        return mLineWidth;
    }

    public void setDisplayCount(int displayCount) {
        mDisplayCount = displayCount;
    }

    public int getDisplayCount() {
        return mDisplayCount;
    }

    abstract float getCubicData(int type,int x);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int endX = mMarginLeftAndRight + getCubicWidth();
        int startX = mMarginLeftAndRight;

        // The returned y of the highest type-2 value is where the fill gradient reaches its second
        // colour. The area therefore fades from white at the bottom to full colour at the peak,
        // whatever the data range.
        int black = setPathAndReturnMax(2, startX, endX, canvas.getHeight(), true);
        LinearGradient shadowGradient = new LinearGradient(0, canvas.getHeight(), 0,
                black, new int[] { 0xffffffff,
                0xff3fbdff }, null, Shader.TileMode.CLAMP);
        mShadowPaint.setShader(shadowGradient);
        canvas.drawPath(mPath, mShadowPaint);

        // Clears any dash left over from the previous draw, since the same paint is dashed further
        // down.
        mLinePaint.setPathEffect(null);
        mLinePaint.setStrokeWidth(LINE_WIDTH * 2);
        mLinePaint.setColor(ContextCompat
                .getColor(getContext(), R.color.c3fbdff));
        setPathAndReturnMax(2, startX, endX, canvas.getHeight(), false);
        canvas.drawPath(mPath, mLinePaint);

        mLinePaint.setPathEffect(mEffect);
        mLinePaint.setStrokeWidth(3);
        mLinePaint.setColor(ContextCompat
                .getColor(getContext(), R.color.c43DB43));
        setPathAndReturnMax(1, startX, endX, canvas.getHeight(), false);
        canvas.drawPath(mPath, mLinePaint);

        mLinePaint.setColor(ContextCompat
                .getColor(getContext(), R.color.a2acff));
        setPathAndReturnMax(0, startX, endX, canvas.getHeight(), false);
        canvas.drawPath(mPath, mLinePaint);

        canvas.save();

    }

    /**
     * Builds the path for one type and returns the pixel y of its largest value. max starts at 0,
     * so when no value is positive the result is the y for 0. The last point joins max only in the
     * closing branch, which the area call uses, and the stroke calls ignore the result.
     */
    private int setPathAndReturnMax(int type,int startX, int endX, int bottom, boolean continues) {
        float max = 0;
        mPath.reset();
        for (int i = 0; i < mDisplayCount - 1; i++) {
            int currentX = getXByIndex(i);
            float data = getCubicData(type,i);
            max = Math.max(max,data);
            int currentY = getYByPercent(data);
            if (i == 0) {
                if (continues) {
                    mPath.moveTo(startX, bottom);
                    mPath.lineTo(currentX, currentY);
                } else {
                    mPath.moveTo(currentX, currentY);
                }
            }
            int nextX = getXByIndex(i + 1);
            data = getCubicData(type,i + 1);
            int nextY =  getYByPercent(data);
            cubic(mPath, currentX, currentY, nextX, nextY);
            if (i + 2 == mDisplayCount && continues) {
                max = Math.max(max,data);
                mPath.lineTo(endX, bottom);
                mPath.close();
            }
        }
        return getYByPercent(max);
    }

    private int getCubicWidth() {
        return getWidth() - mMarginLeftAndRight * 2;
    }

    public int getXByIndex(int index) {
        int rangeWidth = getCubicWidth() / (mDisplayCount - 1);
        return mMarginLeftAndRight + rangeWidth * index;
    }

    public int getYByPercent(float percent) {
        // Example with 4 dp at density 2 (8 px) and height 208: 0.5 gives 200 × 0.5 + 4 = 104.
        return (int) ((getHeight() - mLineWidth) * (1 - percent) + mLineWidth / 2);
    }

    private void cubic(Path path, int currentX, int currentY, int nextX, int nextY) {
        int x = (currentX + nextX) / 2;
        path.cubicTo(x, currentY, x, nextY, nextX, nextY);
    }

}
