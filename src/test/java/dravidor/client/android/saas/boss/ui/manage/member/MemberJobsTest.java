/*
 * Checks the member list across both of the boss's stores: the default order, a grade chip with a
 * sort, a registered-today filter, search text handling and a profile reached by tapping a row.
 * members() logs in and opens the tile afresh, so each test starts from its own session. Filters
 * take effect on sure and searches on the search button, and the count label is checked after each
 * to show the list reloaded.
 */
package dravidor.client.android.saas.boss.ui.manage.member;

import android.app.Activity;
import android.view.View;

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

/** The members of the boss's two stores (no storeId sent), their filters and a profile. */
@RunWith(AppTestRunner.class)
public class MemberJobsTest {

    @After
    public void end() throws Exception {
        JobTests.end();
    }

    private static Activity members() {
        return open(login(launch(), "13800138001", "boss1234"), R.id.member_layout);
    }

    @Test
    public void filtersSortsAndSearchesMembers() {
        Activity members = members();
        assertEquals("(5)", text(members, R.id.smallTitleTextView));
        // newest first, each with grade and balance (recharges - balance payments)
        assertEquals(Arrays.asList("孙", "孙丽", "银卡会员", "注册时间"), rows(members).subList(0, 4));
        // rows() is called again rather than reusing the earlier result; each call pages to the
        // end and returns to the top.
        assertTrue(rows(members).containsAll(Arrays.asList("张小花", "金卡会员", "530.00", "刘大壮", "100.00", "旺财", "没有更多了")));

        // silver grade sorted by recharge total: 刘大壮 (500.00) before 孙丽 (0.00)
        tapText(members.findViewById(R.id.flow_layout), "银卡会员");
        tap(members, R.id.recharge_total);
        tap(members, R.id.sure);
        assertEquals("(2)", text(members, R.id.smallTitleTextView));
        List<String> rows = rows(members);
        // The recharge total is shown within the row it belongs to, so an index before the other
        // member's name places that row first.
        assertTrue(rows.toString(), rows.indexOf("500.00") < rows.indexOf("孙丽"));
        assertTrue(rows.contains("累计充值"));

        // registered today: 孙丽 only
        tap(members, R.id.reset);
        tap(members, R.id.today);
        idleFor(600);
        tap(members, R.id.sure);
        assertEquals("(1)", text(members, R.id.smallTitleTextView));
        assertTrue(rows(members).contains("孙丽"));

        // blanks are no search: the search button hides
        type(members, R.id.search_content, "  ");
        assertEquals(View.GONE, members.findViewById(R.id.search_button).getVisibility());
        tap(members, R.id.reset);
        idleFor(600);
        tap(members, R.id.sure);
        // The digit string matches all five members, as the count of five shows.
        type(members, R.id.search_content, "1390000000");
        tap(members, R.id.search_button);
        assertEquals("(5)", text(members, R.id.smallTitleTextView));
        type(members, R.id.search_content, "陈");
        idleFor(600);
        tap(members, R.id.search_button);
        assertEquals("(1)", text(members, R.id.smallTitleTextView));
        assertTrue(rows(members).contains("陈咪咪"));
    }

    @Test
    public void showsAProfileAndDialsTheMember() throws Exception {
        installDialer();
        Activity detail = tapRow(members(), "张小花");
        // The profile's texts come from rows(), so the profile is itself a list with the
        // recycler_view id.
        List<String> shown = rows(detail);
        // wallet: 1200.00 recharged, 670.00 paid from it; 120.00 given, 60.00 used; card 901 used 3 of 10
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("张小花", "金卡会员", "13900000001", "￥530.00",
                "￥1200.00", "￥60.00", "￥120.00", "1001", "女", "李晓美", "豆豆", "泰迪", "4.5kg", "洗澡10次卡",
                "小型犬洗澡", "7次", "10次")));
        tap(row(detail.getWindow().getDecorView(), "张小花").findViewById(R.id.phone_icon));
        assertEquals("13900000001", dialled(detail));
    }
}
