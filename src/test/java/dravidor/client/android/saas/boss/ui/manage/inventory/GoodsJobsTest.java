/*
 * Checks the inventory list's default order, least stock first, then a chip filter with the
 * descending sort, a search that empties the list, and a reset. rows() gives flat text lists, so
 * each goods item appears as name, quantity, category, price and, when it has one, the
 * specification label and value; a missing specification drops those two texts.
 */
package dravidor.client.android.saas.boss.ui.manage.inventory;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

import dravidor.client.android.saas.AppTestRunner;
import dravidor.client.android.saas.JobTests;
import dravidor.client.android.saas.R;

import static dravidor.client.android.saas.JobTests.*;
import static dravidor.client.android.saas.boss.ui.manage.ListSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The goods of store 201 by stock, filtered by category chip and searched. */
@RunWith(AppTestRunner.class)
public class GoodsJobsTest {

    @After
    public void end() throws Exception {
        JobTests.end();
    }

    @Test
    public void browsesSortsFiltersAndSearchesGoods() {
        Activity goods = open(login(launch(), "13800138001", "boss1234"), R.id.inventory_layout);
        assertEquals("(7)", text(goods, R.id.smallTitleTextView));
        // least stock first
        List<String> rows = rows(goods);
        assertEquals(Arrays.asList("冠能成犬粮", "×12", "主粮", "￥320.00", "规格：", "7kg", "宠物香波", "×15"), rows.subList(0, 8));
        assertEquals(Arrays.asList("鸡肉干", "×80", "零食", "￥25.00", "规格：", "100g", "没有更多了"),
                rows.subList(rows.size() - 7, rows.size()));

        tapText(goods.findViewById(R.id.flow_layout), "零食");
        // The chip and the descending sort are applied together by the sure tap.
        tap(goods, R.id.inwentory_sort_down);
        tap(goods, R.id.sure);
        assertEquals("(2)", text(goods, R.id.smallTitleTextView));
        // the filter header names the category; 洁齿骨 has no specification: none shown
        assertEquals(Arrays.asList("零食", "鸡肉干", "×80", "零食", "￥25.00", "规格：", "100g", "洁齿骨", "×60", "零食", "￥18.00",
                "没有更多了"), rows(goods));

        // no 零食 is a dog food: the empty state
        type(goods, R.id.search_content, "犬粮");
        tap(goods, R.id.search_button);
        assertEquals("(0)", text(goods, R.id.smallTitleTextView));
        assertTrue(rows(goods).contains(goods.getString(R.string.goods_nodata)));
        // The search text outlives the reset: after sure the count of two is the goods matching
        // it, and their order is then checked.
        tap(goods, R.id.reset);
        idleFor(600);
        tap(goods, R.id.sure);
        assertEquals("(2)", text(goods, R.id.smallTitleTextView));
        rows = rows(goods);
        assertTrue(rows.indexOf("皇家小型犬粮") < rows.indexOf("冠能成犬粮"));
    }
}
