/*
 * Shows goods sales grouped by category for the date range held by the host GoodsSaleListActivity.
 * The fragment casts getActivity() to that host and reads the dates and the filter flag from it.
 * The list adapter carries header models (filter bar, totals head, pie chart) followed by one row
 * per category. The chart and the rows share selection state through mModelHelper, so selecting
 * either one refreshes both. Data arrives through loadDetail, with cache allowed on the first
 * check and not on reset, and showResult rebuilds the rows from each result.
 */
package dravidor.client.android.saas.boss.ui.manage.categorysale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fanying.client.android.exception.ClientException;
import fanying.client.android.uilibrary.utils.OnClickListener;
import fanying.client.android.uilibrary.utils.ToastUtils;

import dravidor.client.android.library.bean.GoodsCategorySaleBean;
import dravidor.client.android.library.bean.GoodsCategorySaleListBean;
import dravidor.client.android.library.controller.ManageController;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.home.adapter.BaseChartAdapter;
import dravidor.client.android.saas.boss.ui.home.adapter.GroupAdapter;
import dravidor.client.android.saas.boss.ui.home.model.PreviewHeadModel;
import dravidor.client.android.saas.boss.ui.home.model.StatisticItemModel;
import dravidor.client.android.saas.boss.ui.home.model.StatisticModelHelper;
import dravidor.client.android.saas.boss.ui.home.sale.model.ChartItemModel;
import dravidor.client.android.saas.boss.ui.manage.goodsSale.GoodsSaleListActivity;
import dravidor.client.android.saas.core.PetstarFragment;
import dravidor.client.android.saas.core.ui.adaptermodel.FilterModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadMoreModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadingModel;
import dravidor.client.android.saas.core.uilibrary.calendar.model.StatisticNoDataModel;
import dravidor.client.android.saas.core.uilibrary.chart.pie.PieChart;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyAdapter;
import dravidor.client.android.saas.core.uilibrary.publicview.LoadingView;

public class CategorySaleListFragment extends PetstarFragment {

    /**
     * The request in flight, cancelled before each new one starts.
     */
    private Controller mDetailController;
    private YCEpoxyAdapter mAdapter;
    private LoadingView mLoadingView;
    private FilterModel mFilterModel;
    private PreviewHeadModel mHeadModel;
    private ChartItemModel mChartModel;
    private BaseChartAdapter mCharAdapter;
    /**
     * Holds the category list and the selected index that both the chart and the rows read.
     */
    private StatisticModelHelper<GoodsCategorySaleBean> mModelHelper;

    /**
     * Builds an intent for GoodsSaleListActivity, the host this fragment needs; nothing is started
     * here.
     */
    public static Intent launch(Activity context) {
        return new Intent(context, GoodsSaleListActivity.class);
    }


