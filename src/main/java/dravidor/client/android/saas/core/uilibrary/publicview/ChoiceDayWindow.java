/*
 * Shows a full-screen popup with a three-column year, month and day picker and reports the chosen
 * day to a listener. show() rebuilds every column from mMinScrollYear to mMaxScrollYear, giving
 * each month exactly as many days as it really has, then selects the starting day after a short
 * delay. Done runs onDone, which turns the picker's indices back into a date and checks it against
 * today and the optional max and min bounds; the window closes only when the date passes. Bounds
 * and their tips come from setMaxDate and setMinDate and are read on each Done tap, so they can be
 * set before or after show(). Cancel or a tap on the backdrop closes the window without reporting
 * anything.
 */
package dravidor.client.android.saas.core.uilibrary.publicview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import fanying.client.android.uilibrary.picker.CharacterPickerView;
import fanying.client.android.uilibrary.utils.OnNotFastClickListener;
import fanying.client.android.uilibrary.utils.ToastUtils;
import fanying.client.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.saas.R;

/**
 * 选择年月日窗: the year / month / day picker popup. Months are 1-based. The max and min dates are
 * inclusive: the bound itself can be chosen.
 */
public class ChoiceDayWindow {
    /**
     * Default first and last years of the year column; 1900 to 2100 inclusive gives 201 entries.
     */
    public static final int MIN_YEAR = 1900;
    public static final int MAX_YEAR = 2100;

    private Context mContext;
    private View mContentView;
    private PopupWindow mPopupWindow;
    /**
     * The three columns are linked: the month list belongs to the chosen year, and the day list to
     * the chosen year and month.
     */
    private CharacterPickerView mCommonPicker;

    /**
     * A year, month or day of 0 or less leaves that bound off.
     */
    private int mMaxYear;
    private int mMaxMonth;
    private int mMaxDay;
    private int mMinYear;
    private int mMinMonth;
    private int mMinDay;
    /**
     * Toast texts for a day after the max or before the min; each is stored together with its
     * bound by setMaxDate or setMinDate.
     */
    private String mChoiceMaxDateTipString;
    private String mChoiceMinDateTipString;
    /**
     * Null turns off the check that rejects days after today.
     */
    private String mChoiceFutureTimeTipString;

    /**
     * The year column runs from mMinScrollYear to mMaxScrollYear, and year index 0 is
     * mMinScrollYear, so show() subtracts it and onDone adds it back.
     */
    private int mMinScrollYear = MIN_YEAR;
    private int mMaxScrollYear = MAX_YEAR;

    private OnChoiceDayListener mOnChoiceDayListener;

    public ChoiceDayWindow(Context context) {
        this(context, null);
    }

