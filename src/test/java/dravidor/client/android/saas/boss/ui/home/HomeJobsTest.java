/*
 * Signs in as the boss in every test, taps from the home tab into one analysis screen, and checks
 * the on-screen texts in order against figures from the backend's data. Sums that depend on
 * today's date come from SALES_201 through salesSince, so the checks hold on any day, while fixed
 * sums cover ranges picked through the date popups. The helpers under the steps marker do the
 * tapping, the date picking, the raw touches and the ordered matching for every test.
 */
package dravidor.client.android.saas.boss.ui.home;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import dravidor.client.android.saas.AppTestRunner;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.calendar.YcCalendarView;
import fanying.client.android.uilibrary.picker.CharacterPickerView;

import static dravidor.client.android.saas.JobTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The boss home tab and the analysis screens it opens, against the stand-in backend's
 * data (store 201 selected after login; day offsets as in stubs/server/data.json). A tall screen
 * lays out every row of the lists.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1600dp")
public class HomeJobsTest {

    /** Store 201's paid sales (sum of order actuals, fen) per day offset, from the data file. */
    private static final int[][] SALES_201 = {{-12, 7000}, {-10, 11800}, {-8, 30000}, {-7, 30000},
            {-6, 16800}, {-5, 16000}, {-4, 8100}, {-3, 38000}, {-2, 18800}, {-1, 5000}, {0, 121000},
            {-70, 150000}, {-50, 44000}, {-35, 6800}, {-25, 50000}, {-20, 15000}, {-15, 24800}};

    /** Store 201's sales from day offset `from` to today, formatted as the app shows yuan. */
    private static String salesSince(int from) {
        int sum = 0;
        // An entry counts only when its offset is at or after from; from = -2 sums 18800 + 5000 +
        // 121000 = 144800 fen, shown as 1448.00.
        for (int[] day : SALES_201) {
            sum += day[0] >= from ? day[1] : 0;
        }
        return String.format("%d.%02d", sum / 100, sum % 100);
    }

    private static int today(int field) {
        return Calendar.getInstance().get(field);
    }

    @Test
    public void homeShowsTodaysFiguresOfTheSelectedStore() {
        Activity main = home();
        // Offset of this week's Monday, with DAY_OF_WEEK running from Sunday = 1 to Saturday = 7:
        // Monday (2) gives 0, Wednesday (4) gives -2, Sunday (1) gives -6.
        int monday = -((today(Calendar.DAY_OF_WEEK) + 5) % 7);
        // Offset of the 1st of this month; on the 15th it is -14.
        int first = 1 - today(Calendar.DAY_OF_MONTH);
        // today, this week, this month; goods, services, foster of today
        shows(main, "宠星旗舰店", "1210.00", "￥" + salesSince(monday), "￥" + salesSince(first),
                "￥210.00", "￥300.00", "￥0.00");
    }

    @Test
    public void switchingStoreShowsTheOtherStoreEverywhere() {
        Activity main = home();
        tap(main, R.id.store_list);
        Activity stores = next(main);
        // totals of both stores, then the current store first
        shows(stores, "1759.00", "宠星旗舰店", "当前门店", "1210.00", "宠星东城店", "549.00");
        tapText(stores, "宠星东城店");
        // Picking a store finishes the list, and back() returns to the home tab, which must now
        // show the other store's figures and carry them into its sales screen.
        assertTrue(stores.isFinishing());
        main = back(stores);
        shows(main, "宠星东城店", "549.00", "￥39.00", "￥80.00", "￥80.00");
        tap(main, R.id.today_sales_layout);
        shows(next(main), "549.00", "3", "订单数");
    }

