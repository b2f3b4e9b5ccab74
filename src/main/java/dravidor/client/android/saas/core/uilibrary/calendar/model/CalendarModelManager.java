/*
 * Coordinates a three-mode date picker header (day, month, range) inside an Epoxy list: three
 * label views switch the mode, and the model for that mode is shown while the other two are
 * hidden. The day and month models report picks back here. They are turned into a from/end pair of
 * milliseconds for OnCalendarSelectedListener, and the last pick is remembered so the range model
 * can start from it. setAdapter must run before any mode switch or page-state call, because
 * updateMode and the page methods use mAdapter directly. The CalendarPageController methods swap
 * the supplied head models for a no-data model and back.
 */
package dravidor.client.android.saas.core.uilibrary.calendar.model;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import fanying.client.android.uilibrary.utils.OnClickListener;
import fanying.client.android.utils.TimeUtils;

import java.util.Calendar;

import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.loader.CalendarPageController;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyAdapter;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public class CalendarModelManager implements CalendarPageController {
    private YCEpoxyAdapter mAdapter;
    private Context mContext;
    private CalendarMode mCalendarMode;
    private DayModel mDayModel;
    private MonthModel mMonthModel;
    private RangeModel mRangeModel;
    private StatisticNoDataModel mNoDataMode;

    private TextView mDayView;
    private TextView mMonthView;
    private TextView mRangeView;
    private OnCalendarSelectedListener mListener;
    /**
     * Start time in milliseconds of the last day or month picked in day or month mode; 0 means
     * none. Range picks never set it, and switchToRange clears it after handing it to the range
     * model.
     */
    private long mLastSelectedMills;
    /**
     * Head models removed when the page has no data and re-added when it has; showPageNoData
     * iterates this array, so setHeadModes must be given a non-null array first.
     */
    private YCEpoxyModelWithHolder[] mHeadModes;

    /**
     * The mode starts as DAY, so the first updateMode, run from setAdapter, shows the day model.
     */
    public CalendarModelManager(View contentView) {
        mCalendarMode = CalendarMode.DAY;
        mContext = contentView.getContext();
        initControllerView(contentView);
        initModel();
    }

    public void setHeadModes(YCEpoxyModelWithHolder[] headModes) {
        mHeadModes = headModes;
    }

    private YCEpoxyModelWithHolder[] getHeadModeList() {
        return mHeadModes;
    }

    private void initControllerView(View contentView) {
        mDayView = (TextView) contentView.findViewById(R.id.day_label);
        mMonthView = (TextView) contentView.findViewById(R.id.month_label);
        mRangeView = (TextView) contentView.findViewById(R.id.range_label);

        mDayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onSafeClick(View view) {
                switchToDay();
            }
        });

        mMonthView.setOnClickListener(new OnClickListener() {
            @Override
            public void onSafeClick(View view) {
                switchToMonth();
            }
        });

        mRangeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onSafeClick(View view) {
                switchToRange();
            }
        });
    }

    public void setOnCalendarSelectedListener(OnCalendarSelectedListener listener) {
        mListener = listener;
    }

    private void initModel() {
        mDayModel = new DayModel();
        mMonthModel = new MonthModel();
        mRangeModel = new RangeModel();
        mNoDataMode = new StatisticNoDataModel();

        // The day and month listeners below answer hasData with true for every date, so those
        // models limit selection only by their own not-after-today checks.
        mDayModel.setOnDayListener(new DayModel.OnDayListener() {
            @Override
            public void onCalendarDateChange(long from, long end) {

            }

            @Override
            public boolean hasData(long mills) {
                return true;
            }

            // A picked day is sent as (mills, 0) and also kept as the seed for range mode.
            @Override
            public void onDataSelected(long timeMills) {
                mLastSelectedMills = timeMills;
                onDateSelected(timeMills);
            }

            // Expanding or collapsing the calendar changes its height, so the adapter is told to
            // rebind the day model.
            @Override
            public void onCalendarHeightChange() {
                mAdapter.notifyModel(mDayModel);
            }
        });

        mMonthModel.setOnMonthListener(new MonthModel.OnMonthListener() {
            @Override
            public void onCalendarDateChange(long from, long end) {
            }

            @Override
            public boolean hasData(long mills) {
                return true;
            }

            // A picked month becomes a span from its first day to the same instant one month
            // later; for the last month of a year, Calendar.add rolls the end into the first month
            // of the next year.
            @Override
            public void onDataSelected(int year, int month) {
                long from = TimeUtils.getMillsFromDate(year, month, 1);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(from);
                calendar.add(Calendar.MONTH, 1);
                mLastSelectedMills = from;
                onDateSelected(from, calendar.getTimeInMillis());
            }
        });

        // Range picks go straight to the listener and are not stored in mLastSelectedMills.
        mRangeModel.setOnRangeListener(new RangeModel.OnRangeListener() {

            @Override
            public void onDataSelected(long from, long end) {
                onDateSelected(from, end);
            }
        });
    }

    /**
     * Single-day picks pass end as 0 rather than an end time.
     */
    private void onDateSelected(long mills) {
        if (mListener != null) {
            mListener.onDateSelected(mills, 0);
        }
    }

    private void onDateSelected(long from, long end) {
        if (mListener != null) {
            mListener.onDateSelected(from, end);
        }
    }

    /**
     * Adds all three calendar models as headers, then runs updateMode so only the current mode's
     * model is visible and the labels get their colors.
     */
    public void setAdapter(YCEpoxyAdapter adapter) {
        mAdapter = adapter;
        mAdapter.addHeaderModel(mDayModel);
        mAdapter.addHeaderModel(mMonthModel);
        mAdapter.addHeaderModel(mRangeModel);
        updateMode();
    }


    /**
     * Only the visible day or month calendar is redrawn; in RANGE mode nothing is invalidated.
     */
    public void invalidateCalendar(){
        if (isDayMode()){
            mDayModel.invalidateCalendar();
        }else if (isMonthMode()){
            mMonthModel.invalidateMonthView();
        }
    }

    /**
     * The calendar resets to today only on an actual mode change, and a click on the active label
     * just reruns updateMode. selectToday does nothing if the day model has no bound holder yet.
     */
    public void switchToDay() {
        if (!isDayMode()) {
            setMode(CalendarMode.DAY);
            mDayModel.selectToday();
        }
        updateMode();
    }


    public void switchToMonth() {
        if (!isMonthMode()) {
            setMode(CalendarMode.MONTH);
            mMonthModel.selectCurrentMonth();
        }
        updateMode();
    }

    public void switchToRange() {
        if (!isRangeMode()) {
            // This check runs before setMode, because isDayMode must still see the old mode to
            // tell whether the remembered millis is a day or the start of a month.
            if (mLastSelectedMills != 0) {
                if (isDayMode()) {
                    mRangeModel.selectDate(mLastSelectedMills);
                } else {
                    mRangeModel.selectMonth(mLastSelectedMills);
                }
                // Cleared so that a later switch to range does not reuse this pick unless a new
                // day or month is chosen first.
                mLastSelectedMills = 0;
            }
            setMode(CalendarMode.RANGE);
        }
        updateMode();
    }

    /**
     * Gives the active label one color and the other two another, and leaves exactly one model
     * shown.
     */
    private void updateMode() {
        mDayView.setTextColor(ContextCompat.getColor(mContext, isDayMode() ? R.color.c00a29a : R.color.c999999));
        mMonthView.setTextColor(ContextCompat.getColor(mContext, isMonthMode() ? R.color.c00a29a : R.color.c999999));
        mRangeView.setTextColor(ContextCompat.getColor(mContext, isRangeMode() ? R.color.c00a29a : R.color.c999999));

        if (isDayMode()) {
            mDayModel.show();
            mMonthModel.hide();
            mRangeModel.hide();
        } else if (isMonthMode()) {
            mDayModel.hide();
            mMonthModel.show();
            mRangeModel.hide();
        } else if (isRangeMode()) {
            mDayModel.hide();
            mMonthModel.hide();
            mRangeModel.show();
        }
        // All three models are notified because any of their shown or hidden states may have
        // changed.
        mAdapter.notifyModel(mDayModel);
        mAdapter.notifyModel(mMonthModel);
        mAdapter.notifyModel(mRangeModel);
    }


    public void addNoDataModel() {

        mAdapter.addHeaderModel(mNoDataMode);
    }

    public void removeHeadModels(YCEpoxyModelWithHolder[] headModeList) {
        for (YCEpoxyModelWithHolder yeMode : headModeList) {
            mAdapter.removeModel(yeMode);
        }
    }

    public boolean hasItemModel() {
        return mAdapter.hasItemModel();
    }

    /**
     * Same test as hasItemModel: the page counts as having data when the adapter holds item
     * models.
     */
    @Override
    public boolean hasPageData() {
        return mAdapter.hasItemModel();
    }

    public void clearAllItemModel() {
        mAdapter.clearAllItemModel();
    }


    /**
     * Replaces the head models with the no-data model and clears the item models; showPageHasData
     * undoes the header swap.
     */
    @Override
    public void showPageNoData() {
        YCEpoxyModelWithHolder[] headModeList = getHeadModeList();
        removeHeadModels(headModeList);
        addNoDataModel();
        mAdapter.clearAllItemModel();

    }

    /**
     * Removes the no-data model and adds the stored head models back as headers.
     */
    @Override
    public void showPageHasData() {
        mAdapter.removeModel(mNoDataMode);
        mAdapter.addHeaderModel(getHeadModeList());
    }

    private CalendarMode getMode() {
        return mCalendarMode;
    }


    private void setMode(CalendarMode mode) {
        mCalendarMode = mode;
    }

    private boolean isDayMode() {
        return getMode() == CalendarMode.DAY;
    }

    private boolean isMonthMode() {
        return getMode() == CalendarMode.MONTH;
    }

    private boolean isRangeMode() {
        return getMode() == CalendarMode.RANGE;
    }

    private enum CalendarMode {
        DAY,
        MONTH,
        RANGE
    }

    public interface OnCalendarSelectedListener {
        void onDateSelected(long from, long end);
    }

}
