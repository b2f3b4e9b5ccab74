/*
 * Gives the list tests a plain activity with a vertical layout: an optional view on top and a
 * RecyclerView that fills the rest of the screen. A test builds the host, calls show with its
 * adapter, and then reads the screen through shownTexts or recyclerView. settle and click move the
 * main looper on by a fixed time, so posted work and layout are finished before the next check.
 */
package dravidor.client.android.saas.core.uilibrary.epoxy;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import dravidor.client.android.library.BaseApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test host: a plain activity showing an optional view above a RecyclerView, as the list and
 * calendar screens lay them out.
 */
public final class EpoxyTestHost {
    public final Activity activity;
    public final RecyclerView recyclerView;

    public EpoxyTestHost() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The static BaseApplication.app is set to this activity's application before any model
        // code runs.
        BaseApplication.app = activity.getApplication();
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // With no item animator, adapter changes are laid out at once, without animation frames
        // left running.
        recyclerView.setItemAnimator(null);
    }

    /**
     * Puts top (may be null) above the list and attaches the adapter.
     */
    public void show(View top, RecyclerView.Adapter<?> adapter) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        if (top != null) {
            root.addView(top);
        }
        // A height of 0 with weight 1 lets the list take all the height left below the top view.
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        activity.setContentView(root);
        // The adapter is attached only after the content view is set, so the first layout already
        // happens inside the window.
        recyclerView.setAdapter(adapter);
        settle();
    }

    /**
     * Runs posted work and the next frames (layout), moving the clock past click guards.
     */
    public static void settle() {
        // Moves the clock on by 1500 ms each time, so two clicks in a row are never close enough
        // together to be refused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /**
     * Settles before the click so the view is laid out, and again after it so the result is on
     * screen.
     */
    public static void click(View view) {
        settle();
        view.performClick();
        settle();
    }

    /**
     * Texts of the TextViews the user can see in the list, top to bottom.
     */
    public List<String> shownTexts() {
        List<String> texts = new ArrayList<>();
        collect(recyclerView, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible, or has no height, is skipped along with all of its children.
        // A folded or hidden part of a row therefore adds nothing.
        if (view.getVisibility() != View.VISIBLE || view.getHeight() == 0) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (!TextUtils.isEmpty(text)) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            List<View> children = new ArrayList<>();
            for (int i = 0; i < group.getChildCount(); i++) {
                children.add(group.getChildAt(i));
            }
            if (view instanceof RecyclerView) {
                // Row views are not kept in adapter order; the screen order is by position.
                Collections.sort(children, new Comparator<View>() {
                    @Override
                    public int compare(View a, View b) {
                        // The children are ordered by top edge, so the texts follow the rows from
                        // top to bottom.
                        return a.getTop() - b.getTop();
                    }
                });
            }
            for (View child : children) {
                collect(child, texts);
            }
        }
    }
}