    @Test
    public void salePreviewAndItsDetailForTheDay() {
        // open returns the screen started by the last tap, here the sales preview for today.
        Activity sale = open(R.id.today_sales_layout);
        shows(sale, "1210.00", "5", "订单数", "现金", "￥50.00", "微信", "￥780.00", "支付宝", "￥200.00",
                "会员储值", "￥180.00", "商品", "￥210.00", "服务", "￥300.00");
        tapText(sale, "订单数");
        Activity detail = next(sale);
        // The day's detail must show original 1218.00 minus discount 8.00, which gives the 1210.00
        // actually received.
        shows(detail, "1210.00", "原价金额", "￥1218.00", "优惠金额", "￥8.00", "实收金额", "￥1210.00",
                "商品", "210.00", "服务", "300.00", "会员充值", "200.00", "次卡", "500.00");
        // day mode: today's week row shows, one tap on expand opens the month, a past day is picked
        sale = back(detail);
        YcCalendarView calendar = (YcCalendarView) sale.findViewById(R.id.calendar_view);
        int row = calendar.getCalendarItemHeight();
        // The calendar starts collapsed to the week row holding today, and expand grows it to the
        // full month.
        assertEquals(calendar.getSingleLineCalendarHeight(), calendar.getHeight());
        tap(sale, R.id.expand);
        assertEquals(calendar.getFullCalendarHeight(), calendar.getHeight());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // When yesterday lies in last month, which happens only on the 1st, the month view pages
        // back first.
        if (yesterday.get(Calendar.MONTH) != today(Calendar.MONTH)) {
            tap(sale, R.id.left);
        }
        // Aims at the centre of yesterday's cell: seven columns put DAY_OF_WEEK d at (2d-1)/14 of
        // the width (Sunday 1/14, Saturday 13/14), and row r's centre lies (2r-1)/2 rows below the
        // single-line height.
        touch(calendar, calendar.getWidth() * (yesterday.get(Calendar.DAY_OF_WEEK) * 2 - 1) / 14,
                calendar.getSingleLineCalendarHeight() + row * (calendar.getRowByDay(yesterday.get(Calendar.DAY_OF_MONTH)) * 2 - 1) / 2);
        shows(sale, "今天", "50.00", "2", "订单数", "1", "退款笔数");
        tap(sale, R.id.expand);
        assertEquals(calendar.getSingleLineCalendarHeight(), calendar.getHeight());
    }

    @Test
    public void calendarDayMonthAndRangeCountTheirDays() {
        Activity sale = open(R.id.today_sales_layout);
        // day: today only (yesterday's 50.00 is not in)
        shows(sale, "1210.00");
        tap(sale, R.id.month_label);
        // month: from the 1st 00:00 on
        shows(sale, salesSince(1 - today(Calendar.DAY_OF_MONTH)));
        // range: both picked days in, the last one whole (380.00 + 188.00)
        pickRange(sale, -3, -2);
        shows(sale, "568.00", "4", "订单数", "1", "退款笔数");
    }

    @Test
    public void trendsOfSalesAndGuests() {
        Activity trend = open(R.id.today_sales_layout, R.id.trend);
        // Lets the main looper run its delayed work, so the chart's texts are current before they
        // are read.
        idleFor(300);
        shows(trend, "近7天", "1210.00", "当日销售额");
        tap(trend, R.id.switch_mode_layout);
        // The mode menu is a PopupWindow outside the activity's views, so it is fetched from the
        // application's shadow and tapped through its content view.
        PopupWindow modes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        idleFor(100);
        tapText(modes.getContentView(), "近半年");
        idleFor(300);
        // the point of this month (its 1st, local midnight) holds the whole month
        shows(trend, "近半年", salesSince(1 - today(Calendar.DAY_OF_MONTH)), "当月销售额");

        View tabs = trend.findViewById(R.id.indicator);
        // A touch in the right half of the indicator, at three quarters of its width, switches the
        // trend to the guests tab.
        touch(tabs, tabs.getWidth() * 3 / 4, tabs.getHeight() / 2);
        // today: members 1001, 1002, 1003 came back, one walk-in visitor is new
        shows(trend, "4", "当日到店总数", "3", "当日老客", "1", "当日新客");
    }

    @Test
    public void goodsSalesByCategory() {
        Activity goods = open(R.id.cash_amount_layout);
        shows(goods, "210.00", "合计", "3", "销售件数", "主粮", "1件", "￥160.00", "零食", "2件", "￥50.00");
    }

    @Test
    public void serviceSalesByProject() {
        Activity projects = open(R.id.pre_store_amount_layout);
        // Each share is of the 300.00 total: 120.00 is 40.0% and 180.00 is 60.0%.
        shows(projects, "300.00", "合计", "2", "服务次数", "洗护", "1次", "40.0%", "￥120.00", "美容", "1次", "60.0%",
                "￥180.00");
        // Tapping a project row lists its services on the same screen, each with a count and an
        // amount.
        tapText(projects, "洗护");
        shows(projects, "洗护", "大型犬洗澡", "× 1", "￥120.00", "美容");
    }

    @Test
    public void fosterSalesByHouseType() {
        Activity foster = open(R.id.guest_amount_layout);
        shows(foster, "暂无数据");
        // two stays (5011 in a 豪华间 for 2 days, 5021 in a 标准间 for 1 day), counted in 单
        pickRange(foster, -8, -1);
        // The two stays add to 180.00 + 50.00 = 230.00.
        shows(foster, "230.00", "合计", "2", "寄养完成", "豪华间", "1单", "￥180.00", "标准间", "1单", "￥50.00");
    }

