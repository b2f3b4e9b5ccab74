/*
 * Shows the pre-store statistics for a date range chosen on a calendar control, using a pie chart,
 * a legend list and grouped recharge and card-count rows. onSafeCreate builds the title bar, the
 * grouped RecyclerView adapter, the chart models and then the calendar loader, in that order,
 * because each step uses objects made by the one before. The loader requests
 * StoreController.salePreStorePreview for the selected range and passes the result to showResult.
 * A statistic helper shared by the chart and the legend holds the data and the current selection.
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

import dravidor.client.android.library.bean.PreStoreCardNumBean;
import dravidor.client.android.library.bean.PreStorePreviewBean;
import dravidor.client.android.library.bean.PreStorePreviewListBean;
import dravidor.client.android.library.controller.StoreController;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.home.adapter.BaseChartAdapter;
import dravidor.client.android.saas.boss.ui.home.adapter.BaseChartItemAdapter;
import dravidor.client.android.saas.boss.ui.home.adapter.GroupAdapter;
import dravidor.client.android.saas.boss.ui.home.data.PreStoreCardGroupData;
import dravidor.client.android.saas.boss.ui.home.data.PreStoreCardItemData;
import dravidor.client.android.saas.boss.ui.home.data.PreStoreGroupRechargeData;
import dravidor.client.android.saas.boss.ui.home.data.PreStoreItemData;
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

public class PreStorePreviewActivity extends PetstarActivity {

    /**
     * Fetches data for the selected date range; it gets its calendar, refresh view and callbacks
     * in initPageLoader.
     */
    private CalendarPageDataLoader<PreStorePreviewListBean> mCalendarPageDataLoader;
    private PreviewSimpleHeadModel mHeadMode;
    private ChartItemListModel mChartModel;
    /**
     * Shared by the chart and legend adapters, so the data and selection set here are seen by
     * both.
     */
    private StatisticModelHelper<PreStorePreviewBean> mModelHelper;
    private BaseChartAdapter mCharAdapter;
    private BaseChartItemAdapter mChartItemAdapter;
    private GroupAdapter mAdapter;

    public static Intent launch(Activity activity) {
        return new Intent(activity, PreStorePreviewActivity.class);
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_pre_store_preview);
        initTitleBar();
        // initView must run before initPageLoader, which binds mAdapter; initModel must also
        // precede it, or the head model array would hold nulls.
        initView();
        initModel();
        initPageLoader();
    }

    protected void initTitleBar() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setLeftViewIsBack();
        mTitleBar.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreStorePreviewActivity.this.onBackPressed();
            }
        });
        mTitleBar.setTitleView(getString(R.string.pre_store));
    }

    private void initView() {
        // The adapter is built with a loading model and a load-more model, and the rows below are
        // added to it in groups.
        mAdapter = new GroupAdapter(new LoadingModel(), new LoadMoreModel());
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new GroupAdapter.GroupItemDecoration());
    }

    private void initPageLoader() {
        View calendarControlView = findViewById(R.id.calendar_controller_view);
        CalendarModelManager mCalendarManager = new CalendarModelManager(calendarControlView);
        mCalendarManager.setAdapter(mAdapter);
        // The head and chart models are handed to the calendar manager rather than added as rows,
        // so showResult's clearAllItemModel only replaces the grouped rows.
        mCalendarManager.setHeadModes(new YCEpoxyModelWithHolder[]{mHeadMode, mChartModel});

        mCalendarPageDataLoader = new CalendarPageDataLoader<>(getContext());
        mCalendarPageDataLoader.setPullRefreshView((PullToRefreshView) findViewById(R.id.pull_to_refresh));
        mCalendarPageDataLoader.setCalendarPageController(mCalendarManager);
        mCalendarPageDataLoader.setOnCalendarPageLoadListener(new CalendarPageDataLoader.OnCalendarPageLoadListener<PreStorePreviewListBean>() {
            @Override
            public void onCalendarDataLoad(long fromDate, long toDate, Listener<PreStorePreviewListBean> listener) {
                // Sends the request for the chosen range and registers its controller with this
                // activity.
                registController(StoreController.getInstance().salePreStorePreview(getLoginAccount(), fromDate, toDate, listener));
            }

            @Override
            public void onCalendarPageLoadComplete(PreStorePreviewListBean result) {
                showResult(result);
            }

            @Override
            public boolean isDataAvailable(PreStorePreviewListBean result) {
                // An empty or missing details list counts as no data, so the loader treats the
                // range as empty instead of calling showResult.
                return result.details != null && result.details.size() > 0;
            }
        });

        // The loader listens to calendar selections, so choosing a new range starts a new request.
        mCalendarManager.setOnCalendarSelectedListener(mCalendarPageDataLoader);
    }

    private void initModel() {
        mHeadMode = new PreviewSimpleHeadModel(getString(R.string.total_pre_store_count));
        // Maps each detail to its amount and payTypeName, which the chart slices and legend rows
        // display.
        mModelHelper = new StatisticModelHelper<PreStorePreviewBean>() {
            @Override
            public int getAmount(PreStorePreviewBean obj) {
                return obj.amount;
            }

            @Override
            public String getName(PreStorePreviewBean obj) {
                return obj.payTypeName;
            }
        };

        mCharAdapter = new BaseChartAdapter(mModelHelper);
        mChartItemAdapter = new BaseChartItemAdapter(mModelHelper);
        mChartModel = new ChartItemListModel(null, mCharAdapter);
        mChartModel.setChartItemAdapter(mChartItemAdapter);
        // Touching a slice marks that position in the shared helper and then refreshes both the
        // chart and the legend, so they stay in sync.
        mChartModel.setOnChartSelectListener(new PieChart.OnChartSelectListener() {
            @Override
            public void onChartItemSelect(int position) {
                mModelHelper.select(position);
                mCharAdapter.notifyDataSetChange();
                mChartItemAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Rebuilds the screen from a result: it clears the old rows, loads the details into the
     * helper, sets the header total, refreshes the chart, and then adds up to two groups.
     */
    public void showResult(PreStorePreviewListBean result) {
        mAdapter.clearAllItemModel();
        mModelHelper.setData(result.details);
        mHeadMode.setValues(result.totalAmount);
        mChartModel.notifyDataSetChange();
        // Slip mended: the legend list was not told of new data, so a reload kept the old rows.
        mChartItemAdapter.notifyDataSetChanged();

        SalesGroupModel mGroup;
        List<SalesItemModel> mItemModels;
        // The recharge group (type 0) always has exactly two rows, first recharge and refill
        // recharge, each with its count and amount.
        if (result.recharge != null) {
            mItemModels = new ArrayList<>();
            mGroup = new SalesGroupModel(0, new PreStoreGroupRechargeData(result.recharge));
            SalesItemModel mFirstRecharge = new SalesItemModel(0,
                    new PreStoreItemData(getString(R.string.first_recharge), result.recharge.firstRechargeNum,
                            result.recharge.firstRechargeAmount));
            SalesItemModel mKeepRecharge = new SalesItemModel(0,
                    new PreStoreItemData(getString(R.string.keep_recharge), result.recharge.refillRechargeNum,
                           result.recharge.refillRechargeAmount));
            mItemModels.add(mFirstRecharge);
            mItemModels.add(mKeepRecharge);
            mAdapter.addGroupModels(mGroup, mItemModels);
        }

        // The card group (type 1) is added only when card sales exist, with one row per card. For
        // example, three cards give a header plus three rows; with no recharge and no cards, no
        // group is added.
        if (result.cardNumSales != null && result.cardNumSales.size() > 0) {
            mGroup = new SalesGroupModel(1, new PreStoreCardGroupData(result.cardNumSales));
            mItemModels = new ArrayList<>();
            for (PreStoreCardNumBean mCardNum : result.cardNumSales) {
                mItemModels.add(new SalesItemModel(1, new PreStoreCardItemData(mCardNum)));
            }
            mAdapter.addGroupModels(mGroup, mItemModels);
        }
    }
}
