/*
 * Shows the logged-in account's employees in a paged, pull-to-refresh list. A PageDataLoader
 * drives paging: its first-page and next-page hooks cancel the previous employee-list request and
 * start a new one through ManageController. All results go through one delegate listener that
 * fills the Epoxy adapter and the title bar's employee count. First pages and cached results
 * replace the list, and later pages append. Empty or failed results switch the adapter into its
 * empty, end or failure state. Each row's phone action opens the dialer when a handler exists.
 */
package dravidor.client.android.saas.boss.ui.manage.employee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.airbnb.epoxy.EpoxyModel;

import fanying.client.android.exception.ClientException;
import fanying.client.android.uilibrary.utils.OnNotFastClickListener;
import fanying.client.android.uilibrary.utils.ToastUtils;
import fanying.client.android.utils.IntentUtils;
import fanying.client.android.utils.NetworkUtils;
import fanying.client.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.bean.EmployeeBean;
import dravidor.client.android.library.controller.ManageController;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.http.bean.EmployeeListBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.manage.employee.model.EmployeeListModel;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.core.loader.PageDataLoader;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadMoreModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadingModel;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyAdapter;
import dravidor.client.android.saas.core.uilibrary.pulltorefresh.PullToRefreshView;
import dravidor.client.android.saas.core.uilibrary.titlebar.TitleBar;

public class EmployeeListActivity extends PetstarActivity {

    /**
     * A null activity is ignored and nothing is started.
     */
    public static void launch(Activity activity) {
        if(activity != null) {
            Intent intent = new Intent(activity, EmployeeListActivity.class);
            activity.startActivity(intent);
        }
    }

