/*
 * Lists employees' sales figures, either product or service sales depending on the type extra, and
 * opens EmployeeSaleDetailActivity for a tapped row. The list comes from a ManageController
 * request issued by a PageDataLoader. The loader's delegate listener fills ListAdapter from cached
 * data first and then from the network response. The first load starts in onPostCreate,
 * pull-to-refresh calls loadData(false), and tapping the empty or failure row reloads with
 * loadData(true).
 */
package dravidor.client.android.saas.boss.ui.manage.employeeSale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.airbnb.epoxy.EpoxyModel;

import fanying.client.android.exception.ClientException;
import fanying.client.android.uilibrary.utils.OnClickListener;
import fanying.client.android.uilibrary.utils.OnNotFastClickListener;
import fanying.client.android.uilibrary.utils.ToastUtils;
import fanying.client.android.utils.NetworkUtils;
import fanying.client.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import dravidor.client.android.library.bean.EmployeeSaleBean;
import dravidor.client.android.library.bean.EmployeeSaleListBean;
import dravidor.client.android.library.controller.ManageController;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.manage.employeeSale.model.EmployeeSaleListModel;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.core.loader.PageDataLoader;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadMoreModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadingModel;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyAdapter;
import dravidor.client.android.saas.core.uilibrary.pulltorefresh.PullToRefreshView;
import dravidor.client.android.saas.core.uilibrary.titlebar.TitleBar;

public class EmployeeSaleListActivity extends PetstarActivity {
    private TitleBar mTitleBar;
    private RecyclerView mRecyclerView;
    private ListAdapter mListAdapter;
    /**
     * These type values are shared with EmployeeSaleDetailActivity, which uses them in its
     * launchers and its request.
     */
    public static int TYPE_EMPLOYEE_SALE = 1;
    public static int TYPE_SERVICE_SALE = 2;

    private int mType;

