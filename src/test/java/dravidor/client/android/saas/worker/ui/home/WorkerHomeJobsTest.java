package dravidor.client.android.saas.worker.ui.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Calendar;

import dravidor.client.android.saas.JobTests;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.worker.WorkerTestRunner;
import stubs.server.StandInData;

import static dravidor.client.android.saas.JobTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The worker's home figures, switching store, and the goods / service sales screens,
 * for 李晓美 (employee 302 in store 201, 305 in store 202).
 */
@RunWith(WorkerTestRunner.class)
@Config(qualifiers = "h1200dp")
public class WorkerHomeJobsTest {

    @After
    public void end() throws Exception {
        JobTests.end();
    }

    /** Sum of the paid lines credited to the employee from `from` until tomorrow, in yuan. */
    static String sales(long employeeId, long from) {
        // The window ends at the start of tomorrow, exclusive, so everything paid today is
        // counted.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(StandInData.todayStart());
        c.add(Calendar.DAY_OF_MONTH, 1);
        long sum = 0;
        for (StandInData.Order o : backend().data.orders) {
            for (StandInData.Item it : o.items) {
                // Only paid orders (payStatus 2) count, and the line's own employeeId, not
                // anything on the order, decides whose sale it is.
                if (it.employeeId == employeeId && o.payStatus == 2 && o.payTime >= from && o.payTime < c.getTimeInMillis()) {
                    sum += it.actual;
                }
            }
        }
        // Fen to yuan with two decimals: a sum of 88000 fen prints as 880.00.
        return String.format("%.2f", sum / 100.0);
    }

    static long monthStart() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(StandInData.todayStart());
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    static long weekStart() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(StandInData.todayStart());
        // Steps back to Monday. (DAY_OF_WEEK + 5) % 7 is 0 on Monday (2), 1 on Tuesday and 6 on
        // Sunday (1), so a Sunday belongs to the week that began six days earlier.
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return c.getTimeInMillis();
    }

    static Activity home() {
        return login(launch(), "13800138002", "work1234");
    }

    @Test
    public void homeShowsMySalesOfTheSelectedStore() {
        Activity main = home();
        assertEquals("宠星旗舰店", text(main, R.id.store_list));
        assertEquals("880.00", text(main, R.id.today_sale_num));
        // The week and month sums for employee 302 of the current store appear in the views with
        // ids recharge_balance and num_card_balance.
        assertEquals(sales(302, weekStart()), text(main, R.id.recharge_balance));
        assertEquals(sales(302, monthStart()), text(main, R.id.num_card_balance));
    }

    @Test
    public void switchingStoreReloadsHomeForThatStore() {
        Activity main = home();
        tap(main, R.id.store_list);
        Activity stores = next(main);
        // the current store first; the other one is still to be activated
        assertEquals(Arrays.asList("切换门店", "宠星旗舰店", "北京市朝阳区宠物街1号", "010-88880001", "当前门店",
                "宠星东城店", "待激活", "北京市东城区和平里8号", "010-88880002"), print(stores));
        // Picks the row at index 1 of the store list, which by the order printed above is the
        // other store.
        tap(((RecyclerView) stores.findViewById(R.id.recycler_view)).getChildAt(1));
        // Choosing a store closes the list screen, and back returns the main activity reloaded for
        // that store.
        assertTrue(stores.isFinishing());
        main = back(stores);
        assertEquals("宠星东城店", text(main, R.id.store_list));
        assertEquals("430.00", text(main, R.id.today_sale_num));
        // In store 202 the same worker is employee 305, so the month sum is recomputed for that
        // id.
        assertEquals(sales(305, monthStart()), text(main, R.id.num_card_balance));
    }

    @Test
    public void goodsSalesOfTodayByCategoryAndItem() {
        Activity main = home();
        tap(main, R.id.employee_sale_layout);
        Activity sale = next(main);
        // a num-card and a recharge sold today
        assertTrue(print(sale).containsAll(Arrays.asList("员工业绩", "700.00", "次卡", "· 小型犬洗澡", "洗澡10次卡",
                "￥500.00", "会员充值", "· 会员充值", "￥200.00")));
    }

    @Test
    public void serviceSalesOfTodayByProjectWithoutItems() {
        Activity main = home();
        tap(main, R.id.service_layout);
        Activity sale = next(main);
        assertTrue(print(sale).containsAll(Arrays.asList("服务业绩", "180.00", "服务", "· 美容", "￥180.00")));
        // The service screen groups by project only, so an item title such as this one must not
        // appear.
        assertFalse(texts(sale).contains("泰迪造型"));
    }
}