    @Test
    public void receiptsByPayMethod() {
        Activity cash = open(R.id.business_layout);
        // balance payments are no receipt
        shows(cash, "1030.00", "实收合计", "现金", "￥50.00", "微信", "￥780.00", "支付宝", "￥200.00");
        // 5017's refund takes its cash back; the legend follows the new range
        pickRange(cash, -3, -2);
        // Receipts of 368.00 minus 60.00 in refunds give 308.00; the refund went back in cash, so
        // cash nets to 0.00.
        shows(cash, "308.00", "现金", "￥0.00", "微信", "￥208.00", "支付宝", "￥100.00", "收款明细", "368.00",
                "退款合计", "60.00", "现金", "￥60.00");
        // The full day's WeChat figure must be gone once the range narrows.
        assertFalse(texts(cash).contains("￥780.00"));
    }

    @Test
    public void preStoreAndCardIncome() {
        Activity prestore = open(R.id.pay_layout);
        // Today's WeChat 500.00 and Alipay 200.00 add up to 700.00, split into one recharge of
        // 200.00 and one card purchase of 500.00.
        shows(prestore, "700.00", "微信", "￥500.00", "支付宝", "￥200.00", "会员充值", "1笔", "200.00", "续充", "× 1",
                "次卡购买", "1笔", "500.00", "洗澡10次卡", "× 1", "￥500.00");
        // 5012: 1003's first recharge
        pickRange(prestore, -7, -7);
        shows(prestore, "300.00", "微信", "￥300.00", "首充", "× 1", "￥300.00");
        assertFalse(texts(prestore).contains("￥500.00"));
    }

    // ---------------------------------------------------------------- steps

    private static Activity home() {
        // Every test starts over from the launcher with the boss account, so no screen state
        // carries between tests.
        return login(launch(), "13800138001", "boss1234");
    }

    /** Taps the given views one after the other from the home tab; returns the last screen. */
    private static Activity open(int... ids) {
        Activity screen = home();
        for (int id : ids) {
            tap(screen, id);
            // next(screen) is the activity that the tap started, so each id is looked up on the
            // screen the previous tap opened.
            screen = next(screen);
        }
        return screen;
    }

    /** Range mode, then from and to days (offsets from today) through the date picker. */
    private static void pickRange(Activity screen, int from, int to) {
        tap(screen, R.id.range_label);
        pickDay(screen, R.id.from_layout, from);
        pickDay(screen, R.id.to_layout, to);
    }

    private static void pickDay(Activity screen, int layout, int offset) {
        // Opens the date popup of the given row, then sets the wheels by index: year minus 1900,
        // month 0-based as Calendar gives it, and day minus one (the 7th is index 6).
        tap(screen, layout);
        idleFor(200);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        ((CharacterPickerView) window.getContentView().findViewById(R.id.picker)).setSelectOptions(
                day.get(Calendar.YEAR) - 1900, day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH) - 1);
        tap(window.getContentView().findViewById(R.id.done));
        // The long idle lets the screen apply the new day before the next step reads or taps it.
        idleFor(600);
    }

    private static void tapText(Activity screen, String text) {
        tapText(screen.getWindow().getDecorView(), text);
    }

    private static void tapText(View root, String text) {
        View view = find(root, text);
        // Climbs from the matching text to the nearest ancestor with a click listener, because a
        // row may handle the click instead of its label; it ends as null at the root.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        assertTrue("nothing to tap on " + text, view != null);
        tap(view);
    }

    private static View find(View view, String text) {
        // Depth-first, with the first match winning; the text is trimmed, so labels with padding
        // spaces still match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 10 ms apart, form a tap that the view's own touch
        // handling receives; settle() then runs before the test reads the screen.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The screen shows these texts in this order (others may come between). */
    private static void shows(Activity screen, String... expected) {
        List<String> shown = print(screen);
        int at = 0;
        for (String text : expected) {
            // at is one past the last match, so each text is searched only after the previous one:
            // shown [a, b, c] with expected b, c gives at 2, then 3. A missing text adds -1 + 1,
            // leaving at unchanged, and the assertion then compares the element before at.
            at = shown.subList(at, shown.size()).indexOf(text) + at + 1;
            assertTrue("not shown in order: " + text + " of " + Arrays.asList(expected), at > 0 && at <= shown.size()
                    && shown.get(at - 1).equals(text));
        }
    }
}
