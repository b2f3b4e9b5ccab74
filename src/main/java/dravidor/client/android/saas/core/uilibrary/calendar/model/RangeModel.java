/*
 * Shows a date-range picker row as an Epoxy-style model. It keeps a start date and an end date as
 * separate year, month and day ints, writes them into the holder's text views, and reports the
 * range in milliseconds to an OnRangeListener. Both ends start as today. selectDate and
 * selectMonth replace the range from code, while taps on the start or end area open one shared
 * ChoiceDayWindow whose limits come from the other end and from today. Model methods touch views
 * only when getHolder returns a holder, so values set before binding are drawn and reported by
 * bindView.
 */
package dravidor.client.android.saas.core.uilibrary.calendar.model;

import android.view.View;
import android.widget.TextView;

import fanying.client.android.uilibrary.utils.OnClickListener;
import fanying.client.android.utils.TimeUtils;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;
import dravidor.client.android.saas.core.uilibrary.publicview.ChoiceDayWindow;

public class RangeModel extends YCEpoxyModelWithHolder<RangeModel.RangeHolder> {


    /**
     * Null until setOnRangeListener is called; while null, the holder's onDataSelected skips the
     * callback.
     */
    private OnRangeListener mListener;

    public interface OnRangeListener {

        /**
         * Both values come from TimeUtils.getMillsFromDate on the stored year, month and day of
         * each end.
         */
        void onDataSelected(long fromTime, long toTime);

    }

    public void setOnRangeListener(OnRangeListener listener) {
        mListener = listener;
    }

    /**
     * Today's date, read once in the constructor and not refreshed; it is the upper limit for both
     * pickers.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Start of the range; hasFromDate treats a zero in any part as no start date, and the same
     * applies to the end fields through hasToDate.
     */
    private int mFromYear;
    private int mFromMonth;
    private int mFromDay;

    private int mToYear;
    private int mToMonth;
    private int mToDay;

    public RangeModel() {
        long currentTime = System.currentTimeMillis();
        mYear = TimeUtils.getYear(currentTime);
        mMonth = TimeUtils.getMonth(currentTime);
        mDay = TimeUtils.getDay(currentTime);

        mFromYear = mYear;
        mFromMonth = mMonth;
        mFromDay = mDay;

        mToYear = mYear;
        mToMonth = mMonth;
        mToDay = mDay;
    }

    /**
     * Field initializers run before the constructor body, so BaseApplication.app must already be
     * set when a RangeModel is created. selectMonth reads it with a 1-based month minus one.
     */
    private int[] mMonthArray = BaseApplication.app.getResources().getIntArray(R.array.month_of_year);

    /**
     * Collapses the range to the single day that holds milliseconds; when bound, both ends are
     * redrawn and the listener gets that day as both start and end.
     */
    public void selectDate(long milliseconds) {
        mFromYear = TimeUtils.getYear(milliseconds);
        mFromMonth = TimeUtils.getMonth(milliseconds);
        mFromDay = TimeUtils.getDay(milliseconds);

        mToYear = mFromYear;
        mToMonth = mFromMonth;
        mToDay = mFromDay;

        RangeHolder holder = getHolder();
        if(holder != null) {
            holder.updateFromView();
            holder.updateToView();
            holder.onDataSelected();
        }
    }

    /**
     * Spans the whole month, from day 1 to that month's count in mMonthArray, or to the 28th or
     * 29th for February depending on the year.
     */
    public void selectMonth(long milliseconds) {
        mFromYear = TimeUtils.getYear(milliseconds);
        mFromMonth = TimeUtils.getMonth(milliseconds);
        mFromDay = 1;

        mToYear = mFromYear;
        mToMonth = mFromMonth;
        // Leap rule: 2024 gives 29, 1900 gives 28 because it divides by 100 but not by 400, and
        // 2000 gives 29.
        if(mFromMonth == 2) {
            boolean leap = (mFromYear % 4 == 0 && mFromYear % 100 != 0) || mFromYear % 400 == 0;
            mToDay = leap ? 29 : 28;
        } else {
            // Months are 1-based here, so March (3) reads index 2.
            mToDay = mMonthArray[mFromMonth - 1];
        }

        // With no holder only the fields change; bindView later draws them and reports the range.
        RangeHolder holder = getHolder();
        if(holder != null) {
            holder.updateFromView();
            holder.updateToView();
            holder.onDataSelected();
        }
    }


    private boolean hasFromDate() {
        return mFromDay != 0 && mFromYear != 0 && mFromMonth != 0;
    }

    private boolean hasToDate() {
        return mToDay != 0 && mToYear != 0 && mToMonth != 0;
    }


    /**
     * Compares year, then month, then day against the end date; with an end of 2023-5-10, the date
     * 2023-5-11 gives true and 2023-5-10 gives false.
     */
    private boolean isAfterToDate(int year, int month, int day) {
        /**
         * 当前日期大于计算的日期
         */
        if(year > mToYear) {
            return true;
        }

        if(year == mToYear) {
            if(month > mToMonth) {
                return true;
            }
            if(month == mToMonth) {
                return day > mToDay;
            }
        }
        return false;
    }

    /**
     * Same ordering against the start date, true only when the date is strictly earlier.
     */
    private boolean isBeforeFromDate(int year, int month, int day) {
        /**
         * 当前日期小于计算的日期
         */
        if(year < mFromYear) {
            return true;
        }

        if(year == mFromYear) {
            if(month < mFromMonth) {
                return true;
            }
            if(month == mFromMonth) {
                return day < mFromDay;
            }
        }
        return false;
    }

