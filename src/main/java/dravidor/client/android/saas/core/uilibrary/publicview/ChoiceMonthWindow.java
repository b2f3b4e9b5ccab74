/*
 * A full-screen popup that lets the user pick a year and a month from a two-column picker and
 * reports the choice only if it passes validation. The constructor inflates the layout, builds the
 * PopupWindow and wires the cancel, outside-tap and done handlers. show() refills the shared year
 * and month label lists from the scroll range, hands them to the picker, then dims the background
 * and selects the starting position after a short delay. The done handler turns picker indexes
 * into a year and a month and checks them in order: not in the future (only when a tip string was
 * given), then the max date, then the min date. On a failed check it shows the matching tip as a
 * toast; otherwise it calls the listener and dismisses. setMaxDate and setMinDate take effect only
 * if called before done is pressed.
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
 * 选择年月窗
 */
public class ChoiceMonthWindow {
    /**
     * Default inclusive year range for the picker, used by the two shorter constructors.
     */
    public static final int MIN_YEAR = 1900;
    public static final int MAX_YEAR = 2100;
    private static final int MIN_MONTH = 1;
    private static final int MAX_MONTH = 12;

    /**
     * Static, so every instance shares these lists; each show() clears and refills them, so they
     * hold the range of the most recent call.
     */
    private static List<String> sYearItems = new ArrayList<>();
    private static List<List<String>> sMonthItems = new ArrayList<>();

    private Context mContext;
    private View mContentView;
    private PopupWindow mPopupWindow;

    private CharacterPickerView mCommonPicker;//通用选择器

    /**
     * Zero means no bound: the done handler applies a max or min check only when both its year and
     * month are positive.
     */
    private int mMaxYear = 0;
    private int mMaxMonth = 0;
    private int mMinYear = 0;
    private int mMinMonth = 0;
    private String mChoiceMaxDateTipString;
    private String mChoiceMinDateTipString;
    private String mChoiceFutureTimeTipString;
    /**
     * Starting selection; the constructor replaces it with today's year and month, and show()
     * replaces it again when given a valid date.
     */
    private int mCurrentYear = 1990;
    private int mCurrentMonth = 1;

    /**
     * Inclusive year range of the picker's first column; year index 0 is mMinScrollYear.
     */
    private int mMaxScrollYear;
    private int mMinScrollYear;

    private OnChoiceDayListener mOnChoiceDayListener;

    public ChoiceMonthWindow(Context context) {
        this(context, null, MAX_YEAR, MIN_YEAR);
    }

    public ChoiceMonthWindow(Context context, String choiceFutureTimeTipString) {
        this(context, choiceFutureTimeTipString, MAX_YEAR, MIN_YEAR);
    }

