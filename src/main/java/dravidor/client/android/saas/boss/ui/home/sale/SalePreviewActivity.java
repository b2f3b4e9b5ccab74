/*
 * Shows a sales summary screen: a list whose head rows are a sales-totals card and two pie-chart
 * cards, one by pay channel and one by income structure, refilled for each date range the calendar
 * controller selects. onSafeCreate builds the title bar, the list, the models and the loader, in
 * that order. The loader hands the chosen from/to range to this activity, which requests the sales
 * index for it. showResult then pushes the result into the head model and the two chart helpers.
 * Clicks on the head card and on the trend view open other screens, and taps on a slice or legend
 * row select that item in its helper.
 */
package dravidor.client.android.saas.boss.ui.home.sale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import fanying.client.android.uilibrary.utils.OnClickListener;

import dravidor.client.android.library.bean.PayChannelBean;
import dravidor.client.android.library.bean.StatisticSaleIndexBean;
import dravidor.client.android.library.controller.ManageController;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.home.adapter.BaseChartAdapter;
import dravidor.client.android.saas.boss.ui.home.adapter.BaseChartItemAdapter;
import dravidor.client.android.saas.boss.ui.home.model.StatisticModelHelper;
import dravidor.client.android.saas.boss.ui.home.model.StructModelHelper;
import dravidor.client.android.saas.boss.ui.home.sale.model.ChartItemListModel;
import dravidor.client.android.saas.boss.ui.home.sale.model.SalePreviewHeadModel;
import dravidor.client.android.saas.boss.ui.home.trend.TrendActivity;
import dravidor.client.android.saas.boss.ui.manage.statisticSale.StatisticSaleActivity;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.core.loader.CalendarPageDataLoader;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadMoreModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadingModel;
import dravidor.client.android.saas.core.uilibrary.calendar.model.CalendarModelManager;
import dravidor.client.android.saas.core.uilibrary.chart.pie.PieChart;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyAdapter;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;
import dravidor.client.android.saas.core.uilibrary.pulltorefresh.PullToRefreshView;
import dravidor.client.android.saas.core.uilibrary.titlebar.TitleBar;

public class SalePreviewActivity extends PetstarActivity {
    private YCEpoxyAdapter mAdapter;
    private CalendarModelManager mCalendarManager;
    /**
     * Runs the range-based load; the listener set below supplies the request, the result handling
     * and the test for whether a result counts as data.
     */
    private CalendarPageDataLoader<StatisticSaleIndexBean> mCalendarPageDataLoader;

    private SalePreviewHeadModel mHeadModel;
    private ChartItemListModel mChannelChartModel;
    private StatisticModelHelper<PayChannelBean> mChannelModeHelper;
    private BaseChartAdapter mChannelCharAdapter;
    private BaseChartItemAdapter mChannelChartItemAdapter;

    private ChartItemListModel mStructChartModel;
    private BaseChartAdapter mStructChartAdapter;
    private BaseChartItemAdapter mStructChartItemAdapter;
    private StructModelHelper mStructModeHelper;

