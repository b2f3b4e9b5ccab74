/*
 * Supplies the values and axis labels for a guest chart drawn by DoubleCubicView: series 0 is old
 * guests, series 1 is new guests, and higher indexes are their sum. setData stores the list and
 * finds the largest daily total, which scales every point to a fraction from 0 to 1. It then
 * refreshes the curves and seeks to the last point. Each chart position maps to a timestamp
 * counted back from today, in days or, in HALF_YEAR mode, calendar months. Values are found by
 * matching that timestamp exactly against each bean's dateTime. mMode sets both the number of
 * points and the number of labels.
 */
package dravidor.client.android.saas.boss.ui.home.view;

import android.content.Context;
import android.util.AttributeSet;

import fanying.client.android.utils.TimeUtils;

import java.util.Calendar;

import dravidor.client.android.library.bean.GuestPreviewBean;
import dravidor.client.android.library.bean.GuestPreviewListBean;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.chart.cubic.view.DoubleCubicView;
import dravidor.client.android.saas.core.uilibrary.chart.cubic.view.StatisticTypePopWindow;

public class GuestCubicView extends DoubleCubicView {
    private float mLargestValue;//用于计算坐标轴的百分比
    private GuestPreviewListBean mPreviewListBean;
    private StatisticTypePopWindow.StatisticMode mMode = StatisticTypePopWindow.StatisticMode.WEEK;

    public StatisticTypePopWindow.StatisticMode getMode() {
        return mMode;
    }

    public GuestCubicView(Context context) {
        super(context);
    }

    public GuestCubicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuestCubicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(GuestPreviewListBean previewBean) {
        mPreviewListBean = previewBean;
        mLargestValue = getLargestValue(mPreviewListBean);
        refreshCubic();
        //定位到最后一个位置，即当前
        onSeekTo(getDisplayNum() - 1);
    }

    public void setStatisticModel(StatisticTypePopWindow.StatisticMode modelTmp){
        // The mode is set first because getStuffNum and getDisplayNum both read it. WEEK gives 7
        // labels and 7 points, MONTH 7 labels and 30 points, and HALF_YEAR 6 labels and 6 points.
        mMode = modelTmp;
        setStaffNum(getStuffNum());
        setDisplayNum(getDisplayNum());

    }


    @Override
    public float getCubicData(int index, int position) {
        // An empty list or all-zero totals returns 0 here instead of dividing by zero.
        if (mLargestValue == 0) {
            return 0;
        }
        int value;
        //0和1单独取值，其余为0和1的叠加值
        if (index < 2) {
            value = getValueByIndex(index, position);
        } else {
            value = getValueByIndex(0, position) + getValueByIndex(1, position);
        }
        // Fraction of the largest total. For example, old 3, new 5 and a largest total of 16 give
        // 0.1875, 0.3125 and 0.5 for indexes 0, 1 and 2.
        return (float) value / mLargestValue;
    }

    @Override
    public void seekTo(int position) {
        super.seekTo(position);
        // The floating text shows old plus new guests for the position just sought.
        setFloatText(getCubicValueText(position));
    }

    private String getCubicValueText(int position) {
        int value = getValueByIndex(0, position) + getValueByIndex(1, position);
        return String.valueOf(value);
    }


    @Override
    protected String getStaffText(int position) {
        String value;
        long mTodayMills = TimeUtils.getDayMills(System.currentTimeMillis());
        int count = getStuffNum();

        // Labels are counted with getStuffNum, not getDisplayNum, so in MONTH mode 7 labels span
        // the 30 points. The last label is always the current-day or current-month string.
        if (position == count - 1) {
            if (mMode == StatisticTypePopWindow.StatisticMode.HALF_YEAR) {
                value = getContext().getString(R.string.current_month);
            } else {
                value = getContext().getString(R.string.current_day);
            }
        } else {
            if (mMode == StatisticTypePopWindow.StatisticMode.WEEK ) {
                // One label per day back from today. Half-year labels step one calendar month, and other
                // modes step 5 days, so seven labels span 30 days.
                long mills = mTodayMills - ((count - 1) - position) * 86400000L;
                value = String.valueOf(TimeUtils.getDay(mills));
            }else if(mMode == StatisticTypePopWindow.StatisticMode.HALF_YEAR) {
                // Moves to the first of today's month before subtracting months, so every label
                // refers to the first of a month. With 6 labels, position 0 is five months back.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(mTodayMills);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.add(Calendar.MONTH, -((count - 1) - position));
                long mills = calendar.getTimeInMillis();
                value =  String.valueOf(TimeUtils.getMonth(mills));
            }else {
                long mills = mTodayMills - ((count - 1) - position) * 86400000L * 5;
                value = TimeUtils.timeFormat("MM.dd",mills);
            }
        }
        return value;
    }

    /**
     * Largest old plus new total over details, or 0 when the list is empty.
     */
    private int getLargestValue(GuestPreviewListBean listBean) {
        int value = 0;
        for (GuestPreviewBean previewBean : listBean.details) {
            if (value < previewBean.newGuest + previewBean.oldGuest) {
                value = previewBean.newGuest + previewBean.oldGuest;
            }
        }
        return value;
    }

    public int getValueByIndex(int index, int position) {
        return getValueByMills(index, getStaffMills(position));
    }

    /**
     * Points count back from the last one, which is today. In WEEK mode position 0 is 6 days
     * earlier, and in MONTH mode 29 days earlier, each step being a fixed 86400000 ms. HALF_YEAR
     * starts from the first of the current month and steps back one calendar month per position.
     * The result must equal a bean's dateTime exactly for any data to be found.
     */
    public long getStaffMills(int position) {
        long millsTmp;
        long mTodayMills = TimeUtils.getDayMills(System.currentTimeMillis());
        if (mMode != StatisticTypePopWindow.StatisticMode.HALF_YEAR) {
            millsTmp = mTodayMills - (getDisplayNum() - 1 - position) * 86400000L;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(TimeUtils.getMillsFromDate(TimeUtils.getYear(mTodayMills), TimeUtils.getMonth(mTodayMills), 1));
            calendar.add(Calendar.MONTH, -(getDisplayNum() - 1 - position));
            millsTmp = calendar.getTimeInMillis();
        }
        return millsTmp;
    }

    /**
     * Linear scan in which the first bean whose dateTime matches wins. Index 0 gives oldGuest and
     * any other index gives newGuest. It returns 0 when there is no list or no match.
     */
    private int getValueByMills(int index, long mills) {
        if (mPreviewListBean != null) {
            for (GuestPreviewBean previewBean : mPreviewListBean.details) {
                if (mills == previewBean.dateTime) {
                    return index == 0 ? previewBean.oldGuest : previewBean.newGuest;
                }
            }
        }
        return 0;
    }

    /**
     * Number of axis labels, kept separate from the number of plotted points.
     */
    private int getStuffNum(){
       return  mMode == StatisticTypePopWindow.StatisticMode.HALF_YEAR ? 6 : 7;
    }

    /**
     * Number of plotted points; WEEK and any mode not listed keep 7.
     */
    public int getDisplayNum() {
        int count = 7;
        switch (mMode) {
            case MONTH:
                count = 30;
                break;
            case HALF_YEAR:
                count = 6;
                break;
        }
        return count;
    }
}
