/*
 * Shows project sales statistics for a date range picked on a calendar control. A
 * CalendarModelManager drives a CalendarPageDataLoader, which calls onCalendarDataLoad to request
 * data from StatisticController. When the request finishes, onCalendarPageLoadComplete hands the
 * result to showResult, which rebuilds the GroupAdapter with one group row per project and child
 * rows for its details. A single StatisticModelHelper holds the data and the selected index. The
 * pie chart, every group row and the head model all read from it, so each selection path updates
 * the helper and then refreshes both the chart adapter and the list adapter.
 */
package dravidor.client.android.saas.boss.ui.home.projects;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import fanying.client.android.uilibrary.utils.OnClickListener;

import java.util.ArrayList;
import java.util.List;

import dravidor.client.android.library.bean.PreviewProjectBean;
import dravidor.client.android.library.bean.ProjectSaleBean;
import dravidor.client.android.library.bean.StatisticProjectListBean;
import dravidor.client.android.library.controller.StatisticController;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.home.adapter.BaseChartAdapter;
import dravidor.client.android.saas.boss.ui.home.adapter.GroupAdapter;
import dravidor.client.android.saas.boss.ui.home.data.SaleProjectsItemData;
import dravidor.client.android.saas.boss.ui.home.model.PreviewHeadModel;
import dravidor.client.android.saas.boss.ui.home.model.SalesItemModel;
import dravidor.client.android.saas.boss.ui.home.model.StatisticModelHelper;
import dravidor.client.android.saas.boss.ui.home.projects.model.StatisticGroupModel;
import dravidor.client.android.saas.boss.ui.home.sale.model.ChartItemModel;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.core.loader.CalendarPageDataLoader;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadMoreModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadingModel;
import dravidor.client.android.saas.core.uilibrary.calendar.model.CalendarModelManager;
import dravidor.client.android.saas.core.uilibrary.chart.pie.PieChart;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;
import dravidor.client.android.saas.core.uilibrary.pulltorefresh.PullToRefreshView;
import dravidor.client.android.saas.core.uilibrary.titlebar.TitleBar;

/**
 * A selection is never stored in the activity itself; it lives only in mModelHelper, so anything
 * that shows a highlight must be refreshed after the helper changes.
 */
public class ProjectsSaleActivity extends PetstarActivity {

    private BaseChartAdapter mChartAdapter;
    private GroupAdapter mAdapter;
    private PreviewHeadModel mHeadMode;
    private ChartItemModel mChartItemModel;
    private StatisticModelHelper<ProjectSaleBean> mModelHelper;