    /**
     * Range of the most recent load request, kept so a click on the head card opens detailed
     * statistics for that same range; both are 0 until the first load starts.
     */
    private long mFrom;
    private long mTo;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, SalePreviewActivity.class));
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_sales_amount);
        initTitleBar();
        // initView must run before initPageLoader so that mAdapter exists when it is given to the
        // calendar manager.
        initView();
        // initModel must also run before initPageLoader, because that method puts the three models
        // into the head-model array; in the reverse order the array would hold nulls.
        initModel();
        initPageLoader();
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setTitleView(getString(R.string.sale));
        View trendView = findViewById(R.id.trend);
        trendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(TrendActivity.launch(getActivity()));
            }
        });
    }

    private void initView() {
        // The loading and load-more models go to the adapter up front, and the adapter itself is
        // later given to the calendar manager.
        mAdapter = new YCEpoxyAdapter(new LoadingModel(), new LoadMoreModel());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
    }

    private void initPageLoader() {
        View calendarControlView = findViewById(R.id.calendar_controller_view);
        mCalendarManager = new CalendarModelManager(calendarControlView);
        mCalendarManager.setAdapter(mAdapter);
        // The same instances stay in fields, so showResult updates them in place rather than
        // handing new models to the manager.
        mCalendarManager.setHeadModes(new YCEpoxyModelWithHolder[]{mHeadModel, mChannelChartModel, mStructChartModel});
        mCalendarPageDataLoader = new CalendarPageDataLoader<>(getContext());
        mCalendarPageDataLoader.setPullRefreshView((PullToRefreshView) findViewById(R.id.pull_to_refresh));
        mCalendarPageDataLoader.setCalendarPageController(mCalendarManager);
        mCalendarPageDataLoader.setOnCalendarPageLoadListener(new CalendarPageDataLoader.OnCalendarPageLoadListener<StatisticSaleIndexBean>() {
            @Override
            public void onCalendarDataLoad(long from, long to, Listener<StatisticSaleIndexBean> listener) {
                // Recorded before the request is made, so a later head click uses the range that
                // is shown or being loaded.
                mFrom = from;
                mTo = to;
                // The loader's listener is passed straight into the request, so the result goes
                // back through the loader rather than being handled here.
                registController(ManageController.getInstance().statisticSaleIndex(
                        getLoginAccount(), false, from, to, listener));
            }

            @Override
            public void onCalendarPageLoadComplete(StatisticSaleIndexBean result) {
                showResult(result);
            }

            @Override
            public boolean isDataAvailable(StatisticSaleIndexBean result) {
                // A result counts as data only when saleAmount is positive, so a range with a
                // sales total of 0 is reported to the loader as not available.
                return result.saleAmount > 0;
            }
        });
        // The loader itself is the calendar selection listener, so range picks in the calendar
        // controller go straight to it.
        mCalendarManager.setOnCalendarSelectedListener(mCalendarPageDataLoader);
    }

    private void initModel() {
        mHeadModel = new SalePreviewHeadModel();
        mHeadModel.setOnItemClickListener(new OnClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Uses the range last recorded in onCalendarDataLoad; before any load both values
                // are 0.
                startActivity(StatisticSaleActivity.launch(getActivity(), mFrom, mTo));
            }
        });

        // One helper feeds both the pie adapter and the legend adapter for pay channels, reading
        // each channel's amount and payTypeName, so the data and the selection stay identical in
        // both views.
        mChannelModeHelper = new StatisticModelHelper<PayChannelBean>() {
            @Override
            public int getAmount(PayChannelBean obj) {
                return obj.amount;
            }

            @Override
            public String getName(PayChannelBean obj) {
                return obj.payTypeName;
            }
        };

        mChannelCharAdapter = new BaseChartAdapter(mChannelModeHelper);
        mChannelChartItemAdapter = new BaseChartItemAdapter(mChannelModeHelper);

        // The income structure helper receives the whole result in showResult rather than a list.
        mStructModeHelper = new StructModelHelper(getContext());
        mStructChartAdapter = new BaseChartAdapter(mStructModeHelper);
        mStructChartItemAdapter = new BaseChartItemAdapter(mStructModeHelper);

        mChannelChartModel = new ChartItemListModel(getString(R.string.pay_channel), mChannelCharAdapter);
        mChannelChartModel.setChartItemAdapter(mChannelChartItemAdapter);
        mChannelChartModel.setOnChartSelectListener(new PieChart.OnChartSelectListener() {
            @Override
            public void onChartItemSelect(int index) {
                // The selection lives in the helper, and both adapters are notified afterwards so
                // the slice and the legend row redraw together; the card-wide click in
                // ChartItemListModel sends an index of -1 here.
                mChannelModeHelper.select(index);
                mChannelCharAdapter.notifyDataSetChange();
                mChannelChartItemAdapter.notifyDataSetChanged();
            }
        });

        mStructChartModel = new ChartItemListModel(getString(R.string.income_struct), mStructChartAdapter);
        mStructChartModel.setChartItemAdapter(mStructChartItemAdapter);
        mStructChartModel.setOnChartSelectListener(new PieChart.OnChartSelectListener() {
            @Override
            public void onChartItemSelect(int index) {
                mStructModeHelper.select(index);
                mStructChartAdapter.notifyDataSetChange();
                mStructChartItemAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Each helper gets its data before its chart model and item adapter are notified, since both
     * of those read through the helper; notifying first would redraw the old data.
     */
    protected void showResult(StatisticSaleIndexBean result) {
        mCalendarManager.clearAllItemModel();
        mHeadModel.setValues(result.saleAmount, result.paymentedOrder, result.refundOrder);
        mChannelModeHelper.setData(result.payChannelList);
        mChannelChartModel.notifyDataSetChange();
        mChannelChartItemAdapter.notifyDataSetChanged();
        mStructModeHelper.setData(result);
        mStructChartItemAdapter.notifyDataSetChanged();
        mStructChartModel.notifyDataSetChange();
    }
}
