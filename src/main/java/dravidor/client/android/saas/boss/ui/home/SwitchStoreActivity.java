/*
 * Shows the user's stores as a list so they can switch to another one; the caller passes in the
 * current store's id. On create it reads that id, sets up a title bar whose right button closes
 * the screen, and builds the list adapter with a header model. On post-create it asks
 * StoreController for store sales data. Both the cached result and the fresh result update the
 * header and rebuild the store rows, with the current store placed first. Tapping a row saves that
 * store's id on the login account, posts a StoreChangeEvent on the common event bus and closes the
 * screen with a slide-out animation.
 */
package dravidor.client.android.saas.boss.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import fanying.client.android.support.EventBusUtil;
import fanying.client.android.uilibrary.utils.OnClickListener;

import java.util.ArrayList;
import java.util.List;

import dravidor.client.android.library.bean.StoreBean;
import dravidor.client.android.library.controller.StoreController;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.http.bean.TodayStoreBean;
import dravidor.client.android.library.http.bean.TodayStoreListBean;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.event.StoreChangeEvent;
import dravidor.client.android.saas.boss.ui.home.model.SwitchStoreHeadModel;
import dravidor.client.android.saas.boss.ui.home.model.SwitchStoreItemModel;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadMoreModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadingModel;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyAdapter;
import dravidor.client.android.saas.core.uilibrary.titlebar.TitleBar;

public class SwitchStoreActivity extends PetstarActivity {

    private TitleBar mTitleBar;
    private RecyclerView mRecyclerView;
    private YCEpoxyAdapter mAdapter;
    private long mStoreId;
    private SwitchStoreHeadModel mHeadModel;

    /**
     * Passes the current store id under the "storeId" extra, which onSafeCreate reads back; the
     * new screen slides in while the calling screen stays still.
     */
    public static void launch(Activity activity, long currentStoreId) {
        Intent intent = new Intent(activity, SwitchStoreActivity.class);
        intent.putExtra("storeId", currentStoreId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_activityin,
                R.anim.null_anim);
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_switch_store);

        // A missing extra reads as 0, and any id of zero or below is treated as invalid and ends
        // the screen.
        mStoreId = getIntent().getLongExtra("storeId", 0);
        if (mStoreId <= 0) {
            finish();
        }

        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        mTitleBar = findViewById(R.id.titleBar);
        mTitleBar.setLeftViewIsGone();
        mTitleBar.setRightView(R.drawable.close_store_list);
        mTitleBar.setTitleView(getString(R.string.switch_store));
        mTitleBar.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Both the title bar's close button and a store selection close through this override, so each
     * of them plays the slide-out animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.null_anim,
                R.anim.slide_activityout);
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new YCEpoxyAdapter(new LoadingModel(), new LoadMoreModel());
        mRecyclerView.setAdapter(mAdapter);

        // The header model is kept in a field so every data callback can update the same header
        // instead of adding another one.
        mHeadModel = new SwitchStoreHeadModel();
        mAdapter.addHeaderModel(mHeadModel);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Both callbacks run the same two steps, so whichever result arrives last decides what the
        // header and the rows show.
        StoreController.getInstance().saleIndex(getLoginAccount(), new Listener<TodayStoreListBean>() {
            @Override
            public void onCacheComplete(Controller controller, TodayStoreListBean o) {
                super.onCacheComplete(controller, o);
                mHeadModel.setData(o);
                addItemModels(o);
            }

            @Override
            public void onNext(Controller controller, TodayStoreListBean o) {
                super.onNext(controller, o);
                mHeadModel.setData(o);
                addItemModels(o);
            }
        });
    }

    /**
     * Clearing first means each callback replaces the rows instead of appending to them. For
     * example, stores with ids 7, 3 and 9 and mStoreId 3 give the order 3, 7, 9, with store 3
     * marked as current.
     */
    private void addItemModels(TodayStoreListBean data) {
        mAdapter.clearAllItemModel();
        List<SwitchStoreItemModel> itemModels = new ArrayList<>();
        if (data.getPageBeanList() != null) {
            for (TodayStoreBean todayStoreBean : data.getPageBeanList()) {
                boolean isCurrent = todayStoreBean.store.storeId == mStoreId;
                SwitchStoreItemModel itemModel = new SwitchStoreItemModel(todayStoreBean, isCurrent);
                // The store is captured in a final local so the anonymous click listener can hand
                // it to onSelectStore.
                final StoreBean storeBean = todayStoreBean.store;
                itemModel.setOnItemClickListener(new OnClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        onSelectStore(storeBean);
                    }
                });
                // Inserting at index 0 puts the current store first and leaves the other stores in
                // the order the server sent them.
                if (isCurrent) {
                    itemModels.add(0, itemModel);
                } else {
                    itemModels.add(itemModel);
                }
            }
        }
        mAdapter.addItemModels(itemModels);
    }

    private void onSelectStore(StoreBean storeBean) {
        // The selected id is saved on the account before the event is posted, so subscribers that
        // read the account while handling the event already see the new store.
        getLoginAccount().setSelectedStoreId(storeBean.storeId);
        EventBusUtil.getInstance().getCommonEventBus().post(new StoreChangeEvent(storeBean));
        finish();
    }
}
