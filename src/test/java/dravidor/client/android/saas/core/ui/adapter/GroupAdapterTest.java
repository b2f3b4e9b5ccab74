/*
 * Builds GroupAdapter lists inside an EpoxyTestHost from EmployeeSaleGroupModel rows and their
 * EmployeeSaleSubItemModel children. Every child is created with its group's id. The helpers
 * settle the main looper before they read the screen. shown searches the visible texts, and row
 * finds the RecyclerView child that contains a given text, which is then clicked or checked for
 * its arrow rotation. The second test clears the adapter and uses id 0 again, to check that the
 * new group folds only its own new rows.
 */
package dravidor.client.android.saas.core.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.ui.adaptermodel.ItemModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadMoreModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadingModel;
import dravidor.client.android.saas.core.uilibrary.epoxy.EpoxyTestHost;
import dravidor.client.android.saas.worker.ui.home.data.EmployeeSaleData;
import dravidor.client.android.saas.worker.ui.home.model.EmployeeSaleGroupModel;
import dravidor.client.android.saas.worker.ui.home.model.EmployeeSaleSubItemModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Expandable sale groups as the worker's sale screen builds them: tapping a group row folds or
 * unfolds its own rows only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h2000dp")
public class GroupAdapterTest {

    private EpoxyTestHost mHost;
    private GroupAdapter mAdapter;

    @Before
    public void setUp() {
        mHost = new EpoxyTestHost();
        // The loading and load-more models are passed in, even though these tests only add groups.
        mAdapter = new GroupAdapter(new LoadingModel(), new LoadMoreModel());
        // No view goes above the list here, so the RecyclerView is all that is shown.
        mHost.show(null, mAdapter);
    }

    /**
     * Only the name differs between rows. The amounts are fixed, because the tests look at names
     * and nothing else.
     */
    private static EmployeeSaleData data(final String name) {
        return new EmployeeSaleData() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public int getOriginalAmount() {
                return 1000;
            }

            @Override
            public int getSaleAmount() {
                return 800;
            }
        };
    }

    /**
     * Each child is given the same id as its group row, and expand decides whether the children
     * are shown at first.
     */
    private void addGroup(int id, String name, boolean expand, String... children) {
        List<ItemModel<?>> items = new ArrayList<>();
        for (String child : children) {
            items.add(new EmployeeSaleSubItemModel(id, data(child)));
        }
        mAdapter.addGroupModels(new EmployeeSaleGroupModel(id, data(name)), items, expand);
    }

    /**
     * Matches by suffix, so both a group name and a child row's bulleted text count as a match.
     */
    private boolean shown(String name) {
        EpoxyTestHost.settle();
        for (String text : mHost.shownTexts()) {
            // Child rows show the name after a bullet.
            if (text.endsWith(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The list row (direct child of the RecyclerView) showing the text.
     */
    private View row(String text) {
        EpoxyTestHost.settle();
        ViewGroup list = mHost.recyclerView;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Searches depth-first for an exact match. contentEquals compares the text with the TextView's
     * CharSequence without turning it into a String first.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The expand_icon inside the group's row is at 180 degrees when the group is unfolded and at 0
     * when it is folded.
     */
    private float arrowRotation(String group) {
        return row(group).findViewById(R.id.expand_icon).getRotation();
    }

    @Test
    public void tappingAGroupFoldsAndUnfoldsOnlyItsRows() {
        // Groups 0 and 1 start unfolded and group 2 starts folded, so only 狗粮 is hidden at first.
        addGroup(0, "洗护", true, "洗澡", "美容");
        addGroup(1, "寄养", true, "小型犬");
        addGroup(2, "商品", false, "狗粮");
        assertTrue(shown("洗澡") && shown("美容") && shown("小型犬"));
        assertFalse(shown("狗粮"));
        assertEquals(180f, arrowRotation("洗护"), 0f);
        assertEquals(0f, arrowRotation("商品"), 0f);

        // Folding group 0 hides both of its children but leaves the children of group 1 as they
        // were.
        EpoxyTestHost.click(row("洗护"));
        assertFalse(shown("洗澡") || shown("美容"));
        assertTrue(shown("小型犬"));
        assertEquals(0f, arrowRotation("洗护"), 0f);

        EpoxyTestHost.click(row("商品"));
        assertTrue(shown("狗粮"));
        // When group 0 is unfolded again, both of its children return and the arrow goes back to
        // 180.
        EpoxyTestHost.click(row("洗护"));
        assertTrue(shown("洗澡") && shown("美容"));
        assertEquals(180f, arrowRotation("洗护"), 0f);
    }

    @Test
    public void aReloadReusesGroupIdsForTheNewRowsOnly() {
        addGroup(0, "洗护", true, "洗澡");
        // A new load restarts the ids at 0 after clearing the old groups.
        mAdapter.clearAllItemModel();
        addGroup(0, "寄养", true, "小型犬");
        // Clearing removes both the old group and its child, so nothing from before the reload is
        // still shown.
        assertFalse(shown("洗护") || shown("洗澡"));

        // Group 0 now folds only 小型犬, its child added after the reload.
        EpoxyTestHost.click(row("寄养"));
        assertFalse(shown("小型犬"));
        EpoxyTestHost.click(row("寄养"));
        assertTrue(shown("小型犬"));
    }
}
