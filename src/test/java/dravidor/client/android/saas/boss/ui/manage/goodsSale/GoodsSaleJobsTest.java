/*
 * Walks the goods sales screen through its default 30-day range, a category chip filter, a name
 * search, a refused date range, a reset and the category view. day() builds the expected range
 * labels from the device clock, so the assertions follow the current date. Each filter change
 * takes effect only on tapping sure, and the count label is read after each to confirm the list
 * reloaded.
 */
package dravidor.client.android.saas.boss.ui.manage.goodsSale;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

import dravidor.client.android.saas.AppTestRunner;
import dravidor.client.android.saas.JobTests;
import dravidor.client.android.saas.R;
import fanying.client.android.utils.TimeUtils;

import static dravidor.client.android.saas.JobTests.*;
import static dravidor.client.android.saas.boss.ui.manage.ListSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Goods sold by store 201 in the last 30 days, by goods and by category. */
@RunWith(AppTestRunner.class)
public class GoodsSaleJobsTest {

    @After
    public void end() throws Exception {
        JobTests.end();
    }

    private static String day(int days) {
        // Shifts now by whole days; the long literal keeps the product from overflowing int, e.g.
        // -29 days is -2505600000 ms, beyond int's range.
        return TimeUtils.timeFormat("yyyy.MM.dd", System.currentTimeMillis() + days * 86400000L);
    }

    @Test
    public void listsGoodsSalesAndComparesCategories() {
        Activity sales = open(login(launch(), "13800138001", "boss1234"), R.id.goods_sale_layout);
        assertEquals("(7)", text(sales, R.id.smallTitleTextView));
        List<String> rows = rows(sales);
        // The range label runs from day(-29) to today, thirty days counting both ends.
        assertEquals(Arrays.asList(day(-29) + " 至 " + day(0), "合计", "19件", "1203.00",
                "皇家小型犬粮", "328.00", "主粮", "销量", "2", "库存", "35"), rows.subList(0, 11));
        assertTrue(rows.containsAll(Arrays.asList("鸡肉干", "220.00", "9", "洁齿骨", "36.00", "没有更多了")));

        tapText(sales.findViewById(R.id.flow_layout), "零食");
        tap(sales, R.id.sure);
        assertEquals("(2)", text(sales, R.id.smallTitleTextView));
        assertTrue(rows(sales).containsAll(Arrays.asList("11件", "256.00", "鸡肉干", "洁齿骨")));
        type(sales, R.id.search_content, "鸡");
        tap(sales, R.id.search_button);
        assertEquals("(1)", text(sales, R.id.smallTitleTextView));

        // an end before the start is refused
        pickDay(sales, R.id.endDate_layout, -40);
        idleFor(600);
        tap(sales, R.id.sure);
        assertEquals(sales.getString(R.string.order_time_toast_tip), toast());

        // Reset then sure restores the default filter before the switch to the category view.
        tap(sales, R.id.reset);
        idleFor(600);
        tap(sales, R.id.sure);
        // Each share is the category amount over the total, rounded: 648, 256 and 299 of 1203 give
        // 53.9, 21.3 and 24.9 percent, and the counts 3, 11 and 5 sum to 19.
        tap(sales, R.id.category_layout);
        // one row per category: count, share of the amount, amount; goods refunds in the period
        assertEquals(Arrays.asList("1203.00", "合计", "19", "销售件数", "2", "退款笔数", "主粮", "3  件", "53.9%", "￥648.00",
                "零食", "11件", "21.3%", "￥256.00", "用品", "5  件", "24.9%", "￥299.00"), rows(sales));
    }
}
