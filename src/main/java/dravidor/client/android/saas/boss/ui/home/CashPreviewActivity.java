/*
 * Shows cash totals for a date range picked in a calendar control: a header with the actual
 * amount, a pie chart with a legend per pay type, and grouped lists of details and refunds.
 * onSafeCreate builds the adapter, then the models, then the page loader, because the calendar
 * manager takes the header and chart models as head models. The loader asks StoreController for
 * the range's data and passes the result to showResult, which refills the header, the chart helper
 * and the list groups. Chart selection highlights an entry through the StatisticModelHelper that
 * both chart adapters share.
 */
package dravidor.client.android.saas.boss.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import dravidor.client.android.library.bean.CashPreviewBean;
import dravidor.client.android.library.bean.CashPreviewListBean;
import dravidor.client.android.library.controller.StoreController;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.home.adapter.BaseChartAdapter;
import dravidor.client.android.saas.boss.ui.home.adapter.BaseChartItemAdapter;
import dravidor.client.android.saas.boss.ui.home.adapter.GroupAdapter;
import dravidor.client.android.saas.boss.ui.home.data.CashGroupData;
import dravidor.client.android.saas.boss.ui.home.data.SalePreviewItemData;
import dravidor.client.android.saas.boss.ui.home.model.PreviewSimpleHeadModel;
import dravidor.client.android.saas.boss.ui.home.model.SalesGroupModel;
import dravidor.client.android.saas.boss.ui.home.model.SalesItemModel;
import dravidor.client.android.saas.boss.ui.home.model.StatisticModelHelper;
import dravidor.client.android.saas.boss.ui.home.sale.model.ChartItemListModel;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.core.loader.CalendarPageDataLoader;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadMoreModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadingModel;
import dravidor.client.android.saas.core.uilibrary.calendar.model.CalendarModelManager;
import dravidor.client.android.saas.core.uilibrary.chart.pie.PieChart;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;
import dravidor.client.android.saas.core.uilibrary.pulltorefresh.PullToRefreshView;
import dravidor.client.android.saas.core.uilibrary.titlebar.TitleBar;

public class CashPreviewActivity extends PetstarActivity {
    private GroupAdapter mAdapter;
    private CalendarPageDataLoader<CashPreviewListBean> mCalendarPageDataLoader;
    private PreviewSimpleHeadModel mHeadMode;
    /**
     * Both mChartAdapter and mChartItemAdapter are built on this helper, so setData and select
     * change the pie and its legend together.
     */
    private StatisticModelHelper<CashPreviewBean> mModelHelper;
    private BaseChartAdapter mChartAdapter;
    private BaseChartItemAdapter mChartItemAdapter;
    private ChartItemListModel mChartModel;

