/*
 * Drives CalendarModelManager through its day, month and range labels. Each date pair the listener
 * receives is recorded in mSelections. A selection is compared with local midnights built from
 * mToday, which is fixed when the test is built, and rows are looked up by id in the host's
 * RecyclerView. pick opens the popup for one end of the range, sets the picker to a day and taps
 * done. The test then checks whether the popup closed, which toast appeared, and whether a new
 * selection was added.
 */
package dravidor.client.android.saas.core.uilibrary.calendar.model;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadMoreModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadingModel;
import dravidor.client.android.saas.core.uilibrary.epoxy.EpoxyTestHost;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyAdapter;
import fanying.client.android.uilibrary.picker.CharacterPickerView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The day / month / range calendar above the statistic screens: which dates each mode hands to
 * the loader, and the range picker's bounds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h2000dp")
public class CalendarModelManagerTest {

    private EpoxyTestHost mHost;
    /**
     * Holds one {from, end} pair per listener call, in call order. The last pair is the one the
     * assertions check.
     */
    private final List<long[]> mSelections = new ArrayList<>();
    private TextView mDayLabel;
    private TextView mMonthLabel;
    private TextView mRangeLabel;
    /**
     * Read once, so every expected day and month in a test is worked out from the same instant.
     */
    private final Calendar mToday = Calendar.getInstance();

    @Before
    public void setUp() {
        mHost = new EpoxyTestHost();
        // The manager receives this layout, which holds the three labels with the ids it uses. The
        // host then shows the layout above the list.
        LinearLayout controller = new LinearLayout(mHost.activity);
        mDayLabel = label(controller, R.id.day_label, "日");
        mMonthLabel = label(controller, R.id.month_label, "月");
        mRangeLabel = label(controller, R.id.range_label, "自定义");
        CalendarModelManager manager = new CalendarModelManager(controller);
        manager.setOnCalendarSelectedListener(new CalendarModelManager.OnCalendarSelectedListener() {
            @Override
            public void onDateSelected(long from, long end) {
                mSelections.add(new long[]{from, end});
            }
        });
        YCEpoxyAdapter adapter = new YCEpoxyAdapter(new LoadingModel(), new LoadMoreModel());
        // The adapter is set before show, so the calendar rows are already in place on the first
        // settle.
        manager.setAdapter(adapter);
        mHost.show(controller, adapter);
    }

    private TextView label(LinearLayout parent, int id, String text) {
        TextView view = new TextView(mHost.activity);
        view.setId(id);
        view.setText(text);
        parent.addView(view);
        return view;
    }

