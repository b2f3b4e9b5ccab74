/*
 * Drives the boss list screens under Robolectric by walking view trees and laying views out by
 * hand at a fixed size. list() and find() search depth-first through visible views only, so a
 * hidden tab's list or label is never picked. rows() grows the list page by page until the adapter
 * count stops changing, and row(), tapRow() and the test classes build on it. pickDay(), pull()
 * and the dialler helpers act through Robolectric shadows of the application, its package manager
 * and the activity.
 */
package dravidor.client.android.saas.boss.ui.manage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.PopupWindow;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;

import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.publicview.ChoiceDayWindow;
import fanying.client.android.uilibrary.picker.CharacterPickerView;

import static dravidor.client.android.saas.JobTests.*;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the boss list screens on top of JobTests: scrolling, rows, pickers, pulls. */
public final class ListSteps {
    /**
     * Fixed layout width in pixels for every manual measure; only the height varies from call to
     * call.
     */
    private static final int W = 1080;

    private ListSteps() {
    }

    /** The list on screen (a hidden tab's list is skipped). */
    private static RecyclerView list(View view) {
        // An invisible view hides its whole subtree, so the search stops here and the caller tries
        // the next sibling.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Both the type and the recycler_view id must match; any other RecyclerView is passed over
        // and searched inside as a ViewGroup.
        if (view instanceof RecyclerView && view.getId() == R.id.recycler_view) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView list = list(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** Taps the visible text view under root that shows this text (a chip, a label). */
    public static void tapText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        tap(view);
    }

    /**
     * Depth-first and first match wins: the text must equal the whole shown text, and invisible
     * subtrees are skipped as in list().
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void tapText(Activity activity, String text) {
        tapText(activity.getWindow().getDecorView(), text);
    }

    /** Opens the screen behind a tile of the home (or Me) tab. */
    public static Activity open(Activity main, int tile) {
        tap(main, tile);
        return next(main);
    }

    /**
     * Lays the view out exactly W by height pixels from the origin, so the RecyclerView binds and
     * attaches rows without a drawn frame.
     */
    private static void layout(View v, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, W, height);
    }

    /** Scrolls the list to its end until no more pages come (endless paging), then returns every row's texts. */
    public static List<String> rows(View root) {
        // If no visible list exists under root this is null, and the adapter call below throws
        // NullPointerException.
        RecyclerView list = list(root);
        // Starts at -1 so the loop runs at least once, even for an empty adapter whose count is 0.
        int count = -1;
        // The loop ends when a scroll to the last row brings no new page: e.g. 20 items, scroll,
        // settle, 26 items; the next pass sees 26 again and stops.
        while (count != list.getAdapter().getItemCount()) {
            count = list.getAdapter().getItemCount();
            // Layout on both sides of the scroll: the first gives the list a size to scroll in,
            // the second applies the pending scroll position.
            layout(list, 1920);
            list.scrollToPosition(count - 1);
            layout(list, 1920);
            settle();
        }
        // A very tall layout attaches every row as a child at once, so texts() reads all of them
        // rather than only those a 1920-pixel layout would hold.
        layout(list, 400000);
        List<String> texts = texts(list);
        // Returns the list to the top at normal height so later taps and lookups find the first
        // rows in place.
        list.scrollToPosition(0);
        layout(list, 1920);
        return texts;
    }

    public static List<String> rows(Activity activity) {
        return rows(activity.getWindow().getDecorView());
    }

    /** The list row showing this text. */
    public static View row(View root, String text) {
        RecyclerView list = list(root);
        // Called for its paging side effect; afterwards the list sits at the top at 1920 pixels,
        // so the scan below covers only the rows attached there.
        rows(root);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the row showing this text and returns the screen it opens. */
    public static Activity tapRow(Activity activity, String text) {
        tap(row(activity.getWindow().getDecorView(), text));
        return next(activity);
    }

    /** Picks a day (days from today) in the date window the view opens. */
    public static void pickDay(Activity activity, int id, int days) {
        // The tap is expected to open the date window, which is then read back as the
        // application's latest popup.
        tap(activity, id);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Calendar c = Calendar.getInstance();
        // The target day is today plus days, e.g. -40 is forty days back, with month and year
        // carried by Calendar; the picker options are zero-based: year offset from
        // ChoiceDayWindow.MIN_YEAR, Calendar's month, day of month minus one.
        c.add(Calendar.DAY_OF_MONTH, days);
        ((CharacterPickerView) popup.getContentView().findViewById(R.id.picker)).setSelectOptions(
                c.get(Calendar.YEAR) - ChoiceDayWindow.MIN_YEAR, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) - 1);
        tap(popup.getContentView().findViewById(R.id.done));
    }

    /** Drags the pull-to-refresh view down as a finger does. */
    public static void pull(Activity activity) throws Exception {
        // The view must be a ViewGroup, as the cast further down requires.
        View view = activity.findViewById(R.id.pull_to_refresh);
        long t = SystemClock.uptimeMillis();
        // All events share one timestamp; the moves run from y 120 to 1500 in 20-pixel steps, a
        // 1400-pixel drag below the down point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        for (int y = 120; y <= 1500; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 500, 1500, 0));
        // the end of the spinner's move animation starts the refresh; frames are not drawn here
        ViewGroup group = (ViewGroup) view;
        // Only children with an animation set get onAnimationEnd, called by reflection because
        // View does not expose it publicly.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getAnimation() != null) {
                Method end = View.class.getDeclaredMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(group.getChildAt(i));
            }
        }
        settle();
    }

    /** Lets a dialler answer ACTION_DIAL, as on a phone. */
    public static void installDialer() throws Exception {
        // Registers an activity and an ACTION_DIAL filter with the tel scheme so a dial intent
        // resolves; addActivityIfNotPresent keeps a repeated call from adding the activity twice.
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.Dialer");
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(dialer, filter);
    }

    /** The number of the dial intent the screen started. */
    public static String dialled(Activity activity) {
        // Takes the next started activity from the shadow's queue, so each call consumes one
        // intent, and any other next intent fails the assertion.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null || !Intent.ACTION_DIAL.equals(intent.getAction())) {
            throw new AssertionError("no dial intent but " + intent);
        }
        // For a tel URI the scheme-specific part is the number itself.
        return intent.getData().getSchemeSpecificPart();
    }
}
