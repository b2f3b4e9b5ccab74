/*
 * Covers the paid order list and the refund list of one store, with their detail screens. rows()
 * pages past the first twenty orders, and counting the salesman label counts orders, since each
 * order row shows it once. day() gives dash-separated dates matching the day headers; dots replace
 * the dashes in range labels, and the dashes are dropped inside order and refund numbers. One test
 * changes the backend's data and pulls to refresh, showing the list reloads from the server.
 */
package dravidor.client.android.saas.boss.ui.manage.order;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import dravidor.client.android.saas.AppTestRunner;
import dravidor.client.android.saas.JobTests;
import dravidor.client.android.saas.R;
import fanying.client.android.utils.TimeUtils;

import static dravidor.client.android.saas.JobTests.*;
import static dravidor.client.android.saas.boss.ui.manage.ListSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Orders and refunds of store 201 (26 paid orders: two pages of 20), their filters and details. */
@RunWith(AppTestRunner.class)
public class OrderJobsTest {

    @After
    public void end() throws Exception {
        JobTests.end();
    }

    private static Activity orders() {
        return open(login(launch(), "13800138001", "boss1234"), R.id.order_layout);
    }

    private static String day(int days) {
        // The long literal keeps the product in long; as int, -70 days would overflow.
        return TimeUtils.timeFormat("yyyy-MM-dd", System.currentTimeMillis() + days * 86400000L);
    }

    @Test
    public void pagesFiltersSearchesAndRefreshesOrders() throws Exception {
        Activity orders = orders();
        assertEquals("(26)", text(orders, R.id.smallTitleTextView));
        List<String> rows = rows(orders);
        // both pages, newest pay date first, one header per day, then the end marker
        assertEquals(26, Collections.frequency(rows, "销售员："));
        assertEquals(Arrays.asList(day(0), "陈", "陈咪咪", "180.00", "泰迪造型"), rows.subList(0, 5));
        assertTrue(rows.containsAll(Arrays.asList(day(-1), day(-70), "会员储值、赠送余额", "次卡抵扣")));
        assertEquals("没有更多了", rows.get(rows.size() - 1));

        // last 7 days: 14 paid orders, the range shown above them
        tap(orders, R.id.time_seven_days);
        tap(orders, R.id.sure);
        assertEquals("(14)", text(orders, R.id.smallTitleTextView));
        rows = rows(orders);
        assertEquals(14, Collections.frequency(rows, "销售员："));
        // Seven days counts today, so the range begins six days back.
        assertEquals(day(-6).replace('-', '.') + " 至 " + day(0).replace('-', '.'), rows.get(0));

        // an end picked before the start is refused and the list stays
        pickDay(orders, R.id.endDate_layout, -10);
        idleFor(600);
        tap(orders, R.id.sure);
        assertEquals(orders.getString(R.string.order_time_toast_tip), toast());
        assertEquals("(14)", text(orders, R.id.smallTitleTextView));

        // search by member name (no day headers while searching)
        tap(orders, R.id.time_one_year);
        idleFor(600);
        tap(orders, R.id.sure);
        type(orders, R.id.search_content, "刘大壮");
        tap(orders, R.id.search_button);
        assertEquals("(5)", text(orders, R.id.smallTitleTextView));
        rows = rows(orders);
        assertEquals(5, Collections.frequency(rows, "刘大壮"));
        assertFalse(rows.contains(day(0)));

        // a pull reloads what the server holds now
        backend().data.orders.get(2).payStatus = 1; // 5003 of 刘大壮 no longer paid
        pull(orders);
        assertEquals("(4)", text(orders, R.id.smallTitleTextView));
    }

    @Test
    public void listsRefundsAndOpensDetails() throws Exception {
        installDialer();
        Activity orders = orders();
        Activity detail = tapRow(orders, "泰迪造型");
        List<String> shown = rows(detail);
        // The order number is built as SO, today's date without dashes, then the order id.
        assertTrue(shown.containsAll(Arrays.asList("陈咪咪", "普通会员", "13900000003", "服务", "泰迪造型", "×1",
                "实收金额", "￥180.00", "张收银", "李晓美", "SO" + day(0).replace("-", "") + "5026", "已支付")));
        tap(row(detail.getWindow().getDecorView(), "陈咪咪").findViewById(R.id.phone_icon));
        assertEquals("13900000003", dialled(detail));
        // The orders screen is used again after back, so it must still be the live screen under
        // the detail.
        back(detail);

        tap(orders, R.id.refund_list_layout);
        assertEquals("(3)", text(orders, R.id.smallTitleTextView));
        List<String> rows = rows(orders);
        assertEquals(Arrays.asList(day(-1), "散", "散客", "100.00", "鸡肉干", "销售员：", "张收银", "支付宝", "09:00:00"),
                rows.subList(0, 9));
        assertTrue(rows.containsAll(Arrays.asList(day(-3), "60.00", "陈美容", day(-4), "45.00", "牵引绳", "没有更多了")));

        detail = tapRow(orders, "鸡肉干");
        // The refund amount shows as negative, and the two numbers pair the order's pay day with
        // the refund day one day later.
        shown = texts(detail);
        assertTrue(shown.containsAll(Arrays.asList("散客", "商品", "鸡肉干", "×4", "￥-100.00", "支付宝退款", "包装破损",
                "SO" + day(-2).replace("-", "") + "5019", "TK" + day(-1).replace("-", "") + "8002", day(-1) + " 09:00:00")));
    }
}