    /**
     * Local midnight of a day, offset from today by days.
     */
    private long day(int offsetDays) {
        // A clone is used so mToday stays unchanged. add moves across month and year ends, so an
        // offset of -3 on the 1st lands in the previous month.
        Calendar calendar = (Calendar) mToday.clone();
        calendar.add(Calendar.DAY_OF_MONTH, offsetDays);
        return midnight(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * clear() zeroes the time fields, so the result is local midnight. The lenient Calendar also
     * rolls an out-of-range month forward: month0 12 gives January 1 of the following year.
     */
    private static long midnight(int year, int month0, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month0, day);
        return calendar.getTimeInMillis();
    }

    private void assertLastSelection(long from, long end) {
        assertFalse(mSelections.isEmpty());
        assertArrayEquals(new long[]{from, end}, mSelections.get(mSelections.size() - 1));
    }

    /**
     * Returns null when the row is not currently laid out in the list. The tests use that to tell
     * which calendar view is showing.
     */
    private View shownRow(int id) {
        EpoxyTestHost.settle();
        return mHost.recyclerView.findViewById(id);
    }

    @Test
    public void eachModeHandsOnItsDates() {
        int year = mToday.get(Calendar.YEAR);
        int month0 = mToday.get(Calendar.MONTH);
        // Day mode reports a selection at setup: today's midnight with an end of 0.
        assertLastSelection(day(0), 0);
        assertNotNull(shownRow(R.id.calendar_view));
        assertNull(shownRow(R.id.month_view));

        // Month: first of the month up to the first of the next one.
        EpoxyTestHost.click(mMonthLabel);
        // For December, month0 + 1 is 12, and midnight rolls it into the next year.
        assertLastSelection(midnight(year, month0, 1), midnight(year, month0 + 1, 1));
        assertNotNull(shownRow(R.id.month_view));
        assertNull(shownRow(R.id.calendar_view));

        // Range after month: the whole month, both ends inclusive days.
        EpoxyTestHost.click(mRangeLabel);
        // The range ends on the month's last day, for example 30 for a 30-day month, and not on
        // the first day of the next month.
        int lastDay = mToday.getActualMaximum(Calendar.DAY_OF_MONTH);
        assertLastSelection(midnight(year, month0, 1), midnight(year, month0, lastDay));
        String dayFormat = mHost.activity.getString(R.string.date_format_2);
        // date_format_2 is given the month numbered from 1, and then the day.
        assertEquals(String.format(dayFormat, month0 + 1, 1), text(R.id.from_month_day));
        assertEquals(String.format(dayFormat, month0 + 1, lastDay), text(R.id.to_month_day));

        // Back to day: today again; range after day: today to today.
        EpoxyTestHost.click(mDayLabel);
        assertLastSelection(day(0), 0);
        EpoxyTestHost.click(mRangeLabel);
        // Switching to range from day mode starts with both ends on today.
        assertLastSelection(day(0), day(0));
    }

    private String text(int id) {
        return ((TextView) shownRow(id)).getText().toString();
    }

    /**
     * Opens the range end's picker, turns it to the day offsetDays from today and taps done.
     */
    private PopupWindow pick(int layoutId, int offsetDays) {
        // The manager has to show the popup before it can be read as the latest popup window.
        EpoxyTestHost.click(shownRow(layoutId));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Calendar calendar = (Calendar) mToday.clone();
        calendar.add(Calendar.DAY_OF_MONTH, offsetDays);
        CharacterPickerView picker = (CharacterPickerView) popup.getContentView().findViewById(R.id.picker);
        // The picker options are the year counted from 1900, the zero-based month, and the day
        // minus one, so the 7th of a month is index 6.
        picker.setSelectOptions(calendar.get(Calendar.YEAR) - 1900, calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH) - 1);
        EpoxyTestHost.click(popup.getContentView().findViewById(R.id.done));
        return popup;
    }

    @Test
    public void rangeEndsStayInOrderAndNotAfterToday() {
        EpoxyTestHost.click(mRangeLabel);
        assertLastSelection(day(0), day(0));
        // After this point each accepted pick adds one selection, and a refused pick adds none.
        int count = mSelections.size();

        // A valid start closes the popup and sends the new range, which keeps the earlier end.
        assertFalse(pick(R.id.from_layout, -3).isShowing());
        assertLastSelection(day(-3), day(0));

        // Tomorrow as the start: refused with the tip, the window stays open.
        PopupWindow popup = pick(R.id.from_layout, 1);
        assertTrue(popup.isShowing());
        assertEquals(mHost.activity.getString(R.string.can_not_latter_than_today), ShadowToast.getTextOfLatestToast());
        // Only the accepted -3 pick added a selection. The refused pick for tomorrow did not.
        assertEquals(count + 1, mSelections.size());
        // The refused popup is still open, so it is closed by hand before the next pick.
        popup.dismiss();

        // An end before the start is refused; the start day itself is a valid end.
        popup = pick(R.id.to_layout, -5);
        assertTrue(popup.isShowing());
        assertEquals(mHost.activity.getString(R.string.can_not_sooner_than_start_time), ShadowToast.getTextOfLatestToast());
        popup.dismiss();
        pick(R.id.to_layout, -3);
        // An end equal to the start is accepted, which gives a one-day range.
        assertLastSelection(day(-3), day(-3));
    }
}
