/*
 * Drives the month popup through its own picker and done button rather than through the listener.
 * The window is shown over a host's list, found again through Robolectric's record of the latest
 * popup, and its picker is set by option indexes. The listener only collects what it is handed, so
 * an empty list proves a refused choice never reached it.
 */
package dravidor.client.android.saas.core.uilibrary.publicview;

import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.EpoxyTestHost;
import fanying.client.android.uilibrary.picker.CharacterPickerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The month picker of the worker's sale list: a future month is refused, the chosen month is
 * handed on 1-based.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChoiceMonthWindowTest {

    @Test
    public void futureMonthIsRefusedAndTheChosenMonthHandedOn() {
        EpoxyTestHost host = new EpoxyTestHost();
        // Shown before the window is built, since its activity supplies the string and the
        // context, and its recyclerView is the anchor used below.
        host.show(null, null);
        final List<Integer> chosen = new ArrayList<>();
        String tip = host.activity.getString(R.string.can_not_select_future_time);
        ChoiceMonthWindow window = new ChoiceMonthWindow(host.activity, tip);
        window.setOnChoiceDayListener(new ChoiceMonthWindow.OnChoiceDayListener() {
            @Override
            public void onChoice(ChoiceMonthWindow choiceDayWindow, int year, int month) {
                // Year and month are stored flat, so one accepted choice leaves exactly [year,
                // month] in the list.
                chosen.add(year);
                chosen.add(month);
            }
        });
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Calendar months are 0-based, so 1 is added; the window is shown with the 1-based month.
        int month = now.get(Calendar.MONTH) + 1;
        window.show(host.recyclerView, year, month);
        EpoxyTestHost.settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        CharacterPickerView picker = (CharacterPickerView) popup.getContentView().findViewById(R.id.picker);

        // Cloning and adding one month rolls the year over: in December 2024 the choice becomes
        // year index 2025 - MIN_YEAR and month index 0.
        Calendar next = (Calendar) now.clone();
        next.add(Calendar.MONTH, 1);
        // Picker options are indexes: the year's offset from MIN_YEAR and the 0-based Calendar
        // month.
        picker.setSelectOptions(next.get(Calendar.YEAR) - ChoiceMonthWindow.MIN_YEAR, next.get(Calendar.MONTH));
        EpoxyTestHost.click(popup.getContentView().findViewById(R.id.done));
        // A refused choice shows the tip passed to the constructor, calls no listener and keeps
        // the popup open for another pick.
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
        assertTrue(chosen.isEmpty());
        assertTrue(popup.isShowing());

        // The current month itself is allowed.
        picker.setSelectOptions(year - ChoiceMonthWindow.MIN_YEAR, month - 1);
        // Accepted: the listener gets the same 1-based month the window was shown with, and the
        // popup closes.
        EpoxyTestHost.click(popup.getContentView().findViewById(R.id.done));
        assertEquals(Arrays.asList(year, month), chosen);
        assertFalse(popup.isShowing());
    }
}
