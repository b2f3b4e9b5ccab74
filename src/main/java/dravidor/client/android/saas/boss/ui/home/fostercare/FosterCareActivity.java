/*
 * Shows foster-care hotel sales for a date range picked on a calendar, as a summary header, a pie
 * chart and a list of rows by house type. onSafeCreate builds the adapter, then the models, then
 * wires a CalendarPageDataLoader. The loader's callbacks request data from StatisticController and
 * render it through showResult. One StatisticModelHelper is shared by the chart adapter and every
 * list row, so a selection made on either side is stored in one place and the other side is
 * redrawn. Each new load clears the selection first.
 */
package dravidor.client.android.saas.boss.ui.home.fostercare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import fanying.client.android.uilibrary.utils.OnClickListener;

import dravidor.client.android.library.bean.HotelBean;
import dravidor.client.android.library.bean.StatisticHotelListBean;
import dravidor.client.android.library.controller.StatisticController;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.home.adapter.BaseChartAdapter;
import dravidor.client.android.saas.boss.ui.home.adapter.GroupAdapter;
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

public class FosterCareActivity extends PetstarActivity {

    /**
     * Group list adapter; it is also handed to the calendar manager, and chart selections trigger
     * a full refresh of it.
     */
    private YCEpoxyAdapter mAdapter;
    /**
     * Holds the current hotel list and the selected index; the chart and the rows both read names,
     * counts and amounts through it.
     */
    private StatisticModelHelper<HotelBean> mModelHelper;
    private BaseChartAdapter mChartAdapter;
    private ChartItemModel mChartItemModel;
    /**
     * Summary header fed with the total sale amount, count and refund orders of the loaded range.
     */
    private PreviewHeadModel mHeadMode;

    /**
     * Only builds the Intent; the caller must start it.
     */
    public static Intent launch(Activity activity) {
        return new Intent(activity, FosterCareActivity.class);
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        // Order matters: initView creates mAdapter, initModel creates the head and chart models,
        // and initPageLoader hands all three to the calendar manager, so it must run last.
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_foster_care);
        initTitleBar();
        initView();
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
        titleBar.setTitleView(getString(R.string.foster_care));
    }


    private void initView() {
        // Loading and load-more placeholder models are given to the adapter when it is built.
        mAdapter = new GroupAdapter(new LoadingModel(), new LoadMoreModel());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
    }

    private void initModel() {

        mHeadMode = new PreviewHeadModel(getString(R.string.total), getString(R.string.foster_care_complete));
        // Maps HotelBean fields to the amount, count and name that the chart and rows display;
        // rows are named by house type.
        mModelHelper = new StatisticModelHelper<HotelBean>() {

            @Override
            public int getAmount(HotelBean obj) {
                return obj.amount;
            }

            @Override
            public int getCount(HotelBean obj) {
                return obj.count;
            }

            @Override
            public String getName(HotelBean obj) {
                return obj.houseTypeName;
            }
        };
        mChartAdapter = new BaseChartAdapter(mModelHelper);
        mChartItemModel = new ChartItemModel(mChartAdapter);
        // Picking a pie slice records its index in the shared helper, then redraws the whole list
        // so the rows show the new selection.
        mChartItemModel.setOnChartSelectListener(new PieChart.OnChartSelectListener() {
            @Override
            public void onChartItemSelect(int index) {
                mModelHelper.select(index);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initPageLoader() {
        View calendarControlView = findViewById(R.id.calendar_controller_view);
        CalendarModelManager mCalendarManager = new CalendarModelManager(calendarControlView);
        mCalendarManager.setAdapter(mAdapter);
        // The header and then the chart are passed as head models, separate from the per-hotel
        // rows added in showResult.
        mCalendarManager.setHeadModes(
                new YCEpoxyModelWithHolder[]{mHeadMode, mChartItemModel}
        );

        CalendarPageDataLoader<StatisticHotelListBean> mCalendarPageDataLoader = new CalendarPageDataLoader<>(getContext());
        mCalendarPageDataLoader.setPullRefreshView((PullToRefreshView) findViewById(R.id.pull_to_refresh));
        mCalendarPageDataLoader.setCalendarPageController(mCalendarManager);
        mCalendarPageDataLoader.setOnCalendarPageLoadListener(new CalendarPageDataLoader.OnCalendarPageLoadListener<StatisticHotelListBean>() {
            @Override
            public void onCalendarDataLoad(long from, long to, Listener<StatisticHotelListBean> listener) {
                // Drops the previous range's selection before new data is requested, so an old
                // index is not kept against a different list.
                clearSelected();
                // Passes the range bounds from and to into the hotel sale statistics request, with
                // the loader's listener, and registers the returned call with the activity.
                registController(StatisticController.getInstance().statisticHotelSale(getLoginAccount(), false, from, to, listener));
            }

            @Override
            public void onCalendarPageLoadComplete(StatisticHotelListBean result) {
                showResult(result);
            }

            @Override
            public boolean isDataAvailable(StatisticHotelListBean result) {
                // A null or empty hotel list counts as no data.
                return result.hotels != null && result.hotels.size() > 0;
            }
        });
        // The loader itself is the calendar's selection listener, so it is told whenever a range
        // is picked.
        mCalendarManager.setOnCalendarSelectedListener(mCalendarPageDataLoader);
    }

    protected void showResult(StatisticHotelListBean result) {
        // Clears the adapter's item models before the new rows are added, so rows from the
        // previous range do not remain.
        mAdapter.clearAllItemModel();

        mModelHelper.setData(result.hotels);
        // The header takes saleAmount, count and refundOrder straight from the result.
        mHeadMode.setValues(result.saleAmount, result.count, result.refundOrder);

        mModelHelper.setData(result.hotels);

        // Adds one row per hotel entry; result.hotels must be non-null here because its size is
        // read. Each row gets its position i and reads its values through the shared helper.
        for (int i = 0; i < result.hotels.size(); i++) {
            // Copied into a final local so each click listener captures its own row's index.
            final int index = i;
            StatisticItemModel itemModel = new StatisticItemModel(i, getString(R.string.dan), mModelHelper);
            itemModel.setOnItemClickListener(new OnClickListener() {
                @Override
                public void onSafeClick(View view) {
                    // Tapping a row selects the same index in the helper and redraws the chart,
                    // mirroring the slice-selection listener.
                    mModelHelper.select(index);
                    mChartAdapter.notifyDataSetChange();
                }
            });
            mAdapter.addItemModel(itemModel);
        }
    }

    /**
     * Resets the helper's selection and redraws the chart; only the chart adapter is refreshed
     * here.
     */
    private void clearSelected() {
        mModelHelper.clearSelect();
        mChartAdapter.notifyDataSetChange();
    }

}