    @Override
    public View onSafeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_boss_category_sale_list, container, false);
    }

    @Override
    public void onSafeViewCreated(View view, Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);
        // initView must run first, because initModel adds header models to the adapter that
        // initView creates.
        initView(view);
        initModel();
    }

    @Override
    protected void onSafeCheckData() {
        super.onSafeCheckData();
        // Loads only when no row models exist yet, so returning to a filled list does not fetch
        // again.
        if(!mAdapter.hasItemModel()) {
            loadDetail(true);
        }
    }

    private void initView(View view) {
        mLoadingView = (LoadingView) view.findViewById(R.id.loadingView);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new GroupAdapter(new LoadingModel(), new LoadMoreModel());
        recyclerView.addItemDecoration(new GroupAdapter.GroupItemDecoration());
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Reloads for the host's current dates with the cache flag set to false.
     */
    public void reset() {
        loadDetail(false);
    }

    private void initModel() {

        // The filter model is added first, so it sits above the head and chart header models.
        addFilterModel();
        // Maps each category bean to the amount, count and name that the chart and the rows
        // display.
        mModelHelper = new StatisticModelHelper<GoodsCategorySaleBean>() {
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

        mCharAdapter = new BaseChartAdapter(mModelHelper);
        mHeadModel = new PreviewHeadModel(
                getString(R.string.total),
                getString(R.string.payment_num));
        mHeadModel.hide();

        mChartModel = new ChartItemModel(mCharAdapter);
        mChartModel.hide();
        // A tap on a chart slice selects the row with the same index and redraws both the chart
        // and the list.
        mChartModel.setOnChartSelectListener(new PieChart.OnChartSelectListener() {
            @Override
            public void onChartItemSelect(int index) {
                mModelHelper.select(index);
                mCharAdapter.notifyDataSetChange();
                mAdapter.notifyDataSetChanged();
            }
        });
        mAdapter.addHeaderModel(mHeadModel);
        mAdapter.addHeaderModel(mChartModel);
    }

    /**
     * Selection is dropped before every load, so an index from the old data is not applied to the
     * new rows.
     */
    private void clearSelected() {
        mModelHelper.clearSelect();
        //调用通知图表改变
        mCharAdapter.notifyDataSetChange();
        //调用通知列表选中改变
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Both date getters need the host to be GoodsSaleListActivity; any other activity fails the
     * cast.
     */
    private long getStartDate() {
        GoodsSaleListActivity activity = (GoodsSaleListActivity) getActivity();
        return activity.getStartDate();
    }

    private long getEndDate() {
        GoodsSaleListActivity activity = (GoodsSaleListActivity) getActivity();
        return activity.getEndDate();
    }

    /**
     * A cache hit shows data, and a cache miss only stops the spinner. The network result replaces
     * the rows, stops the spinner and adds a no-data row when nothing is shown. On error, an empty
     * screen shows the failure in the loading view, while a screen with data keeps it and shows a
     * toast.
     */
    private void loadDetail(boolean isCache) {
        clearSelected();
        // Cancelling the previous request keeps an older response from overwriting the result for
        // the newer range.
        cancelController(mDetailController);
        mDetailController = ManageController.getInstance().statisticGoodsCategorySale(getLoginAccount(), isCache, getStartDate(), getEndDate(), new Listener<GoodsCategorySaleListBean>() {

            @Override
            public void onCacheFail(Controller controller) {
                super.onCacheFail(controller);
                mLoadingView.setLoading(false);
            }

            @Override
            public void onCacheComplete(Controller controller, GoodsCategorySaleListBean result) {
                super.onCacheComplete(controller, result);
                showResult(result);
            }

            @Override
            public void onNext(Controller controller, GoodsCategorySaleListBean result) {
                super.onNext(controller, result);
                showResult(result);
                mLoadingView.setLoading(false);
                if(isShowNoDataModel()) {
                    mAdapter.addItemModel(new StatisticNoDataModel());
                }
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                super.onError(controller, error);
                if(isShowNoDataModel()) {
                    mLoadingView.setLoadFailVisible(error.getDetail());
                } else {
                    ToastUtils.show(getContext(), error.getDetail());
                }
            }
        });
    }

    /**
     * The filter model is created and added once; later calls only refresh its dates and its
     * visibility from the host's isFilter flag.
     */
    private void addFilterModel() {
        if (mFilterModel == null) {
            mFilterModel = new FilterModel(getStartDate(), getEndDate());
            mAdapter.addHeaderModel(mFilterModel);
            mFilterModel.hide();
        }

        if (((GoodsSaleListActivity) getActivity()).isFilter()) {
            mFilterModel.updata(getStartDate(), getEndDate());
            mFilterModel.show();
            mAdapter.notifyModel(mFilterModel);
        } else {
            mFilterModel.hide();
            mAdapter.notifyModel(mFilterModel);
        }
    }

    /**
     * Rows are cleared first, so a cache result followed by a network result does not duplicate
     * them. A null or empty list hides both the chart and the head model.
     */
    private void showResult(GoodsCategorySaleListBean result) {
        mAdapter.clearAllItemModel();//清空全部.
        if(result.goodsCategorySaleList != null && result.goodsCategorySaleList.size() > 0) {
            // Example: categories with amount 300 and count 3, and amount 200 and count 5, give a
            // head total of 500 and 8 sales, shown along with result.refundOrder.
            int totalCount = getTotalSaleCount(result);
            mHeadModel.setValues(getTotalAmount(result), totalCount, result.refundOrder);
            mHeadModel.show();
            mAdapter.notifyModel(mHeadModel);

            mModelHelper.setData(result.goodsCategorySaleList);
            mChartModel.show();
            mAdapter.notifyModel(mChartModel);

            for(int i=0 ;i < result.goodsCategorySaleList.size(); i ++) {
                // Each row keeps its own copy of the index, so its click selects the same position
                // the chart uses.
                final int index = i;
                StatisticItemModel itemModel = new StatisticItemModel(index, getString(R.string.bundle), mModelHelper);
                itemModel.setOnItemClickListener(new OnClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        mModelHelper.select(index);
                        //调用通知图表改变
                        mCharAdapter.notifyDataSetChange();
                        //调用通知列表选中改变
                        mAdapter.notifyDataSetChanged();
                    }
                });
                mAdapter.addItemModel(itemModel);
            }
        } else {
            mHeadModel.hide();
            mAdapter.notifyModel(mHeadModel);
            mChartModel.hide();
            mAdapter.notifyModel(mChartModel);
        }
    }

    private boolean isShowNoDataModel() {
        // The chart is visible only after a non-empty result, so its visibility stands for having
        // data.
        return !mChartModel.isShown();
    }

    private int getMaxAmount(GoodsCategorySaleListBean saleListBean) {
        int amount = 0;
        if(saleListBean != null) {
            for(GoodsCategorySaleBean saleBean : saleListBean.goodsCategorySaleList) {
                if(amount < Math.abs(saleBean.amount)) {
                    amount = saleBean.amount;
                }
            }
        }
        return amount;
    }

    /**
     * Returns the number of decimal digits in the largest count, not the count itself. Counts 7,
     * 120 and 45 give 3, and a null bean gives "0", which has length 1.
     */
    private int getMaxCount(GoodsCategorySaleListBean saleListBean) {
        int count = 0;
        if(saleListBean != null) {
            for(GoodsCategorySaleBean saleBean : saleListBean.goodsCategorySaleList) {
                if(count < saleBean.count) {
                    count = saleBean.count;
                }
            }
        }
        return String.valueOf(count).length();
    }

    /**
     * Sums the amounts over the list; a null bean gives 0.
     */
    private int getTotalAmount(GoodsCategorySaleListBean saleListBean) {
        int total = 0;
        if(saleListBean != null) {
            for(GoodsCategorySaleBean saleBean : saleListBean.goodsCategorySaleList) {
                total += saleBean.amount;
            }
        }
        return total;
    }
    /**
     * Sums the sale counts the same way; this total feeds the head model in showResult.
     */
    private int getTotalSaleCount(GoodsCategorySaleListBean saleListBean) {
        int total = 0;
        if(saleListBean != null) {
            for(GoodsCategorySaleBean saleBean : saleListBean.goodsCategorySaleList) {
                total += saleBean.count;
            }
        }
        return total;
    }
}
