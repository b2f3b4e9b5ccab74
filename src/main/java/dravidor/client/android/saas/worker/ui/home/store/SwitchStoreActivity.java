/*
 * Shows the employee's stores in a list, puts the store whose id was passed in at the top as the
 * current one, and lets the user pick a store. The launch helper passes the current store id as an
 * intent extra. onSafeCreate reads that id and builds the title bar and RecyclerView. onPostCreate
 * then requests the store list, and both the cached result and the fresh result rebuild the rows
 * through addItemModels. Picking a row saves the choice on the login account, posts a
 * StoreChangeEvent on the common event bus and closes the screen with the slide-out that matches
 * launch's slide-in.
 */
package dravidor.client.android.saas.worker.ui.home.store;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import fanying.client.android.support.EventBusUtil;
import fanying.client.android.uilibrary.utils.OnClickListener;

import java.util.ArrayList;
import java.util.List;

import dravidor.client.android.library.bean.EmployeeStoreBean;
import dravidor.client.android.library.bean.EmployeeStoreListBean;
import dravidor.client.android.library.controller.EmployeeController;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadMoreModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadingModel;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyAdapter;
import dravidor.client.android.saas.core.uilibrary.titlebar.TitleBar;
import dravidor.client.android.saas.worker.ui.event.StoreChangeEvent;
import dravidor.client.android.saas.worker.ui.home.store.model.EmployeeStoreModel;

public class SwitchStoreActivity extends PetstarActivity {
    private TitleBar mTitleBar;
    private RecyclerView mRecyclerView;
    private YCEpoxyAdapter mAdapter;
    /**
     * Id of the store in use, read from the "storeId" extra; a row whose storeId equals it is
     * flagged current and placed first.
     */
    private long mStoreId;

    /**
     * Takes an Activity rather than a Context because the entry transition is set on the launching
     * activity right after startActivity.
     */
    public static void launch(Activity context, long storeId) {
        Intent intent = new Intent(context, SwitchStoreActivity.class);
        intent.putExtra("storeId", storeId);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_activityin, R.anim.null_anim);
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_switch_store);
        // A missing extra defaults to 0, so it takes the <= 0 branch that calls finish.
        mStoreId = getIntent().getLongExtra("storeId", 0);
        if (mStoreId <= 0) {
            finish();
        }
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setLeftViewIsGone();
        // The right-hand close icon, not a left back view, is the title bar's way to dismiss this
        // screen.
        mTitleBar.setRightView(R.drawable.close_store_list);
        mTitleBar.setTitleView(getString(R.string.switch_store));
        mTitleBar.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter starts with a loading model and a load-more model; the store rows are added
        // later by addItemModels.
        mAdapter = new YCEpoxyAdapter(new LoadingModel(), new LoadMoreModel());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            Paint paint = new Paint();
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Reserves one pixel under every row so the divider drawn in onDraw fills that gap
                // and does not overlap the next row.
                outRect.bottom = 1;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);

                paint.setColor(ContextCompat.getColor(parent.getContext(), R.color.divider));

                for (int i = 0; i < parent.getChildCount(); i++) {
                    View view = parent.getChildAt(i);
                    // For a child whose bottom is at y=120, this fills the rectangle from (0,120)
                    // to (parent width,121), the one-pixel gap reserved in getItemOffsets.
                    c.drawRect(0, view.getBottom(), parent.getWidth(), view.getBottom() +1, paint);
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so every exit path, whether the close icon, a store pick or
        // the early finish in onSafeCreate, uses the slide-out animation.
        overridePendingTransition(R.anim.null_anim, R.anim.slide_activityout);
    }


    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // This listener can be called twice, once with cached data and once with fresh data, and
        // each call rebuilds the full list.
        EmployeeController.getInstance().employeeStoreList(getLoginAccount(), true, new Listener<EmployeeStoreListBean>() {
            @Override
            public void onCacheComplete(Controller controller, EmployeeStoreListBean result) {
                super.onCacheComplete(controller, result);
                addItemModels(result);
            }

            @Override
            public void onNext(Controller controller, EmployeeStoreListBean result) {
                super.onNext(controller, result);
                addItemModels(result);
            }
        });
    }

    private void addItemModels(EmployeeStoreListBean result) {
        // Clearing first makes the second delivery replace the rows instead of adding to them, so
        // cache-then-network does not show each store twice.
        mAdapter.clearAllItemModel();
        List<EmployeeStoreModel> models = new ArrayList<>();
        // A null storeList leaves the list empty after the clear.
        if (result.storeList != null) {
            for(EmployeeStoreBean todayStoreBean : result.storeList) {
                boolean isCurrent = false;
                // A final copy is what the anonymous click listener below captures.
                final EmployeeStoreBean storeBean = todayStoreBean;
                if (todayStoreBean.storeId == mStoreId) {
                    isCurrent = true;
                }
                EmployeeStoreModel itemModel = new EmployeeStoreModel(todayStoreBean, isCurrent);
                itemModel.setOnItemClickListener(new OnClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        onSelectStore(storeBean);
                    }
                });
                if (isCurrent) {
                    // The current store goes to index 0 and the others keep their server order.
                    // For example, A, B (current), C becomes B, A, C.
                    models.add(0, itemModel);
                } else {
                    models.add(itemModel);
                }
            }
        }
        mAdapter.addItemModels(models);
    }

    private void onSelectStore(EmployeeStoreBean storeBean) {
        // The account is updated before the event is posted, so it already holds the new id when
        // the event goes out.
        getLoginAccount().setSelectedStoreId(storeBean.getStoreId());
        EventBusUtil.getInstance().getCommonEventBus().post(new StoreChangeEvent(storeBean));
        finish();
    }
}
