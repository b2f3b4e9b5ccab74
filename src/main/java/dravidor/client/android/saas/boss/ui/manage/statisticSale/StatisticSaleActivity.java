/*
 * Shows a sales breakdown for a date range passed in through the launch intent. The activity
 * builds a grouped RecyclerView whose header model starts hidden. In onPostCreate it reads the
 * "from" and "to" extras and asks ManageController for statistics. Both the cached and the fresh
 * result go through showResult, which rebuilds the list each time. The header shows totals only
 * when the result has at least one type entry, and each entry becomes a group followed by its
 * amount rows.
 */
package dravidor.client.android.saas.boss.ui.manage.statisticSale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import fanying.client.android.exception.ClientException;

import java.util.ArrayList;
import java.util.List;

import dravidor.client.android.library.bean.StatisticsSaleBean;
import dravidor.client.android.library.bean.StatisticsSaleListBean;
import dravidor.client.android.library.controller.ManageController;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.home.adapter.GroupAdapter;
import dravidor.client.android.saas.boss.ui.home.model.SalesGroupModel;
import dravidor.client.android.saas.boss.ui.home.model.SalesItemModel;
import dravidor.client.android.saas.boss.ui.manage.statisticSale.adaptermodel.StatisticSaleHeadModel;
import dravidor.client.android.saas.boss.ui.manage.statisticSale.data.StatisticSaleGroupData;
import dravidor.client.android.saas.boss.ui.manage.statisticSale.data.StatisticSaleItemData;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadMoreModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadingModel;
import dravidor.client.android.saas.core.uilibrary.titlebar.TitleBar;

public class StatisticSaleActivity extends PetstarActivity {

    /**
     * Added to the adapter once in initModel and kept for the activity's life; showResult changes
     * its data and visibility instead of replacing it.
     */
    private StatisticSaleHeadModel mHeadModel;
    private GroupAdapter mAdapter;
    private long mDateFromMills;
    private long mDateToMills;
    /**
     * Controller of the latest statistics request, kept so the next load can cancel it first.
     */
    private Controller mDetailController;

    /**
     * Only builds the intent, and the caller must start it; the "from" and "to" keys must match
     * the ones read in onPostCreate.
     */
    public static Intent launch(Activity activity, long dateFromMills, long dateToMills) {
        Intent start = new Intent(activity, StatisticSaleActivity.class);
        start.putExtra("from", dateFromMills);
        start.putExtra("to", dateToMills);
        return start;
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);

        setContentView(R.layout.activity_boss_statistic_sale);

        // Order matters here: initView creates mAdapter, and initModel needs it to add the header
        // model.
        initTitleBar();
        initView();
        initModel();
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setTitleView(getString(R.string.detail_data));
    }

    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GroupAdapter(new LoadingModel(), new LoadMoreModel());
        recyclerView.addItemDecoration(new GroupAdapter.GroupItemDecoration());
        recyclerView.setAdapter(mAdapter);
    }

    private void initModel() {
        mHeadModel = new StatisticSaleHeadModel();
        // Hidden until a non-empty result arrives, so a pending or empty load shows no totals.
        mHeadModel.hide();
        mAdapter.addHeaderModel(mHeadModel);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // If the extras are missing, both bounds default to the current time, so the request
        // covers almost no range.
        mDateFromMills = getIntent().getLongExtra("from", System.currentTimeMillis());
        mDateToMills = getIntent().getLongExtra("to", System.currentTimeMillis());

        loadDetail(mDateFromMills, mDateToMills);
    }

    private void loadDetail(long dateFromMills) {
        loadDetail(dateFromMills, 0);
    }

    private void loadDetail(long dateFromMills, long dateToMills) {
        // Cancelling the previous request stops a slower, older response from overwriting the list
        // for the new range.
        if (mDetailController != null) {
            mDetailController.cancelController();
        }
        // The cache callback and the network callback both render through showResult, and the
        // later one replaces the earlier one's rows.
        mDetailController = ManageController.getInstance().statisticSale(getLoginAccount(),
                false, dateFromMills, dateToMills, new Listener<StatisticsSaleListBean>() {
                    @Override
                    public void onCacheComplete(Controller controller, StatisticsSaleListBean result) {
                        super.onCacheComplete(controller, result);
                        showResult(result);
                    }

                    @Override
                    public void onNext(Controller controller, StatisticsSaleListBean result) {
                        super.onNext(controller, result);
                        showResult(result);
                    }

                    @Override
                    public void onComplete(Controller controller) {
                        super.onComplete(controller);
                    }

                    @Override
                    public void onError(Controller controller, ClientException error) {
                        super.onError(controller, error);
                    }
                });
    }

    private void showResult(StatisticsSaleListBean result) {

        // Removes the previous group and item rows first, so a cache result followed by a network
        // result does not duplicate groups; the header model is only notified below, not added
        // again.
        mAdapter.clearAllItemModel();

        // A null or empty typeList is treated as no data: the header is hidden and no groups are
        // added.
        if (result.typeList != null && result.typeList.size() > 0) {

            mHeadModel.setData(result);
            mHeadModel.show();
            mAdapter.notifyModel(mHeadModel);

            for (int i = 0; i < result.typeList.size(); i++) {
                StatisticsSaleBean saleBean = result.typeList.get(i);
                // The index i is passed to the group and to each of its items, which ties each row
                // to its group.
                SalesGroupModel groupModel = new SalesGroupModel(i, new StatisticSaleGroupData(saleBean));
                List<SalesItemModel> itemModelList = new ArrayList<>();
                itemModelList.add(new SalesItemModel(i, new StatisticSaleItemData(getString(R.string.original_cost_amount), saleBean.totalAmount)));
                itemModelList.add(new SalesItemModel(i, new StatisticSaleItemData(getString(R.string.present_discount), saleBean.presentDiscount)));
                // Only type 2 gets a card discount row, so a type 2 entry has six rows (original
                // cost, present discount, card discount, preferential, actual, refund) and every
                // other type has five.
                if (saleBean.type == 2) {
                    itemModelList.add(new SalesItemModel(i, new StatisticSaleItemData(getString(R.string.card_discount), saleBean.cardDiscount)));
                }
                itemModelList.add(new SalesItemModel(i, new StatisticSaleItemData(getString(R.string.preferential_amount), saleBean.preferentialAmount)));
                itemModelList.add(new SalesItemModel(i, new StatisticSaleItemData(getString(R.string.actual_amount), saleBean.actualAmount)));
                itemModelList.add(new SalesItemModel(i, new StatisticSaleItemData(getString(R.string.refund_amount), saleBean.refundAmount)));
                mAdapter.addGroupModels(groupModel, itemModelList);
            }
        } else {
            mHeadModel.hide();
            mAdapter.notifyModel(mHeadModel);
        }
    }

    /**
     * True while the header is hidden, that is, before any non-empty result or after an empty one.
     */
    private boolean isShowNoDataModel() {
        return !mHeadModel.isShown();
    }
}
