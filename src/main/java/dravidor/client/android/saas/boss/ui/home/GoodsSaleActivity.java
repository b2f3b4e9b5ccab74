/*
 * Shows goods sales by category for a range picked in a calendar control: a header with totals, a
 * pie chart, and one row per category. onSafeCreate builds the adapter, then the models, then the
 * page loader, whose calendar manager takes the header and chart as head models. Each load clears
 * the selection, requests category sales from ManageController, and hands the result to
 * showResult, which refills the shared helper and rebuilds the rows. Tapping a pie slice or a row
 * selects the same index in the helper and refreshes the display.
 */
package dravidor.client.android.saas.boss.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import dravidor.client.android.library.bean.GoodsCategorySaleBean;
import dravidor.client.android.library.bean.GoodsCategorySaleListBean;
import dravidor.client.android.library.controller.ManageController;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.home.adapter.BaseChartAdapter;
import dravidor.client.android.saas.boss.ui.home.model.PreviewHeadModel;
import dravidor.client.android.saas.boss.ui.home.model.StatisticItemModel;
import dravidor.client.android.saas.boss.ui.home.model.StatisticModelHelper;
import dravidor.client.android.saas.boss.ui.home.sale.model.ChartItemModel;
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

public class GoodsSaleActivity extends PetstarActivity {
    private YCEpoxyAdapter mAdapter;
    private PreviewHeadModel mHeadMode;
    /**
     * The single source of amounts, counts, names and the selected index, read by the pie adapter
     * and by every row model.
     */
    private StatisticModelHelper<GoodsCategorySaleBean> mModelHelper;
    private BaseChartAdapter mChartAdapter;
    private ChartItemModel mChartItemModel;

    public static Intent launch(Activity activity) {
        Intent intent = new Intent(activity, GoodsSaleActivity.class);
        return intent;
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_goods_sale);
        initTitleBar();
        initView();
        // initModel must come before initPageLoader, because setHeadModes reads mHeadMode and
        // mChartItemModel, which are null until initModel assigns them.
        initModel();
        initPageLoader();
    }

    private void initView() {
        mAdapter = new YCEpoxyAdapter(new LoadingModel(), new LoadMoreModel());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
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
        titleBar.setTitleView(getString(R.string.goods));
    }

    private void initModel() {
        mHeadMode = new PreviewHeadModel(getString(R.string.total), getString(R.string.payment_num));
        mModelHelper = new StatisticModelHelper<GoodsCategorySaleBean>() {
            // These per-category accessors are how the helper reads each bean. showResult later
            // takes the header totals from the helper instead of from the beans.
            @Override
            public int getAmount(GoodsCategorySaleBean obj) {
                return obj.amount;
            }

            @Override
            public int getCount(GoodsCategorySaleBean obj) {
                return obj.count;
            }

            @Override
            public String getName(GoodsCategorySaleBean obj) {
                return obj.categoryName;
            }
        };
        mChartAdapter = new BaseChartAdapter(mModelHelper);
        mChartItemModel = new ChartItemModel(mChartAdapter);
        mChartItemModel.setOnChartSelectListener(new PieChart.OnChartSelectListener() {
            @Override
            public void onChartItemSelect(int index) {
                mModelHelper.select(index);
                // The whole list is refreshed, so each StatisticItemModel redraws against the new
                // selected index.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initPageLoader() {
        View calendarControlView = findViewById(R.id.calendar_controller_view);
        CalendarModelManager mCalendarManager = new CalendarModelManager(calendarControlView);
        mCalendarManager.setAdapter(mAdapter);
        mCalendarManager.setHeadModes(new YCEpoxyModelWithHolder[] {mHeadMode, mChartItemModel});


        CalendarPageDataLoader<GoodsCategorySaleListBean> mCalendarPageDataLoader = new CalendarPageDataLoader<GoodsCategorySaleListBean>(getContext());
        mCalendarPageDataLoader.setPullRefreshView((PullToRefreshView) findViewById(R.id.pull_to_refresh));
        mCalendarPageDataLoader.setCalendarPageController(mCalendarManager);
        mCalendarPageDataLoader.setOnCalendarPageLoadListener(new CalendarPageDataLoader.OnCalendarPageLoadListener<GoodsCategorySaleListBean>() {
            @Override
            public void onCalendarDataLoad(long startTime, long endTime, Listener<GoodsCategorySaleListBean> listener) {
                // The selection is reset before every request, so an index highlighted for the
                // previous range does not carry over to new data whose categories may differ.
                clearSelected();
                registController(ManageController.getInstance().statisticGoodsCategorySale(getLoginAccount(), false, startTime, endTime, listener));
            }

            @Override
            public void onCalendarPageLoadComplete(GoodsCategorySaleListBean result) {
                showResult(result);
            }

            @Override
            public boolean isDataAvailable(GoodsCategorySaleListBean result) {
                // A null or empty category list counts as no data.
                return result.goodsCategorySaleList != null && result.goodsCategorySaleList.size() > 0;
            }
        });
        mCalendarManager.setOnCalendarSelectedListener(mCalendarPageDataLoader);
    }

    protected void showResult(GoodsCategorySaleListBean result) {
        // The old rows are removed first, because the loop below adds a fresh row per category and
        // would otherwise append to the last range's rows.
        mAdapter.clearAllItemModel();
        // setData must come before setValues, since getTotalAmount and getTotalCount read from the
        // helper's current data.
        mModelHelper.setData(result.goodsCategorySaleList);
        // refundOrder goes to the header straight from the result and is not computed by the
        // helper.
        mHeadMode.setValues(mModelHelper.getTotalAmount(), mModelHelper.getTotalCount(), result.refundOrder);
        mChartAdapter.notifyDataSetChange();
        // Rows refer to categories by their index into the helper's data. For example, the third
        // row is built with index 2, and an empty list adds no rows.
        for (int i = 0; i < result.goodsCategorySaleList.size(); i++) {
            // Copied into a final local so each click listener captures its own iteration's index
            // rather than the loop variable.
            final int index = i;
            StatisticItemModel itemModel = new StatisticItemModel(index, getString(R.string.bundle), mModelHelper);
            itemModel.setOnItemClickListener(new fanying.client.android.uilibrary.utils.OnClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // A row tap selects its category in the same helper the pie uses, then both
                    // the chart and the list are refreshed so they agree.
                    mModelHelper.select(index);
                    mChartAdapter.notifyDataSetChange();
                    mAdapter.notifyDataSetChanged();
                }
            });
            mAdapter.addItemModel(itemModel);
        }
    }

    /**
     * Drops the helper's selection and redraws the pie. onCalendarDataLoad calls it before each
     * request.
     */
    private void clearSelected() {
        mModelHelper.clearSelect();
        mChartAdapter.notifyDataSetChange();
    }
}
