/*
 * Checks the monthly ranking screens for goods and for services, which share assertRanking(), and
 * the per-employee detail each opens. Both tests log in as the boss, open a home tile, check the
 * ranking, tap one employee row and read the detail's titles and rows; the goods test also dials
 * the employee from the title bar's right text.
 */
package dravidor.client.android.saas.boss.ui.manage.employeeSale;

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

/** This month's ranking of store 201's employees and one employee's sales of today. */
@RunWith(AppTestRunner.class)
public class EmployeeSaleJobsTest {

    @After
    public void end() throws Exception {
        JobTests.end();
    }

    /** The ranking's names, roles and amounts, and that the amounts fall. */
    private static void assertRanking(Activity ranking) {
        List<String> rows = rows(ranking);
        // Sixteen texts mean four employees of four texts each, with the amount last, at indexes
        // 3, 7, 11 and 15.
        assertEquals(16, rows.size());
        assertTrue(rows.containsAll(Arrays.asList("王大宠", "店长", "李晓美", "美容师", "张收银", "收银员", "陈美容")));
        // Each pass compares an amount with the one four texts before it, 3 with 7, 7 with 11, 11
        // with 15, so the amounts never rise down the list.
        for (int i = 7; i < 16; i += 4) {
            assertTrue(rows.toString(), Double.parseDouble(rows.get(i - 4)) >= Double.parseDouble(rows.get(i)));
        }
    }

    @Test
    public void ranksGoodsSalesAndShowsOnesDay() throws Exception {
        Activity main = login(launch(), "13800138001", "boss1234");
        Activity ranking = open(main, R.id.employee_sale_layout);
        assertRanking(ranking);
        Activity detail = tapRow(ranking, "张收银");
        assertEquals("张收银", text(detail, R.id.titleTextView));
        assertEquals("收银员", text(detail, R.id.smallTitleTextView));
        // today: orders 5022 and 5023 of which 张收银 is the salesman
        List<String> rows = rows(detail);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("210.00", "合计", "商品", "· 主粮", "￥160.00",
                "皇家小型犬粮", "· 零食", "￥50.00", "鸡肉干")));
        installDialer();
        tap(detail, R.id.rightTextView);
        assertEquals("13700000003", dialled(detail));
    }

    @Test
    public void ranksServiceSalesAndShowsOnesDay() {
        Activity main = login(launch(), "13800138001", "boss1234");
        Activity ranking = open(main, R.id.service_layout);
        assertRanking(ranking);
        // The detail's first three texts are skipped; the sublist from 3 to 9 checks the total,
        // its label, the section with its amount and the category amount in shown order.
        Activity detail = tapRow(ranking, "李晓美");
        // today: 泰迪造型 of order 5026, services without item rows
        assertEquals(Arrays.asList("180.00", "合计", "服务", "180.00", "· 美容", "￥180.00"),
                rows(detail).subList(3, 9));
    }
}