    /**
     * Only builds the Intent; the caller must start it. The activity argument serves as the
     * Intent's context.
     */
    public static Intent launch(Activity activity) {
        Intent intent = new Intent(activity, ProjectsSaleActivity.class);
        return intent;
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_projects_sale);
        mAdapter = new GroupAdapter(new LoadingModel(), new LoadMoreModel());
        // The order matters: initPageLoader uses mAdapter from initView and mHeadMode and
        // mChartItemModel from initModel, so it must run last.
        initTitleBar();
        initView();
        initModel();
        initPageLoader();
    }

    protected void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        // The title bar's left view acts as a back button and goes through onBackPressed, so it
        // behaves like the system back key.
        titleBar.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setTitleView(getString(R.string.service));
    }

    private void initView() {
        // The adapter takes the loading and load-more models as fixed rows; the calendar manager
        // and showResult both work on this instance.
        mAdapter = new GroupAdapter(new LoadingModel(), new LoadMoreModel());

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new GroupAdapter.GroupItemDecoration_2());
    }

    private void initModel() {

        // The two strings are the head model's labels; its numbers arrive later through setValues
        // in showResult.
        mHeadMode = new PreviewHeadModel(getString(R.string.total), getString(R.string.service_count));

        // Maps a ProjectSaleBean to the generic amount, count and name that the chart and group
        // rows read. Every chart slice and group row looks values up by index in this one helper.
        mModelHelper = new StatisticModelHelper<ProjectSaleBean>() {
            @Override
            public int getAmount(ProjectSaleBean projectSale) {
                return projectSale.totalAmount;
            }

            @Override
            public int getCount(ProjectSaleBean projectSale) {
                return projectSale.count;
            }

            @Override
            public String getName(ProjectSaleBean projectSale) {
                return projectSale.projectName;
            }
        };

        mChartAdapter = new BaseChartAdapter(mModelHelper);
        mChartItemModel = new ChartItemModel(mChartAdapter);
        // A tap on a chart slice selects the same index in the helper. Then both the chart and the
        // list are redrawn, so the matching group row picks up its highlight on rebind.
        mChartItemModel.setOnChartSelectListener(new PieChart.OnChartSelectListener() {
            @Override
            public void onChartItemSelect(int position) {
                mModelHelper.select(position);
                mChartAdapter.notifyDataSetChange();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initPageLoader() {
        View calendarControlView = findViewById(R.id.calendar_controller_view);
        // The manager is bound to the calendar control view and fills mAdapter. The head and chart
        // models are handed to it as its head models.
        CalendarModelManager mCalendarManager = new CalendarModelManager(calendarControlView);
        mCalendarManager.setAdapter(mAdapter);
        mCalendarManager.setHeadModes(new YCEpoxyModelWithHolder[]{mHeadMode, mChartItemModel});
        CalendarPageDataLoader<StatisticProjectListBean> mCalendarPageDataLoader = new CalendarPageDataLoader<>(getContext());
        mCalendarPageDataLoader.setCalendarPageController(mCalendarManager);
        mCalendarPageDataLoader.setPullRefreshView((PullToRefreshView) findViewById(R.id.pull_to_refresh));
        mCalendarPageDataLoader.setOnCalendarPageLoadListener(new CalendarPageDataLoader.OnCalendarPageLoadListener<StatisticProjectListBean>() {
            @Override
            public void onCalendarDataLoad(long start, long end, Listener<StatisticProjectListBean> listener) {
                clearSelected();
                // The second argument is passed as false. The returned request is handed to
                // registController.
                registController(StatisticController.getInstance().statisticProjectSale(getLoginAccount(), false, start, end, listener));
            }

            @Override
            public void onCalendarPageLoadComplete(StatisticProjectListBean result) {
                showResult(result);
            }

            @Override
            public boolean isDataAvailable(StatisticProjectListBean result) {
                return result.projectSaleList != null && result.projectSaleList.size() > 0;
            }
        });
        // The loader listens for calendar selections, so picking a range leads to
        // onCalendarDataLoad.
        mCalendarManager.setOnCalendarSelectedListener(mCalendarPageDataLoader);

    }

    /**
     * Removes all item models first, so that repeated loads do not stack groups. Then the head
     * values and helper data are set and the chart is refreshed before any group row is built. The
     * loop reads projectSaleList.size(), so the list must be non-null here.
     */
    protected void showResult(StatisticProjectListBean result) {
        mAdapter.clearAllItemModel();
        mHeadMode.setValues(result.saleAmount, result.count, result.refundOrder);
        mModelHelper.setData(result.projectSaleList);
        mChartAdapter.notifyDataSetChange();
        for (int i = 0; i < result.projectSaleList.size(); i++) {
            // A final copy of i, because the anonymous click listener cannot capture the changing
            // loop variable.
            final int index = i;
            ProjectSaleBean projectSaleBean = result.projectSaleList.get(i);
            // The group's index equals its position in projectSaleList, so the group's colour and
            // data match the chart slice at the same index.
            StatisticGroupModel groupModel = new StatisticGroupModel(i, getString(R.string.times), mModelHelper);
            groupModel.setOnItemClickListener(new OnClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Selecting from a group row follows the same steps as selecting on the chart,
                    // so the two stay in sync.
                    mModelHelper.select(index);
                    mChartAdapter.notifyDataSetChange();
                    mAdapter.notifyDataSetChanged();
                }
            });
            List<SalesItemModel> itemModelList = new ArrayList<>();
            // A project with null details still gets a group row, with an empty child list.
            if (projectSaleBean.details != null) {
                for (PreviewProjectBean child : projectSaleBean.details) {
                    // Each child gets the parent's index i, which links it to its group.
                    SalesItemModel salesItemModel = new SalesItemModel(i, new SaleProjectsItemData(child));
                    itemModelList.add(salesItemModel);
                }
            }
            mAdapter.addGroupModels(groupModel, itemModelList, false);
        }
    }

    /**
     * Only resets the helper and the chart; the list rows are rebuilt by showResult once the new
     * data arrives.
     */
    private void clearSelected() {
        mModelHelper.clearSelect();
        mChartAdapter.notifyDataSetChange();
    }


}