    /**
     * A null choiceFutureTimeTipString turns off the future-date check in the done handler.
     */
    public ChoiceMonthWindow(Context context,
                             String choiceFutureTimeTipString, int maxYear, int minYear) {
        mContext = context;
        initCurrentTime();
        mMaxScrollYear = maxYear;
        mMinScrollYear = minYear;
        mChoiceFutureTimeTipString = choiceFutureTimeTipString;

        mContentView = LayoutInflater.from(mContext).inflate(
                R.layout.choice_day_window, null);
        mPopupWindow = new PopupWindow(mContentView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.Popup_Windowanimation);

        mCommonPicker = (CharacterPickerView) mContentView.findViewById(R.id.picker);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Removes the dim overlay that show() applies after its delay.
                mContentView.setBackgroundColor(0);
            }
        });

        // Tapping the popup's root layout closes it, the same as the cancel button.
        mContentView.findViewById(R.id.pop_root_layout).setOnClickListener(
                new OnNotFastClickListener() {
                    @Override
                    public void onSafeClickNotFast(View v) {
                        dismiss();
                    }
                });

        mContentView.findViewById(R.id.cancel).setOnClickListener(
                new OnNotFastClickListener() {
                    @Override
                    public void onSafeClickNotFast(View v) {
                        dismiss();
                    }
                });

        mContentView.findViewById(R.id.done).setOnClickListener(
                new OnNotFastClickListener() {
                    @Override
                    public void onSafeClickNotFast(View v) {
                        // Picker indexes are zero-based, so year = index + mMinScrollYear and
                        // month = index + 1; with the default range, indexes 124 and 2 give 2024
                        // and March.
                        int[] currentItems = mCommonPicker.getCurrentItems();
                        int year = currentItems[0] + mMinScrollYear;
                        int monthOfYear = currentItems[1] + 1;
                        int dayOfMonth = currentItems[2] + 1;
                        long millis = System.currentTimeMillis();
                        int currentYear = TimeUtils.getYear(millis);
                        int currentMonth = TimeUtils.getMonth(millis);
                        int currentDay = TimeUtils.getDay(millis);
                        // Compares year, then month, then day against today; if today is
                        // 2024-05-10, choosing 2024-06 shows the future tip.
                        if (mChoiceFutureTimeTipString != null
                                && (year > currentYear ||
                                (year == currentYear && monthOfYear > currentMonth)
                                || (year == currentYear && currentMonth == monthOfYear && dayOfMonth > currentDay))) {
                            ToastUtils.show(BaseApplication.app, mChoiceFutureTimeTipString);
                        } else if (mMaxYear > 0 && mMaxMonth > 0
                                && (year > mMaxYear
                                || (year == mMaxYear && monthOfYear > mMaxMonth))) {
                            // Reached when the choice is past the bound from setMaxDate; with a
                            // max of 2023-12, choosing 2024-01 lands here.
                            ToastUtils.show(BaseApplication.app, mChoiceMaxDateTipString);
                        } else if (mMinYear > 0 && mMinMonth > 0
                                && (year < mMinYear || (year == mMinYear && monthOfYear < mMinMonth))) {
                            // Reached when the choice is before the bound from setMinDate; with a
                            // min of 2020-03, choosing 2020-02 lands here.
                            ToastUtils.show(BaseApplication.app, mChoiceMinDateTipString);
                        } else {
                            if (mOnChoiceDayListener != null) {
                                // Only a choice that passed every check reaches the listener, and
                                // the window then closes.
                                mOnChoiceDayListener.onChoice(ChoiceMonthWindow.this, year, monthOfYear);
                            }
                            dismiss();
                        }
                    }
                });
    }

    private void initCurrentTime() {
        final long currentTime = System.currentTimeMillis();
        mCurrentYear = TimeUtils.getYear(currentTime);
        mCurrentMonth = TimeUtils.getMonth(currentTime);
    }

    /**
     * A year or month of zero or less leaves the max check off; the tip string is shown as a toast
     * when the choice goes past the bound.
     */
    public void setMaxDate(int year, int month, String choiceMaxDateTipString) {
        mMaxYear = year;
        mMaxMonth = month;
        mChoiceMaxDateTipString = choiceMaxDateTipString;
    }

    public void setMinDate(int year, int month, String choiceMinDateTipString) {
        mMinYear = year;
        mMinMonth = month;
        mChoiceMinDateTipString = choiceMinDateTipString;
    }

    /**
     * month is 1-based, as computed in the done handler.
     */
    public interface OnChoiceDayListener {
        void onChoice(ChoiceMonthWindow choiceDayWindow, int year, int month);
    }

    public void setOnChoiceDayListener(OnChoiceDayListener listener) {
        mOnChoiceDayListener = listener;
    }

    /**
     * currentYear and currentMonth set the starting selection only when they fall inside the
     * scroll range and in 1..12; otherwise the stored values, today's by default, are used.
     */
    public void show(View parent, final int currentYear, final int currentMonth) {
        sYearItems.clear();
        sMonthItems.clear();
        // Adds one year label per year in the inclusive range, each with month labels "1" to "12";
        // the default 1900–2100 range gives 201 years.
        for (int i = mMinScrollYear; i <= mMaxScrollYear; i++) {
            sYearItems.add(String.valueOf(i));
            List<String> temp = new ArrayList<>();
            List<List<String>> dayList = new ArrayList<>();
            for (int j = MIN_MONTH; j <= MAX_MONTH; j++) {
                temp.add(String.valueOf(j));

                List<String> dayItems = new ArrayList<>();
                Calendar calendar = Calendar.getInstance();
                calendar.set(i, j - 1, 1);
                dayList.add(dayItems);
            }
            sMonthItems.add(temp);
        }
        // The month list at index i belongs to the year at index i, so both lists must be built
        // together.
        mCommonPicker.setPicker(sYearItems, sMonthItems);

        if (currentYear >= mMinScrollYear && currentYear <= mMaxScrollYear && currentMonth >= 1 && currentMonth <= 12) {
            mCurrentYear = currentYear;
            mCurrentMonth = currentMonth;
        }


        // The popup opens transparent; the translucent dim is applied only once the delayed task
        // runs.
        mContentView.setBackgroundColor(0);
        // Any exception thrown while showing the popup or posting the task is caught and ignored.
        try {
            mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
            // After 100 ms the background turns translucent black and the stored year and month
            // become picker indexes.
            mContentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mContentView.setBackgroundColor(0x33000000);
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(currentYear, currentMonth - 1, 1);
                    calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    // Converts back to zero-based indexes; 2024 with a minimum of 1900 gives year
                    // index 124, and month 3 gives index 2.
                    mCommonPicker.setSelectOptions(mCurrentYear - mMinScrollYear, mCurrentMonth - 1);
                }
            }, 100);
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing unless the popup is showing; it clears the dim before closing, and any
     * exception is ignored.
     */
    public void dismiss() {
        try {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mContentView.setBackgroundColor(0);
                mPopupWindow.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
