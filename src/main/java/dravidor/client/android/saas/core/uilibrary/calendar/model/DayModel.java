/*
 * Epoxy model for a month calendar of days that can be collapsed to one row or expanded to the
 * whole month. It keeps three pieces of date state: today (mYear, mMonth, mDay), the selected day
 * (mSelect*), and mCalendar for the month on screen, which the arrows move independently of the
 * selection. The holder binds the views, wires the arrows, the expand toggle and the today button,
 * and answers YcCalendarView's questions about today, selection and data. Picks and height changes
 * go out through OnDayListener. Only days up to and including today, and that the listener reports
 * as having data, can be selected, with today itself always allowed.
 */
package dravidor.client.android.saas.core.uilibrary.calendar.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fanying.client.android.uilibrary.utils.OnClickListener;
import fanying.client.android.utils.TimeUtils;

import java.util.Calendar;

import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.calendar.YcCalendarView;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public class DayModel extends YCEpoxyModelWithHolder<DayModel.DayHolder> {
    private OnDayListener mListener;

    /**
     * Today's date as captured by the last resetDate; nothing else refreshes it.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Selected day; it starts as today and changes only through resetDate or a calendar tap that
     * passes the data check.
     */
    private int mSelectYear;
    private int mSelectMonth;
    private int mSelectDay;

    /**
     * Month currently displayed; the left and right arrows shift it by one month without touching
     * the selection.
     */
    private Calendar mCalendar;

    public DayModel() {
        resetDate();
    }

    /**
     * Recaptures the current time for today, the selection and the displayed month together, so
     * afterwards all three point to the same day.
     */
    private void resetDate() {
        mCalendar = Calendar.getInstance();
        long mills = System.currentTimeMillis();
        mCalendar.setTimeInMillis(mills);
        mYear = TimeUtils.getYear(mills);
        mMonth = TimeUtils.getMonth(mills);
        mDay = TimeUtils.getDay(mills);

        mSelectYear = mYear;
        mSelectMonth = mMonth;
        mSelectDay = mDay;
    }

    public void invalidateCalendar() {
        DayHolder holder = getHolder();
        if (holder != null) {
            holder.calendarView.invalidate();
        }
    }

    @Override
    protected DayHolder createNewHolder() {
        return new DayHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_day_layout;
    }

    public void setOnDayListener(OnDayListener listener) {
        mListener = listener;
    }

    /**
     * Does nothing until a holder is bound; otherwise moves the display and the selection back to
     * today and reports it.
     */
    public void selectToday() {
        DayHolder holder = getHolder();
        if (holder != null) {
            resetDate();
            holder.updateCalendar();
            holder.onDataSelect(mYear, mMonth, mDay);
        }

    }

    class DayHolder extends YCEpoxyHolder {
        boolean mExpand;
        YcCalendarView calendarView;

        TextView mCurrentDayView;
        TextView mDateView;
        View expand;
        View right;
        View left;

        private void updateCalendar() {
            // Calendar.MONTH counts from 0, so one is added before the month is passed to the
            // view.
            calendarView.updateData(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1);
            mDateView.setText(getDateString(mCalendar));
            calendarView.invalidate();
        }

        private void onDataSelect(int year, int month, int day) {
            if (mListener != null) {
                // The listener receives the day as milliseconds from TimeUtils.getMillsFromDate.
                mListener.onDataSelected(TimeUtils.getMillsFromDate(year, month, day));
            }
            checkTodayView();
            calendarView.invalidate();
        }

        private boolean isToday(int year, int month, int day) {
            return mYear == year && mMonth == month && mDay == day;
        }

        private boolean hasExpand() {
            return mExpand;
        }

        private void setExpand(boolean isExpand) {
            mExpand = isExpand;
        }

        private void checkTodayView() {
            // The today button is hidden only when the displayed month is today's month and the
            // selected day is today; after navigating to another month it shows again even if
            // today is still selected.
            mCurrentDayView.setVisibility(isCurrentMonth() && isToday(mSelectYear, mSelectMonth, mSelectDay) ? View.GONE : View.VISIBLE);
        }

        private boolean isCurrentMonth() {
            if (mCalendar == null) {
                return false;
            }
            // Compares the displayed month, not the selected one, with today's month.
            return mCalendar.get(Calendar.YEAR) == mYear && (mCalendar.get(Calendar.MONTH) + 1 == mMonth);
        }

        private void expandCalendar(YcCalendarView calendarView) {
            setExpand(true);
            updateCalendarHeight(hasExpand());
            calendarView.setVerticalOffset(0);
            ((ImageView) expand.findViewById(R.id.icon)).setRotation(180);
        }

        private void unExpandCalendar(YcCalendarView calendarView) {
            setExpand(false);
            updateCalendarHeight(hasExpand());
            // When collapsed, the view scrolls to the row of today's day number: offset =
            // getRowByDay(mDay) times item height, so for example row 2 with 40 px items gives 80.
            calendarView.setVerticalOffset((calendarView.getRowByDay(mDay)) * calendarView.getCalendarItemHeight());
            ((ImageView) expand.findViewById(R.id.icon)).setRotation(0);
        }


        /**
         * The calendar gets its full height when expanded and one row when collapsed. The listener
         * call lets CalendarModelManager rebind this model so the list takes up the new height.
         */
        private void updateCalendarHeight(boolean hasExpand) {
            if (hasExpand) {
                calendarView.setCalendarTotalHeight();
            } else {
                calendarView.setCalendarSingleLineHeight();
            }
            if (mListener != null) {
                mListener.onCalendarHeightChange();
            }
        }


        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);

            expand = itemView.findViewById(R.id.expand);
            calendarView = (YcCalendarView) itemView.findViewById(R.id.calendar_view);
            mDateView = (TextView) itemView.findViewById(R.id.date);
            mCurrentDayView = (TextView) itemView.findViewById(R.id.current_day);
            left = itemView.findViewById(R.id.left);
            right = itemView.findViewById(R.id.right);

            initCalendar();
        }

        private void initCalendar() {
            mCurrentDayView.setOnClickListener(new OnClickListener() {
                @Override
                public void onSafeClick(View view) {
                    selectToday();
                }
            });

            updateCalendar();
            // mExpand starts false, so a fresh bind is collapsed and scrolled to the row holding
            // today's day number.
            calendarView.setVerticalOffset((calendarView.getRowByDay(mDay)) * calendarView.getCalendarItemHeight());
            // Each bind reports the selected day to the listener.
            onDataSelect(mSelectYear, mSelectMonth, mSelectDay);

            expand.setOnClickListener(new OnClickListener() {
                @Override
                public void onSafeClick(View view) {
                    if (!hasExpand()) {
                        expandCalendar(calendarView);
                    } else {
                        unExpandCalendar(calendarView);
                    }
                }
            });

            left.setOnClickListener(new OnClickListener() {
                @Override
                public void onSafeClick(View view) {
                    mCalendar.add(Calendar.MONTH, -1);
                    updateCalendar();
                    checkTodayView();
                    // An expanded calendar asks again for its full height for the newly displayed
                    // month; a collapsed one keeps its single-row height and offset.
                    if (hasExpand()) {
                        updateCalendarHeight(true);
                    }
                }
            });
            right.setOnClickListener(new OnClickListener() {
                @Override
                public void onSafeClick(View view) {
                    mCalendar.add(Calendar.MONTH, 1);
                    updateCalendar();
                    checkTodayView();
                    if (hasExpand()) {
                        updateCalendarHeight(true);
                    }
                }
            });
            calendarView.setCalendarListener(new YcCalendarView.CalendarListener() {

                @Override
                public void onDateSelect(int year, int month, int day) {
                    // Taps are ignored unless the day has data or is today; today passes even when
                    // the listener reports no data for it.
                    if (hasData(year, month, day) || isToday(year, month, day)) {
                        mSelectYear = year;
                        mSelectMonth = month;
                        mSelectDay = day;
                        onDataSelect(year, month, day);
                    }
                }

                @Override
                public boolean isToday(int year, int month, int day) {
                    return year == mYear && mMonth == month && mDay == day;
                }

                @Override
                public boolean isSelected(int year, int month, int day) {
                    return mSelectYear == year && mSelectMonth == month && mSelectDay == day;
                }

                @Override
                public boolean hasData(int year, int month, int day) {
                    if (mListener != null) {
                        // Future days never count as having data, whatever the listener says. With
                        // CalendarModelManager's listener, which always answers true, every day up
                        // to today qualifies.
                        return isBeforeToday(year, month, day) &&
                                mListener.hasData(TimeUtils.getMillsFromDate(year, month, day));
                    }
                    return isBeforeToday(year, month, day);
                }
            });
        }
    }

    /**
     * Formats the year and month of the given calendar with the date_format string resource.
     */
    private String getDateString(Calendar calendar) {
        return String.format(PetStringUtil.getString(R.string.date_format)
                , calendar.get(Calendar.YEAR)
                , (calendar.get(Calendar.MONTH) + 1));
    }

    /**
     * True for any day up to and including today, comparing years first, then months, then days.
     * For example, with today as month 5 day 10 of the current year, (5, 10) and (4, 30) are true
     * and (5, 11) is false.
     */
    private boolean isBeforeToday(int year, int month, int day) {

        if (year < mYear) {
            return true;
        } else if (year == mYear) {
            if (month < mMonth) {
                return true;
            } else if (month == mMonth) {
                return day <= mDay;
            }
        }

        return false;
    }

    /**
     * hasData receives the start of a day in milliseconds. onCalendarHeightChange follows every
     * expand, every collapse, and every arrow move while expanded.
     */
    public interface OnDayListener {
        boolean hasData(long from);

        void onCalendarDateChange(long from, long end);

        void onCalendarHeightChange();

        void onDataSelected(long timeMills);
    }

}
