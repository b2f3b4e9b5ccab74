/*
 * Draws the chart's backdrop: a centred text label for each staff position along the bottom edge,
 * and a dashed vertical grid line at each position above the label band. Labels and lines share
 * the same even spacing between the left and right margins, and the label text comes from the
 * abstract getStaffText.
 */
package dravidor.client.android.saas.core.uilibrary.chart.cubic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.view.View;

import fanying.client.android.utils.ScreenUtils;

import dravidor.client.android.saas.R;

abstract class CubicBackGroundView extends View{
    private static final long DAY_MILLS =  24 * 60 * 60 * 1000L;
    //底部开始图表至底部距离
    private static final int SPACE_FROM_TEXT_TO_LINE = 12;
    private static final int STAFF_TEXT_SIZE = 10;

    private int mStaffNum;
    private TextPaint mTextPaint;
    private Paint mPaint;

    private int mMarginLeftAndRight;

    protected CubicBackGroundView(Context context) {
        super(context);
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(ContextCompat
                .getColor(getContext(), R.color.c999999));
        mTextPaint.setTextSize(getStaffTextSize());
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(ContextCompat
                .getColor(getContext(), R.color.cccccc));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setPathEffect(new DashPathEffect(new float[] { 4, 12 }, 0));

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        mMarginLeftAndRight = ScreenUtils.dp2px(getContext(),BaseCubicView.MARIN_LEFT_RIGHT);
    }

    public int getStaffTextSize() {
        return ScreenUtils.sp2px(getContext(),STAFF_TEXT_SIZE);
    }

    public int getSpaceFromStaffToLines() {
        return ScreenUtils.dp2px(getContext(),SPACE_FROM_TEXT_TO_LINE);
    }

    protected abstract String getStaffText(int position);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Labels use the full height as their baseline reference. The lines stop at
        // getCubicBottom, which leaves room beneath them for the text size plus the gap.
        drawStaff(canvas,getMarginLeftAndRight(),canvas.getWidth()-getMarginLeftAndRight(),
                canvas.getHeight(),mStaffNum);
        drawMap(canvas,getMarginLeftAndRight(),canvas.getWidth()-getMarginLeftAndRight(),
                getCubicBottom(canvas.getHeight()),mStaffNum);
    }

    public void drawStaff(Canvas canvas, int startX, int endX, int bottom, int staffNum) {
        // Integer spacing. For example, width 1000, margin 90 and 7 staffs give 820/6 = 136, with
        // labels at x 90, 226 … 906. This needs staffNum of at least 2.
        int staffWidth = (endX - startX) / (staffNum - 1);
        for (int i = 0; i < staffNum; i++) {
            String text = getStaffText(i);
            int x = startX + i * staffWidth;
            // Centre alignment puts the middle of each label on its grid x, and the baseline sits
            // 4 px above the bottom.
            canvas.drawText(text, x, bottom - 4, mTextPaint);
        }
    }

    public void drawMap(Canvas canvas,int startX,int endX,int bottom,int num){
        int rangeWidth = (endX - startX) / (num - 1);
        // Four floats per line (x, 0, x, bottom), so one drawLines call renders every grid line
        // from the top edge down.
        float[] lines = new float[num * 4];
        for (int i = 0; i < num; i++) {
            int x = startX + i * rangeWidth;
            lines[i * 4] = x;
            lines[i * 4 + 1] = 0;
            lines[i * 4 + 2] = x;
            lines[i * 4 + 3] = bottom;
        }
        canvas.drawLines(lines, mPaint);
    }

    public int getMarginLeftAndRight() {
        return mMarginLeftAndRight;
    }

    private int getCubicBottom(int bottom) {
        return bottom - getStaffTextSize() - getSpaceFromStaffToLines();
    }

    public void setStaffNum(int staffNum) {
        mStaffNum = staffNum;
    }
}
