/*
 * Feeds sale statistics into the chart, giving each point index a date that counts back from
 * today, by day in the week and month modes and by month in half-year mode. A point's value comes
 * from the bean whose dateTime equals that date exactly, or 0 when none does. getCubicData divides
 * that value by the largest saleAmount. Staff labels use their own count: six in half-year mode
 * and seven otherwise. seekTo also sets the float text to the formatted amount.
 */
package dravidor.client.android.saas.core.uilibrary.chart.cubic.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import fanying.client.android.utils.TimeUtils;

import java.util.Calendar;

import dravidor.client.android.library.bean.SaleStatisticBean;
import dravidor.client.android.library.bean.SaleStatisticListBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;

public class StatisticCubicView extends BaseCubicView{

    /**
     * Starts at WEEK and changes only through setStatisticModel.
     */
    private StatisticTypePopWindow.StatisticMode mMode = StatisticTypePopWindow.StatisticMode.WEEK;
    private float mLargestValue;
    private SaleStatisticListBean mListBean;

    public StatisticCubicView(Context context) {
        super(context);
    }

    public StatisticCubicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StatisticCubicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StatisticTypePopWindow.StatisticMode getMode() {
        return mMode;
    }

    @Override
    public float getCubicData(int index) {
        // Returns a 0–1 fraction of the largest amount; for example 250 against a largest of 500
        // gives 0.5. A largest of 0 returns 0 and so avoids a division by zero.
        return mLargestValue == 0 ? 0 : getValueByIndex(index) / mLargestValue;
    }

    @Override
    protected String getStaffText(int index) {
        long mTodayMills = TimeUtils.getDayMills(System.currentTimeMillis());
        long mills ;
        int length = getStuffNum();
        // The last label gets a "current" string instead of a number.
        if(index == length - 1){
            return mMode == StatisticTypePopWindow.StatisticMode.HALF_YEAR ? getContext().getString(R.string.current_month) : getContext().getString(R.string.current_day);
        }else {
            if (mMode == StatisticTypePopWindow.StatisticMode.WEEK) {
                // Each week label is one day apart; with length 7, index 4 is 2 days before today.
                mills = mTodayMills - (length - 1 - index) * 86400000L;
                return String.valueOf(TimeUtils.getDay(mills));
            } else if (mMode == StatisticTypePopWindow.StatisticMode.HALF_YEAR) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(mTodayMills);
                // Calendar.add handles month lengths and year boundaries when stepping back whole
                // months.
                calendar.add(Calendar.MONTH, - (length - 1 - index));
                mills = calendar.getTimeInMillis();
                return String.valueOf(TimeUtils.getMonth(mills));
            } else {
                // Month mode has 7 labels 5 days apart, so index 0 is 30 days back. The long
                // literal keeps the product in long arithmetic.
                mills = mTodayMills - (length - 1 - index) * 86400000L * 5;
                return TimeUtils.timeFormat("MM.dd", mills);
            }
        }
    }

    public void setData(SaleStatisticListBean listBean){
        mListBean = listBean;
        // The largest value must be set before refreshCubic so the redraw uses the new scale.
        // listBean and its statisticList are read without a null check.
        mLargestValue = getLargestValue(listBean);
        refreshCubic();
        requestLayout();

        // Selects the last point, the most recent period, so the float shows its value.
        seekTo(getDisplayNum() - 1);
    }

    private int getLargestValue(SaleStatisticListBean listBean){
        // Starting at 0 means an empty list or all non-positive amounts gives 0.
        int largest = 0;
        for(SaleStatisticBean bean : listBean.statisticList){
            if(largest < bean.saleAmount){
                largest = bean.saleAmount;
            }
        }
        return largest;
    }

    public void setStatisticModel(StatisticTypePopWindow.StatisticMode model){
        mMode = model;
        // Loaded data is kept; after the switch the points match it against the new mode's dates.
        // No seekTo is made here.
        setStaffNum(getStuffNum());
        setDisplayNum(getDisplayNum());

    }

    public int getValueByIndex(int index){
        long mills = getStaffMills(index);
        return getValueByMills(mills);
    }

    public long getStaffMills(int index){
        long value;
        long mTodayMills = TimeUtils.getDayMills(System.currentTimeMillis());
        if(mMode != StatisticTypePopWindow.StatisticMode.HALF_YEAR) {
            // Week and month modes step back whole days from today; in month mode index 29 is
            // today.
            value = mTodayMills - (getDisplayNum() - 1 - index) * 86400000L;
        }else{
            Calendar calendar = Calendar.getInstance();

            // Half-year mode steps back months from the first day of the current month.
            calendar.setTimeInMillis(TimeUtils.getMillsFromDate(TimeUtils.getYear(mTodayMills), TimeUtils.getMonth(mTodayMills), 1));
            calendar.add(Calendar.MONTH, - (getDisplayNum() - 1 - index));
            value = calendar.getTimeInMillis();
        }
        return value;
    }

    private int getValueByMills(long mills){

        if(mListBean != null){
            for(SaleStatisticBean bean : mListBean.statisticList){
                // The match must be exact, so a bean whose dateTime is not on the value
                // getStaffMills builds is never shown. The first match wins.
                if(mills == bean.dateTime){
                    return bean.saleAmount;
                }
            }
        }

        return 0;
    }

    public int getDisplayNum(){

        switch (mMode){
            case WEEK:
                return DoubleCubicView.NUM_WEEK;
            case MONTH:
                return DoubleCubicView.NUM_MONTH;
            // The default branch covers HALF_YEAR.
            default:
                return DoubleCubicView.NUM_YEAR;
        }
    }

    private int getStuffNum(){
        return mMode == StatisticTypePopWindow.StatisticMode.HALF_YEAR ? DoubleCubicView.NUM_YEAR : DoubleCubicView.NUM_WEEK;
    }

    private String getCubicValueText(int index){
        return PetStringUtil.getFormatStringByFen(getValueByIndex(index));
    }

    @Override
    public void seekTo(int index) {
        super.seekTo(index);
        setFloatText(getCubicValueText(index));
    }
}
