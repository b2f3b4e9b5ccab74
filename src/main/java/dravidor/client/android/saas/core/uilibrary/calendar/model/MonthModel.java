/*
 * Epoxy model for a month picker that shows one year at a time. It tracks the year on screen
 * (mYear), the selected year and month, and the current year and month, which are captured once in
 * static fields. The left and right arrows move the displayed year. Tapping a month that is not
 * after the current month selects it in the displayed year and reports (year, month) through
 * OnMonthListener; CalendarModelManager turns that into a millisecond range.
 */
package dravidor.client.android.saas.core.uilibrary.calendar.model;

import android.view.View;
import android.widget.TextView;

import fanying.client.android.uilibrary.utils.OnClickListener;
import fanying.client.android.utils.TimeUtils;

import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.calendar.YCMonthView;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public class MonthModel extends YCEpoxyModelWithHolder<MonthModel.MonthHolder> {

    /**
     * The current year and month are captured once when the class loads and are not updated later,
     * so every instance compares against the same values.
     */
    private static final int YEAR = TimeUtils.getYear(System.currentTimeMillis());
    private static final int MONTH = TimeUtils.getMonth(System.currentTimeMillis());

    private OnMonthListener mListener;
    private int mYear = YEAR;

    private int mSelectedYear = mYear;
    /**
     * The selection starts at the current month of the current year.
     */
    private int mSelectedMonth = TimeUtils.getMonth(System.currentTimeMillis());

    public void invalidateMonthView() {
        MonthHolder holder = getHolder();
        if (holder != null) {
            holder.monthView.invalidate();
        }
    }

    public void setOnMonthListener(OnMonthListener listener) {
        mListener = listener;
    }

    /**
     * Ignored until a holder is bound; otherwise jumps the display and the selection back to the
     * current month and reports it.
     */
    public void selectCurrentMonth() {
        MonthHolder holder = getHolder();
        if (holder != null) {
            mYear = YEAR;
            mSelectedYear = YEAR;
            mSelectedMonth = TimeUtils.getMonth(System.currentTimeMillis());
            holder.updateCalendar();
            holder.monthView.invalidate();
            if (mListener != null) {
                mListener.onDataSelected(mSelectedYear, mSelectedMonth);
            }
        }
    }

    @Override
    protected MonthHolder createNewHolder() {
        return new MonthHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_month_layout;
    }

    class MonthHolder extends YCEpoxyHolder {
        YCMonthView monthView;
        View left;
        View right;
        TextView mDateView;

        TextView mCurrentMonthView;

        private String getDateString() {
            return String.format(PetStringUtil.getString(R.string.year_format), mYear);
        }

        private void updateCalendar() {
            mDateView.setText(getDateString());
            monthView.invalidate();
        }

        private void onDataSelected(int year, int month) {
            mSelectedYear = year;
            mSelectedMonth = month;
            checkMonthView();

            if (mListener != null) {
                mListener.onDataSelected(year, month);
            }
        }

        private void checkMonthView() {
            // The current-month button is hidden only when the current month is selected and the
            // current year is on screen.
            mCurrentMonthView.setVisibility(isCurrentMonth(mSelectedYear, mSelectedMonth) && isCurrentYear()
                    ? View.GONE : View.VISIBLE);
        }

        private boolean isCurrentYear() {
            return mYear == YEAR;
        }

        private boolean isCurrentMonth(int year, int month) {
            return YEAR == year && MONTH == month;
        }

        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            monthView = (YCMonthView) itemView.findViewById(R.id.month_view);
            mDateView = (TextView) itemView.findViewById(R.id.date);
            left = itemView.findViewById(R.id.left);
            right = itemView.findViewById(R.id.right);
            mCurrentMonthView = (TextView) itemView.findViewById(R.id.current_month);
            mCurrentMonthView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectCurrentMonth();
                }
            });
            updateCalendar();
            // Each bind reports the stored selection to the listener, as DayModel does for its
            // day.
            onDataSelected(mSelectedYear, mSelectedMonth);

            left.setOnClickListener(new OnClickListener() {
                @Override
                public void onSafeClick(View view) {
                    // Only the displayed year changes and the selection stays. isSelected
                    // highlights the selection again only when its year is back on screen.
                    mYear = mYear - 1;
                    checkMonthView();
                    updateCalendar();
                }
            });

            right.setOnClickListener(new OnClickListener() {
                @Override
                public void onSafeClick(View view) {
                    mYear = mYear + 1;
                    checkMonthView();
                    updateCalendar();
                }
            });

            monthView.setMonthListener(new YCMonthView.MonthListener() {
                @Override
                public void onDateSelect(int month) {
                    // Months after the current month are never selectable, while the current month
                    // is selectable even without data. The chosen month takes the displayed year.
                    if (hasData(month) || isCurrentMonth(month)) {
                        onDataSelected(mYear, month);
                    }
                }

                @Override
                public boolean hasData(int month) {
                    if (mListener != null) {
                        // Data is checked at the first day of the month, and future months are
                        // rejected before the listener is asked.
                        return isBeforeCurrentMonth(month) &&
                                mListener.hasData(TimeUtils.getMillsFromDate(mYear, month, 1));
                    }
                    return isBeforeCurrentMonth(month);
                }

                @Override
                public boolean isSelected(int month) {
                    return mSelectedYear == mYear
                            && mSelectedMonth == month;
                }

                @Override
                public boolean isCurrentMonth(int month) {
                    return MonthHolder.this.isCurrentMonth(mYear, month);
                }
            });
        }

    }

    private boolean isBeforeCurrentMonth(int month) {
        // Every month of an earlier year counts, no month of a later year does, and in the current
        // year only months up to MONTH count; for example, with MONTH 5, month 5 passes and month
        // 6 fails.
        return mYear < YEAR || (mYear == YEAR && month <= MONTH);
    }


    /**
     * hasData receives the start of a month in milliseconds.
     */
    public interface OnMonthListener {
        boolean hasData(long from);

        void onCalendarDateChange(long from, long end);

        void onDataSelected(int year, int month);
    }
}