    public static Intent launch(Activity activity) {
        Intent i = new Intent(activity, CashPreviewActivity.class);
        return i;
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_cash_preview);
        initTitleBar();
        initView();
        // initModel must run before initPageLoader, since setHeadModes reads mHeadMode and
        // mChartModel, which are null until initModel assigns them.
        initModel();
        initPageLoader();
    }

    protected void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleBar.setTitleView(getString(R.string.cash_amount));
    }

    private void initView() {
        mAdapter = new GroupAdapter(new LoadingModel(), new LoadMoreModel());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new GroupAdapter.GroupItemDecoration());
    }

    private void initPageLoader() {
        View calendarControlView = findViewById(R.id.calendar_controller_view);
        CalendarModelManager mCalendarManager = new CalendarModelManager(calendarControlView);
        mCalendarManager.setAdapter(mAdapter);
        // The header is listed first and the chart second; both are handed to the calendar manager
        // as head models rather than added as list items.
        mCalendarManager.setHeadModes(new YCEpoxyModelWithHolder[] {mHeadMode, mChartModel});

        mCalendarPageDataLoader = new CalendarPageDataLoader<CashPreviewListBean>(getContext());
        mCalendarPageDataLoader.setPullRefreshView((PullToRefreshView) findViewById(R.id.pull_to_refresh));
        mCalendarPageDataLoader.setCalendarPageController(mCalendarManager);
        mCalendarPageDataLoader.setOnCalendarPageLoadListener(new CalendarPageDataLoader.OnCalendarPageLoadListener<CashPreviewListBean>() {
            @Override
            public void onCalendarDataLoad(long startTime, long endTime, Listener<CashPreviewListBean> listener) {
                // Each request covers startTime to endTime. The controller it returns is passed to
                // registController.
                registController(StoreController.getInstance().saleCashPreview(getLoginAccount(), startTime, endTime, listener));
            }

            @Override
            public void onCalendarPageLoadComplete(CashPreviewListBean result) {
                showResult(result);
            }

            @Override
            public boolean isDataAvailable(CashPreviewListBean result) {
                // A null or empty details list counts as no data, even when actuals or refunds
                // hold rows.
                return result.details != null && result.details.size() > 0;
            }
        });
        // The loader is itself the selection listener, so calendar selections reach it directly.
        mCalendarManager.setOnCalendarSelectedListener(mCalendarPageDataLoader);
    }

    private void initModel() {
        mHeadMode = new PreviewSimpleHeadModel(getString(R.string.actual_count));
        mModelHelper = new StatisticModelHelper<CashPreviewBean>() {
            @Override
            public int getAmount(CashPreviewBean obj) {
                // A pay type's slice counts amount plus prestore, for example 500 plus 200 gives
                // 700, the same sum getActualAmount uses for the header.
                return obj.amount + obj.prestore;
            }

            @Override
            public String getName(CashPreviewBean obj) {
                return obj.payTypeName;
            }
        };
        mChartAdapter = new BaseChartAdapter(mModelHelper);
        mChartItemAdapter = new BaseChartItemAdapter(mModelHelper);
        // The first argument is null here; the legend adapter is attached separately on the next
        // line.
        mChartModel = new ChartItemListModel(null, mChartAdapter);
        mChartModel.setChartItemAdapter(mChartItemAdapter);
        mChartModel.setOnChartSelectListener(new PieChart.OnChartSelectListener() {
            @Override
            public void onChartItemSelect(int index) {
                // The index is stored in the shared helper first, and then the pie and the legend
                // are both refreshed so they show the same highlighted entry.
                mModelHelper.select(index);
                mChartAdapter.notifyDataSetChange();
                mChartItemAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sums amount plus prestore over every bean in int arithmetic. For example, beans (100, 0) and
     * (50, 25) give 175, and an empty list gives 0.
     */
    private int getActualAmount(List<CashPreviewBean> saleBeanList) {
        int amount = 0;
        for (CashPreviewBean saleBean : saleBeanList) {
            amount += saleBean.amount + saleBean.prestore;
        }
        return amount;
    }

    protected void showResult(CashPreviewListBean result) {
        // List items are cleared before groups are added again, so a reload does not append rows
        // to the previous range's rows.
        mAdapter.clearAllItemModel();
        int actualAmount = getActualAmount(result.actuals);
        // The header total comes from actuals only; details and refunds are shown as list groups
        // and are not added into it.
        mHeadMode.setValues(actualAmount);
        mModelHelper.setData(result.actuals);
        // Slip mended: the pie and its legend were not told of new data, so a reload kept the
        // first range's rows (as SalePreviewActivity does it).
        mChartModel.notifyDataSetChange();
        mChartItemAdapter.notifyDataSetChanged();
        // A group is added only when its list is non-empty. Group ids 1 and 2 keep details and
        // refunds apart in the adapter.
        if (result.details != null && result.details.size() > 0) {
            addListItems(1, getString(R.string.total_cash_count), result.details);
        }
        if (result.refunds != null && result.refunds.size() > 0) {
            addListItems(2, getString(R.string.order_detail_refund_total), result.refunds);
        }
    }

    /**
     * Builds one group model and one item model per bean, all tagged with groupId, and hands them
     * to the adapter in a single addGroupModels call.
     */
    private void addListItems(int groupId, String groupName, List<CashPreviewBean> saleBeanList) {
        SalesGroupModel groupModel = new SalesGroupModel(groupId, new CashGroupData(groupName, saleBeanList));
        List<SalesItemModel> itemModels = new ArrayList<>();
        for (CashPreviewBean previewGoodsBean : saleBeanList) {
            itemModels.add(new SalesItemModel(groupId, new SalePreviewItemData(previewGoodsBean)));
        }
        mAdapter.addGroupModels(groupModel, itemModels);
    }
}
