package dravidor.client.android.saas.worker.ui.main.employee;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import dravidor.client.android.saas.JobTests;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.publicview.ChoiceMonthWindow;
import dravidor.client.android.saas.worker.WorkerTestRunner;
import fanying.client.android.uilibrary.picker.CharacterPickerView;
import stubs.server.StandInData;

import static dravidor.client.android.saas.JobTests.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 李晓美's own sale lines of store 201, by month and type, grouped by pay date. */
@RunWith(WorkerTestRunner.class)
@Config(qualifiers = "h2000dp")
public class WorkerSaleListJobsTest {

    @After
    public void end() throws Exception {
        JobTests.end();
    }

    /** Date headers and line titles the backend's data gives for employee 302, newest first. */
    static List<String> expected(final int type, Calendar month) {
        // The range is [first of the month, first of the next month), so end is exclusive.
        Calendar end = (Calendar) month.clone();
        end.add(Calendar.MONTH, 1);
        StandInData data = backend().data;
        List<StandInData.Item> mine = new ArrayList<>();
        for (StandInData.Order o : data.orders) {
            for (StandInData.Item it : o.items) {
                // Employee 302 is this worker in store 201; type 1 lines are titled from goods and
                // the others from services, as the lookup below shows.
                if (it.employeeId == 302 && it.type == type && o.payStatus == 2
                        && o.payTime >= month.getTimeInMillis() && o.payTime < end.getTimeInMillis()) {
                    mine.add(it);
                }
            }
        }
        Collections.sort(mine, new Comparator<StandInData.Item>() {
            @Override
            public int compare(StandInData.Item a, StandInData.Item b) {
                // Comparing b to a sorts by pay time, newest first; Collections.sort is stable, so
                // lines of one order keep their data order.
                return Long.compare(b.order.payTime, a.order.payTime);
            }
        });
        List<String> rows = new ArrayList<>();
        for (StandInData.Item it : mine) {
            String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(it.order.payTime));
            // Because lines arrive newest first, each day's header is added once, before its first
            // line: two lines paid on one day give the header and then both titles.
            if (!rows.contains(day)) {
                rows.add(day);
            }
            rows.add(type == 1 ? data.goods(it.goodsId).goodsName : data.service(it.serviceItemId).serviceItemName);
        }
        // The footer comes last: the empty-state text when no line matched, otherwise the no-more
        // text.
        rows.add(rows.isEmpty() ? "暂无数据" : "没有更多了");
        return rows;
    }

    /** What the list shows: filter header, then date headers and line titles, then the footer. */
    static List<String> shown(Activity list) {
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recycler_view);
        List<String> rows = new ArrayList<>();
        // Only attached children are read, which is why the class runs on a tall h2000dp screen.
        // Each id is read only where it is present and shown, so one row may add several texts.
        for (int i = 0; i < rv.getChildCount(); i++) {
            for (int id : new int[] {R.id.filter_content, R.id.date, R.id.name, R.id.load_not_has_more_title, R.id.no_data_text}) {
                View v = rv.getChildAt(i).findViewById(id);
                if (v != null && v.isShown()) {
                    rows.add(((TextView) v).getText().toString());
                }
            }
        }
        return rows;
    }

    /**
     * Inserts into and returns the same list, so the list passed in is changed.
     */
    static List<String> with(String header, List<String> rows) {
        rows.add(0, header);
        return rows;
    }

    @Test
    public void listsMySalesByMonthAndType() {
        Activity main = login(launch(), "13800138002", "work1234");
        tap(main, R.id.sale_amount_detail_layout);
        Activity list = next(main);
        Calendar month = Calendar.getInstance();
        month.setTimeInMillis(StandInData.todayStart());
        month.set(Calendar.DAY_OF_MONTH, 1);
        // Header label without zero padding: May 2024 gives 2024.5.
        String thisMonth = month.get(Calendar.YEAR) + "." + (month.get(Calendar.MONTH) + 1);
        // services of this month; paging stops at the first empty page
        assertEquals(with(thisMonth + " , 服务", expected(2, month)), shown(list));

        // last month's goods
        tap(list, R.id.rightTextView);
        // The pay-time field in the filter drawer opens the month popup, fetched as the latest
        // recorded popup.
        tap(list, R.id.pay_time_layout);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Back one month; in January this moves to December of the previous year, and the picker
        // indexes follow from the moved Calendar.
        month.add(Calendar.MONTH, -1);
        ((CharacterPickerView) popup.getContentView().findViewById(R.id.picker)).setSelectOptions(
                month.get(Calendar.YEAR) - ChoiceMonthWindow.MIN_YEAR, month.get(Calendar.MONTH));
        tap(popup.getContentView().findViewById(R.id.done));
        // Goods is chosen before sure applies the month and the type together.
        tap(list, R.id.sale_good);
        tap(list, R.id.sure);
        String lastMonth = month.get(Calendar.YEAR) + "." + (month.get(Calendar.MONTH) + 1);
        // The pay-time field shows year and month joined by a dash, with no zero padding: 2024-4.
        assertEquals(month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1), text(list, R.id.pay_time));
        assertEquals(with(lastMonth + " , 商品", expected(1, month)), shown(list));

        // reset: this month's services again (a while later: the drawer ignores double taps)
        idleFor(600);
        tap(list, R.id.rightTextView);
        // Reset returns the filter to this month's services.
        tap(list, R.id.reset);
        tap(list, R.id.sure);
        // Undoes the earlier step back, so expected again covers the current month.
        month.add(Calendar.MONTH, 1);
        assertEquals(with(thisMonth + " , 服务", expected(2, month)), shown(list));
    }
}