    public ChoiceDayWindow(Context context, String choiceFutureTimeTipString) {
        mContext = context;
        mChoiceFutureTimeTipString = choiceFutureTimeTipString;

        // Inflated without a parent, so the layout root's own size parameters are dropped and the
        // popup size comes from the MATCH_PARENT values below.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.choice_day_window, null);
        mPopupWindow = new PopupWindow(mContentView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        // With a MATCH_PARENT popup there is no outside area; taps on the dim backdrop land on
        // pop_root_layout instead.
        mPopupWindow.setOutsideTouchable(false);
        // Lets the popup take the back key on older Android versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.Popup_Windowanimation);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the dim on every way of closing, including the back key, which closes the
                // PopupWindow directly without going through this class's dismiss().
                mContentView.setBackgroundColor(0);
            }
        });

        mCommonPicker = (CharacterPickerView) mContentView.findViewById(R.id.picker);

        OnNotFastClickListener dismissListener = new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                dismiss();
            }
        };
        // pop_root_layout fills the screen behind the picker, so a tap on the dimmed area closes
        // the window just as Cancel does.
        mContentView.findViewById(R.id.pop_root_layout).setOnClickListener(dismissListener);
        mContentView.findViewById(R.id.cancel).setOnClickListener(dismissListener);
        mContentView.findViewById(R.id.done).setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                onDone();
            }
        });
    }

    /**
     * The first failing check shows its tip and keeps the window open; otherwise the listener gets
     * the day and the window closes.
     */
    private void onDone() {
        // The indices are 0-based in each column; for example, indices {120, 1, 28} with
        // mMinScrollYear 1900 give year 2020, month 2, day 29.
        int[] currentItems = mCommonPicker.getCurrentItems();
        int year = currentItems[0] + mMinScrollYear;
        int month = currentItems[1] + 1;
        int day = currentItems[2] + 1;
        long now = System.currentTimeMillis();
        // The future check runs first, then the max, then the min, so a day that breaks two rules
        // shows only the first tip. A bound is applied only when all three of its parts are above
        // 0, so setMaxDate(2024, 0, 15, tip) leaves the max off.
        if (mChoiceFutureTimeTipString != null
                && compare(year, month, day, TimeUtils.getYear(now), TimeUtils.getMonth(now), TimeUtils.getDay(now)) > 0) {
            ToastUtils.show(BaseApplication.app, mChoiceFutureTimeTipString);
        } else if (mMaxYear > 0 && mMaxMonth > 0 && mMaxDay > 0
                && compare(year, month, day, mMaxYear, mMaxMonth, mMaxDay) > 0) {
            ToastUtils.show(BaseApplication.app, mChoiceMaxDateTipString);
        } else if (mMinYear > 0 && mMinMonth > 0 && mMinDay > 0
                && compare(year, month, day, mMinYear, mMinMonth, mMinDay) < 0) {
            ToastUtils.show(BaseApplication.app, mChoiceMinDateTipString);
        } else {
            // With no listener set, a valid day still closes the window.
            if (mOnChoiceDayListener != null) {
                mOnChoiceDayListener.onChoice(this, year, month, day);
            }
            dismiss();
        }
    }

    /**
     * Compares two dates field by field, year first, and returns -1, 0 or 1; no calendar is needed
     * because the fields are plain numbers, e.g. (2023, 12, 31) against (2024, 1, 1) returns -1 at
     * the year step.
     */
    private static int compare(int year, int month, int day, int otherYear, int otherMonth, int otherDay) {
        if (year != otherYear) {
            return year < otherYear ? -1 : 1;
        }
        if (month != otherMonth) {
            return month < otherMonth ? -1 : 1;
        }
        return day == otherDay ? 0 : (day < otherDay ? -1 : 1);
    }

    /**
     * Month is 1-based, as the picker reports it. The bound only rejects Done taps: the picker can
     * still scroll past it.
     */
    public void setMaxDate(int year, int month, int day, String choiceMaxDateTipString) {
        mMaxYear = year;
        mMaxMonth = month;
        mMaxDay = day;
        mChoiceMaxDateTipString = choiceMaxDateTipString;
    }

    /**
     * Same rules as setMaxDate, but a picked day earlier than this bound is the one rejected.
     */
    public void setMinDate(int year, int month, int day, String choiceMinDateTipString) {
        mMinYear = year;
        mMinMonth = month;
        mMinDay = day;
        mChoiceMinDateTipString = choiceMinDateTipString;
    }

    /**
     * Receives the window itself, so one listener can serve several windows and close or reuse the
     * right one; month and day are 1-based.
     */
    public interface OnChoiceDayListener {
        void onChoice(ChoiceDayWindow window, int year, int month, int day);
    }

    public void setOnChoiceDayListener(OnChoiceDayListener listener) {
        mOnChoiceDayListener = listener;
    }

    /**
     * Opens on the given day; a day outside the picker's years, or an invalid month or day, opens
     * on today.
     */
    public void show(View parent, int year, int month, int day) {
        // The lists are rebuilt on every show; with the default range that is 201 years × 12
        // months = 2412 day lists.
        List<String> yearItems = new ArrayList<>();
        List<List<String>> monthItems = new ArrayList<>();
        List<List<List<String>>> dayItems = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (int y = mMinScrollYear; y <= mMaxScrollYear; y++) {
            yearItems.add(String.valueOf(y));
            List<String> months = new ArrayList<>();
            List<List<String>> daysOfYear = new ArrayList<>();
            for (int m = 1; m <= 12; m++) {
                months.add(String.valueOf(m));
                // clear() resets every calendar field so nothing from the previous pass or from
                // the current time carries over; m - 1 converts to Calendar's 0-based month. For y
                // 2024, m 2 the count is 29.
                calendar.clear();
                calendar.set(y, m - 1, 1);
                int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                List<String> days = new ArrayList<>();
                for (int d = 1; d <= dayCount; d++) {
                    days.add(String.valueOf(d));
                }
                daysOfYear.add(days);
            }
            monthItems.add(months);
            dayItems.add(daysOfYear);
        }
        mCommonPicker.setPicker(yearItems, monthItems, dayItems);

        // The day limit is the real length of that month, so 2023-02-29 fails here and the window
        // opens on today instead.
        if (year < mMinScrollYear || year > mMaxScrollYear || month < 1 || month > 12
                || day < 1 || day > dayItems.get(year - mMinScrollYear).get(month - 1).size()) {
            long now = System.currentTimeMillis();
            year = TimeUtils.getYear(now);
            month = TimeUtils.getMonth(now);
            day = TimeUtils.getDay(now);
        }
        // Final copies are needed because the Runnable below reads them.
        final int selectYear = year;
        final int selectMonth = month;
        final int selectDay = day;

        // Starts transparent and dims after 100 ms, once the popup is on screen.
        mContentView.setBackgroundColor(0);
        try {
            // NO_GRAVITY at 0, 0 with a MATCH_PARENT size covers the window that parent belongs
            // to; if showing throws, the catch swallows it and the popup simply does not appear.
            mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
            mContentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 0x33000000 is black at alpha 0x33, about 20% opacity. The selection is set
                    // here, once the popup has been laid out, together with the dim.
                    mContentView.setBackgroundColor(0x33000000);
                    mCommonPicker.setSelectOptions(selectYear - mMinScrollYear, selectMonth - 1, selectDay - 1);
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the popup is not showing, so onDone, Cancel and the backdrop can all call
     * it freely.
     */
    public void dismiss() {
        try {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mContentView.setBackgroundColor(0);
                mPopupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