    private PageDataLoader<EmployeeListBean> mPageDataLoader;
    private ListAdapter mListAdapter;
    private TitleBar mTitleBar;
    private RecyclerView mRecyclerView;

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_employee_list);
        initTitleBar();
        initView();
    }

    /**
     * Runs after onSafeCreate has built the views and the loader, so mPageDataLoader is ready. The
     * first load passes true, while a pull-to-refresh passes false.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadData(true);
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no item animator, replacing or appending models redraws rows without change
        // animations.
        mRecyclerView.setItemAnimator(null);
        mListAdapter = new ListAdapter();
        mRecyclerView.setAdapter(mListAdapter);
        PullToRefreshView pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads the first page with false, where the initial load and the retry
                // clicks pass true.
                loadData(false);
            }
        });
        // The last argument is 5 when Wi-Fi is connected and 2 otherwise. It is checked once, when
        // the loader is created.
        mPageDataLoader = new PageDataLoader<EmployeeListBean>(mRecyclerView, true, 20, NetworkUtils.isWifiConnected(getContext()) ? 5 : 2) {
            @Override
            protected void onLoadFirstPageData(Listener<EmployeeListBean> listener, boolean needCache, long pageNextNo, int pageNum, int pageSize) {
                // Cancelling the earlier request first means at most one employee-list request is
                // live, so a slow stale response cannot land after a newer one. The new controller
                // is registered with the activity.
                cancelController(mLastGetListController);
                mLastGetListController = ManageController.getInstance().getEmployeeList(getLoginAccount(), needCache, pageNum, pageSize, listener);
                registController(mLastGetListController);
            }

            @Override
            protected void onLoadNextPageData(Listener<EmployeeListBean> listener, long pageNextNo, int pageNum, int pageSize) {
                cancelController(mLastGetListController);
                // Next pages always pass false for needCache; only the first page may be served
                // from cache.
                mLastGetListController = ManageController.getInstance().getEmployeeList(getLoginAccount(), false, pageNum, pageSize, listener);
                registController(mLastGetListController);
            }
        };
        // The loader is given the refresh view and the shared listener below; every result reaches
        // the adapter through that listener.
        mPageDataLoader.setDepositPullToRefreshView(pullToRefreshView);
        mPageDataLoader.setDelegateLoadListener(getListListener());
    }

    /**
     * Shared by both loader hooks so that each one can cancel whichever request ran last.
     */
    private Controller mLastGetListController;

    private void loadData(boolean isLocal) {
        mPageDataLoader.loadFirstPageData(isLocal);
    }

    private Listener<EmployeeListBean> getListListener() {
        return new Listener<EmployeeListBean>() {
            @Override
            public void onCacheComplete(Controller controller, EmployeeListBean result) {
                // Results arriving when getActivity() returns null are dropped without touching
                // views.
                if(getActivity() != null) {
                    if(result != null && result.employeeList != null) {
                        mListAdapter.addEmployeeModels(result.employeeList, true);
                        mTitleBar.setSmallTitleView(String.format(PetStringUtil.getString(R.string.employee_count), result.count));
                    }
                }
            }

            @Override
            public void onCacheFail(Controller controller) {
                // On a cache miss, the adapter's loading state is shown in place of rows.
                mListAdapter.setupLoading();
            }

            @Override
            public void onNext(Controller controller, EmployeeListBean result) {
                if(getActivity() != null) {
                    if(result != null){
                        if(result.employeeList != null) {
                            // The first page replaces all rows and refreshes the count subtitle
                            // from result.count; later pages are appended and leave the subtitle
                            // as it is.
                            if(mPageDataLoader.isLoadFirstData()) {
                                mListAdapter.addEmployeeModels(result.employeeList, true);
                                mTitleBar.setSmallTitleView(String.format(PetStringUtil.getString(R.string.employee_count), result.count));
                            } else {
                                mListAdapter.addEmployeeModels(result.employeeList, false);
                            }
                        }
                        // A null or empty page ends paging. With no rows at all the empty message
                        // is shown, otherwise the end-of-list footer.
                        if (result.employeeList == null || result.employeeList.isEmpty()) {
                            mPageDataLoader.setLoadMoreEnabled(false);
                            if (!mListAdapter.hasItemModel()) {
                                mListAdapter.setupLoadEmpty(PetStringUtil.getString(R.string.employee_nodata));
                            } else {
                                mListAdapter.setupLoadEnd();
                            }
                        } else {
                            mPageDataLoader.setLoadMoreEnabled(true);
                            mListAdapter.setupLoadHasMore();
                            // If the first page leaves fewer rows than the page size, the next
                            // page is requested at once. For example, with a page size of 20 and 8
                            // rows after the first page, loadNextPageData runs immediately instead
                            // of waiting for a scroll.
                            if (mPageDataLoader.isLoadFirstData() && mListAdapter.getItemModelsCount() < mPageDataLoader.getPageSize()) {
                                mPageDataLoader.loadNextPageData();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                if(getActivity() != null) {
                    // With an empty list, the error appears as the adapter's failure state, using
                    // the error detail or, if that is empty, the no-data string. With rows already
                    // shown, the detail is toasted and the rows are kept.
                    if (!mListAdapter.hasItemModel()) {
                        if(!StringUtils.isEmpty(error.getDetail())) {
                            mListAdapter.setupLoadFailure(error.getDetail());
                        } else {
                            mListAdapter.setupLoadFailure(PetStringUtil.getString(R.string.employee_nodata));
                        }
                    } else {
                        ToastUtils.show(getContext(), error.getDetail());
                    }
                }
            }
        };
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
        mTitleBar.setTitleView(PetStringUtil.getString(R.string.employee));
        mTitleBar.setSmallTitleViewColor(ContextCompat.getColor(BaseApplication.app, R.color.c999999));
    }

    private class ListAdapter extends YCEpoxyAdapter {

        public ListAdapter() {
            // Tapping the empty or failure item retries the first page with loadData(true).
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
         * A null collection changes nothing. With isReplace true the new models replace every row;
         * otherwise they are appended after the existing rows.
         */
        private void addEmployeeModels(Collection<EmployeeBean> beans, boolean isReplace) {
            if(beans != null) {
                List<EpoxyModel<?>> modelList = new ArrayList<>();
                for(EmployeeBean bean : beans) {
                    // Each anonymous model captures its own bean, so onClickPhone dials that
                    // employee's number.
                    EmployeeListModel model = new EmployeeListModel(bean) {
                        @Override
                        public void onClickPhone() {
                            Intent intent = IntentUtils.dialPhone(bean.phoneNumber);
                            // The dial intent is started only if some activity can handle it;
                            // otherwise a contact-error toast is shown instead of starting an
                            // intent that no activity can handle.
                            if (IntentUtils.isIntentAvailable(EmployeeListActivity.this.getContext(), intent)) {
                                EmployeeListActivity.this.startActivity(intent);
                            } else {
                                ToastUtils.show(EmployeeListActivity.this.getContext(), PetStringUtil.getString(R.string.contact_error_2));
                            }
                        }
                    };
                    modelList.add(model);
                }
                if(isReplace) {
                    replaceItemModels(modelList);
                } else {
                    addItemModels(modelList);
                }
            }
        }
    }

}