    @Override
    protected RangeHolder createNewHolder() {
        return new RangeHolder();
    }




    @Override
    protected int getDefaultLayout() {
        return R.layout.item_range_layout;
    }

    /**
     * Inner, non-static class, so it reads and writes the enclosing model's date fields and
     * listener directly.
     */
    class RangeHolder extends YCEpoxyHolder {

        /**
         * Created anew on each bind and shared by both ends; each click installs the listener for
         * the end it edits.
         */
        ChoiceDayWindow mChoiceDayWindow;

        View fromLayout;
        View toLayout;

        TextView fromDayView;
        TextView fromYearView;

        TextView toDayView;
        TextView toYearView;

        ChoiceDayWindow.OnChoiceDayListener mFromListener;

        ChoiceDayWindow.OnChoiceDayListener mToListener;

        /**
         * Sends both ends as they stand, with no check of hasFromDate or hasToDate.
         */
        private void onDataSelected() {
            if(mListener != null) {
                mListener.onDataSelected(TimeUtils.getMillsFromDate(mFromYear, mFromMonth, mFromDay),
                        TimeUtils.getMillsFromDate(mToYear, mToMonth, mToDay));
            }
        }

        /**
         * The pattern comes from string resources, so its placeholders must take month first, then
         * day.
         */
        private String getDayString(int month, int day) {
            return String.format(PetStringUtil.getString(R.string.date_format_2), month, day);
        }

        private String getYearString(int year) {
            return String.format(PetStringUtil.getString(R.string.year_format), year);
        }

        private void updateFromView() {
            fromDayView.setText(getDayString(mFromMonth, mFromDay));
            fromYearView.setText(getYearString(mFromYear));
        }

        private void updateToView() {
            toDayView.setText(getDayString(mToMonth, mToDay));
            toYearView.setText(getYearString(mToYear));
        }

        @Override
        protected void bindView(final View itemView) {
            super.bindView(itemView);

            mChoiceDayWindow = new ChoiceDayWindow(itemView.getContext());

            fromLayout = itemView.findViewById(R.id.from_layout);
            toLayout = itemView.findViewById(R.id.to_layout);

            fromDayView = (TextView) itemView.findViewById(R.id.from_month_day);
            fromYearView = (TextView) itemView.findViewById(R.id.from_year);

            toDayView = (TextView) itemView.findViewById(R.id.to_month_day);
            toYearView = (TextView) itemView.findViewById(R.id.to_year);

            updateFromView();
            updateToView();

            // Reports the current range on every bind, including the initial today-to-today range.
            onDataSelected();

            // Stores the picked start and redraws it; the range is reported only when an end date
            // exists.
            mFromListener = new ChoiceDayWindow.OnChoiceDayListener() {
                @Override
                public void onChoice(ChoiceDayWindow window, int year, int month, int day) {
                    mFromYear = year;
                    mFromMonth = month;
                    mFromDay = day;
                    updateFromView();
                    if(hasToDate()) {
                        onDataSelected();
                    }
                }
            };

            // Mirror of mFromListener for the end date, reporting only when a start date exists.
            mToListener = new ChoiceDayWindow.OnChoiceDayListener() {
                @Override
                public void onChoice(ChoiceDayWindow window, int year, int month, int day) {

                    mToYear = year;
                    mToMonth = month;
                    mToDay = day;

                    updateToView();
                    if(hasFromDate()) {
                        onDataSelected();
                    }
                }
            };

            fromLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // If an end date exists and today is past it, the start may not be later than
                    // the end date and the picker opens on that date; otherwise the limit is today
                    // and the picker opens on today.
                    if(hasToDate() && isAfterToDate(mYear,mMonth, mDay)) {
                        mChoiceDayWindow.setMaxDate(mToYear, mToMonth, mToDay, PetStringUtil.getString(R.string.can_not_latter_than_end_time));
                        // Both branches pass zeros and an empty message for the minimum.
                        mChoiceDayWindow.setMinDate(0, 0, 0, "");
                        mChoiceDayWindow.show((View)itemView.getParent(), mToYear, mToMonth, mToDay);
                    } else {
                        mChoiceDayWindow.setMaxDate(mYear, mMonth, mDay, PetStringUtil.getString(R.string.can_not_latter_than_today));
                        mChoiceDayWindow.setMinDate(0, 0, 0, "");
                        mChoiceDayWindow.show((View)itemView.getParent(), mYear, mMonth, mDay);
                    }
                    mChoiceDayWindow.setOnChoiceDayListener(mFromListener);
                }
            });

            toLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // The end may not be earlier than the start when one is set; the upper limit
                    // is always today and the picker always opens on today.
                    if(hasFromDate()) {
                        mChoiceDayWindow.setMinDate(mFromYear, mFromMonth, mFromDay, PetStringUtil.getString(R.string.can_not_sooner_than_start_time));
                    } else {
                        mChoiceDayWindow.setMinDate(0, 0, 0, "");
                    }
                    mChoiceDayWindow.setMaxDate(mYear, mMonth, mDay, PetStringUtil.getString(R.string.can_not_latter_than_today));
                    mChoiceDayWindow.setOnChoiceDayListener(mToListener);
                    mChoiceDayWindow.show((View)itemView.getParent(), mYear, mMonth, mDay);
                }
            });
        }
    }
}