    public static Intent launch(final Activity from, int type) {
        return new Intent(from, EmployeeSaleListActivity.class).putExtra("type", type);
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_employee_sale_list);
        // A missing type gives 0, which matches neither constant: the title then falls back to the
        // service string, and tapping a row opens nothing.
        mType = getIntent().getIntExtra("type", 0);
        // initTitleBar runs after mType is read because the title depends on it.
        initTitleBar();
        initView();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs after onSafeCreate, so the mPageDataLoader built in initView already exists.
        loadData(true);
    }

    private PageDataLoader<EmployeeSaleListBean> mPageDataLoader;

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(null);
        mListAdapter = new ListAdapter();
        mRecyclerView.setAdapter(mListAdapter);
        PullToRefreshView mPullRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        mPullRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(false);
            }
        });
        mPageDataLoader = new PageDataLoader<EmployeeSaleListBean>(mRecyclerView, true, 20, NetworkUtils.isWifiConnected(getContext()) ? 5 : 2) {
            public Controller mLastGetListController;

            @Override
            protected void onLoadFirstPageData(Listener<EmployeeSaleListBean> listener, boolean needCache, long pageNextNo, int pageNum, int pageSize) {
                // Any pending request is cancelled before a new one is registered, so a refresh
                // started during a load leaves only the newest request to deliver results.
                cancelController(mLastGetListController);
                registController(mLastGetListController = ManageController.getInstance().statisticEmployeeSale(getLoginAccount(), needCache, mType, listener));
            }

            @Override
            protected void onLoadNextPageData(Listener<EmployeeSaleListBean> listener, long pageNextNo, int pageNum, int pageSize) {

            }
        };
        mPageDataLoader.setDepositPullToRefreshView(mPullRefreshView);
        // Results reach the adapter through this delegate listener.
        mPageDataLoader.setDelegateLoadListener(getListListener());
    }

    private void loadData(boolean isFirst) {
        mPageDataLoader.loadFirstPageData(isFirst);
    }

    private Listener<EmployeeSaleListBean> getListListener() {
        return new Listener<EmployeeSaleListBean>() {
            @Override
            public void onCacheComplete(Controller bindController, EmployeeSaleListBean employees) {
                // Cached data replaces the list so that rows show before the network answer
                // arrives; each callback does nothing when getActivity() returns null.
                if (getActivity() != null) {
                    if (employees != null && employees.sales != null) {
                        mListAdapter.addEmployeeModels(employees.sales, true);
                    }
                }
            }

            @Override
            public void onCacheFail(Controller bindController) {
                // With no cache, the loading row stays until onNext or onError.
                mListAdapter.setupLoading();
            }

            @Override
            public void onNext(Controller bindController, EmployeeSaleListBean employees) {
                if (getActivity() != null) {
                    // The load-end state is set first and is then replaced by the empty state when
                    // needed.
                    mListAdapter.setupLoadEndEmpty();
                    if (employees != null && employees.sales != null) {
                        // When isLoadFirstData reports a first load, the rows are replaced,
                        // including any shown from the cache; otherwise the new rows are appended.
                        if (mPageDataLoader.isLoadFirstData()) {
                            mListAdapter.addEmployeeModels(employees.sales, true);
                        } else {
                            mListAdapter.addEmployeeModels(employees.sales, false);
                        }
                        // The no-data message appears only for an empty response on an empty
                        // adapter; a null sales list skips this whole branch and keeps the
                        // load-end state.
                        if ((employees.sales == null || employees.sales.isEmpty()) && !mListAdapter.hasItemModel()) {
                            mListAdapter.setupLoadEmpty(PetStringUtil.getString(R.string.employee_nodata));
                        }
                    }
                }
            }

            @Override
            public void onError(Controller bindController, ClientException e) {
                if (getActivity() != null) {
                    // The failure row replaces the list only when nothing is shown, using the
                    // exception detail or the no-data string when the detail is empty; when rows
                    // are already visible they stay, and the detail is only toasted.
                    if (!mListAdapter.hasItemModel()) {
                        if (!StringUtils.isEmpty(e.getDetail())) {
                            mListAdapter.setupLoadFailure(e.getDetail());
                        } else {
                            mListAdapter.setupLoadFailure(PetStringUtil.getString(R.string.employee_nodata));
                        }
                    } else {
                        ToastUtils.show(getContext(), e.getDetail());
                    }
                }
            }
        };
    }

    private class ListAdapter extends YCEpoxyAdapter {
        public ListAdapter() {
            // Tapping the empty or failure row runs the default handling and then retries a
            // first-page load.
            super(new LoadingModel() {
                @Override
                protected void onClickLoadEmptyItem() {
                    super.onClickLoadEmptyItem();
                    loadData(true);
                }

                @Override
                protected void onClickLoadFailItem() {
                    super.onClickLoadFailItem();
                    loadData(true);
                }
            }, new LoadMoreModel());
        }

        /**
         * A null collection changes nothing. Each row gets its own click listener that captures
         * its bean, and isReplace chooses between replacing every row and appending.
         */
        private void addEmployeeModels(Collection<EmployeeSaleBean> rankingBeans, boolean isReplace) {
            if (rankingBeans != null) {
                List<EpoxyModel<?>> modelList = new ArrayList<>();
                for (final EmployeeSaleBean bean : rankingBeans) {
                    EmployeeSaleListModel model = new EmployeeSaleListModel(bean);
                    modelList.add(model);
                    model.setOnItemClickListener(new OnClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            // A row without an employee opens nothing; otherwise the type picks
                            // the sale or service launcher, and any other type opens nothing.
                            if (bean.employee != null) {
                                if (mType == TYPE_EMPLOYEE_SALE) {
                                    startActivity(EmployeeSaleDetailActivity.launchForSale(getActivity(), bean.employee));
                                } else if (mType == TYPE_SERVICE_SALE) {
                                    startActivity(EmployeeSaleDetailActivity.launchForService(getActivity(), bean.employee));
                                }
                            }
                        }
                    });
                }
                if (isReplace) {
                    replaceItemModels(modelList);
                } else {
                    addItemModels(modelList);
                }
            }
        }
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setLeftViewIsBack();
        mTitleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });
        // Any type other than TYPE_EMPLOYEE_SALE shows the service-sale title.
        mTitleBar.setTitleView(mType == TYPE_EMPLOYEE_SALE ? PetStringUtil.getString(R.string.employee_sale) : PetStringUtil.getString(R.string.service_sale));
    }
}
