/*
 * Shows a paged, searchable list of goods sales for the period and category held by the hosting
 * GoodsSaleListActivity, which the fragment reads through a cast of getActivity() on every
 * request. A PageDataLoader drives paging: the fragment supplies its first-page and next-page
 * requests, and a delegate listener turns cached or network results into Epoxy models. Search,
 * cancel, pull-to-refresh, reset and the empty or failure retry items all go through loadData,
 * which restarts from the first page. The header holds a totals row built from the first page's
 * bean and a filter row shown only while the activity reports a filter.
 */
package dravidor.client.android.saas.boss.ui.manage.goodsSale;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.epoxy.EpoxyModel;

import fanying.client.android.exception.ClientException;
import fanying.client.android.uilibrary.utils.ToastUtils;
import fanying.client.android.utils.KeyBoardUtils;
import fanying.client.android.utils.NetworkUtils;
import fanying.client.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import dravidor.client.android.library.bean.GoodsBean;
import dravidor.client.android.library.controller.ManageController;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.http.bean.GoodsSaleListBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.manage.goodsSale.model.GoodsSaleListModel;
import dravidor.client.android.saas.boss.ui.manage.goodsSale.model.GoodsSaleTotlaModel;
import dravidor.client.android.saas.core.PetstarFragment;
import dravidor.client.android.saas.core.loader.PageDataLoader;
import dravidor.client.android.saas.core.ui.adaptermodel.FilterModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadMoreModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadingModel;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyAdapter;
import dravidor.client.android.saas.core.uilibrary.publicview.SearchEditView;
import dravidor.client.android.saas.core.uilibrary.pulltorefresh.PullToRefreshView;

public class GoodsSaleListFragment extends PetstarFragment {
    private RecyclerView mRecyclerView;
    private GoodsListAdapter mGoodsListAdapter;
    private SearchEditView mSearchEditView;
    /**
     * Null means no keyword, and it is passed as is to both first-page and next-page requests, so
     * paging keeps the current search.
     */
    private String mKeyword;
    /**
     * Holds only the most recent page's goods, because each result reassigns it; the accumulated
     * rows live in the adapter.
     */
    private List<GoodsBean> mGoodsList = new ArrayList<GoodsBean>();
    /**
     * Set from the cache result or the first network page only, so later pages never overwrite the
     * totals shown in the header.
     */
    public GoodsSaleListBean mGoodsSaleListBean;
    private PageDataLoader<GoodsSaleListBean> mPageDataLoader;

    /**
     * Takes no arguments because every query parameter is read from the hosting activity at
     * request time.
     */
    public static GoodsSaleListFragment newInstance() {
        GoodsSaleListFragment goodsSaleListFragment = new GoodsSaleListFragment();
        return goodsSaleListFragment;
    }

    @Override
    public View onSafeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_boss_goods_sale_list, container, false);
    }

    @Override
    public void onSafeViewCreated(View view, Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);
        initView(view);
        setListener();


    }

    @Override
    protected void onSafeCheckData() {
        super.onSafeCheckData();
        //自动刷新一次数据
        if (!mGoodsListAdapter.hasItemModel() && !mPageDataLoader.isLoadingData()) {
            loadData(true);
        }
    }

    private void setListener() {
        mSearchEditView.setSearchEditListener(new SearchEditView.SearchEditListener() {
            @Override
            public void onSearch(String keyword) {
                // A new keyword restarts paging from the first page, and the list scrolls back to
                // the top so the user sees the new results.
                KeyBoardUtils.hideSoftInput(getActivity());
                mKeyword = keyword;
                mGoodsList.clear();
                loadData(true);
                mRecyclerView.smoothScrollToPosition(0);
            }

            @Override
            public void onCacle() {
                KeyBoardUtils.hideSoftInput(getActivity());
                // Clearing the keyword reloads the unfiltered list but, unlike search, leaves the
                // scroll position alone.
                mKeyword = null;
                loadData(true);
            }
        });
    }

    private void initView(View view) {

        mSearchEditView = (SearchEditView) view.findViewById(R.id.searchView);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(null);

        //Adapter设置
        mGoodsListAdapter = new GoodsListAdapter();

        mRecyclerView.setAdapter(mGoodsListAdapter);

        PullToRefreshView pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes false, so this reload does not ask for cached data.
                loadData(false);
            }
        });

        mPageDataLoader = new PageDataLoader<GoodsSaleListBean>(mRecyclerView,
                true,
                20,
                NetworkUtils.isWifiConnected(getContext()) ? 5 : 2) {
            // Keeps the in-flight list request so each new page request can cancel it first,
            // leaving at most one list request running.
            public Controller mLastGetListController;

            @Override
            protected void onLoadFirstPageData(Listener<GoodsSaleListBean> listener, boolean needCache, long pageNextNo, int pageNum, int pageSize) {
                cancelController(mLastGetListController);
                mLastGetListController = ManageController.getInstance().getGoodsSale(getLoginAccount(), needCache, getCategoryId(), getStartDate(), getEndDate(), pageNum, pageSize, mKeyword, listener);
                registController(mLastGetListController);

            }

            @Override
            protected void onLoadNextPageData(Listener<GoodsSaleListBean> listener, long pageNextNo, int pageNum, int pageSize) {
                cancelController(mLastGetListController);
                // Next pages always pass false for the cache flag; only the first page may be
                // served from cache.
                mLastGetListController = ManageController.getInstance().getGoodsSale(getLoginAccount(), false, getCategoryId(), getStartDate(), getEndDate(), pageNum, pageSize, mKeyword, listener);
                registController(mLastGetListController);

            }

        };
        mPageDataLoader.setDepositPullToRefreshView(pullToRefreshView);
        // All results from both page callbacks reach the listener built in getListListener.
        mPageDataLoader.setDelegateLoadListener(getListListener());

    }

    private long getCategoryId() {
        // The cast throws ClassCastException if the fragment is hosted by another activity, and
        // getActivity() must not be null, so this is only valid while attached.
        GoodsSaleListActivity activity = (GoodsSaleListActivity) getActivity();

        return activity.getCategoryId();
    }

    private String getCategoryContent() {
        GoodsSaleListActivity activity = (GoodsSaleListActivity) getActivity();

        return activity.getCategoryContent();
    }

    private long getStartDate() {
        GoodsSaleListActivity activity = (GoodsSaleListActivity) getActivity();

        return activity.getStartDate();
    }

    private long getEndDate() {
        GoodsSaleListActivity activity = (GoodsSaleListActivity) getActivity();

        return activity.getEndDate();
    }

    /**
     * Clears the last page, reloads from the first page with the cache allowed, and scrolls to the
     * top, the same path as a search without changing the keyword.
     */
    public void reset() {
        mGoodsList.clear();
        loadData(true);
        mRecyclerView.smoothScrollToPosition(0);

    }

    private void loadData(boolean needCache) {
        mPageDataLoader.loadFirstPageData(needCache);
    }

    private Listener<GoodsSaleListBean> getListListener() {
        return new Listener<GoodsSaleListBean>() {
            @Override
            public void onCacheComplete(Controller controller, GoodsSaleListBean result) {
                // Results that arrive after the fragment is detached are dropped, since the
                // handlers below cast and use the activity.
                if (GoodsSaleListFragment.this.getActivity() == null) {
                    return;
                }
                if (result == null) {
                    return;
                }
                if (result.goodsSaleList == null) {
                    return;
                }
                mGoodsSaleListBean = result;
                mGoodsList = result.goodsSaleList;
                // A cached result replaces all rows and updates the title count; a null result or
                // list leaves the screen untouched.
                mGoodsListAdapter.addGoodsModels(mGoodsList, true);

                GoodsSaleListActivity activity = (GoodsSaleListActivity) getActivity();

                activity.setmTitleBar(result.count);

            }

            @Override
            public void onCacheFail(Controller controller) {
                // Without a cache hit the adapter shows its loading item until the network result
                // or error arrives.
                mGoodsListAdapter.setupLoading();

            }

            @Override
            public void onNext(Controller controller, GoodsSaleListBean result) {
                if (GoodsSaleListFragment.this.getActivity() == null) {
                    return;
                }
                if (result == null) {
                    return;
                }
                if (mPageDataLoader.isLoadFirstData()) {
                    mGoodsSaleListBean = result;
                }
                mGoodsList = result.goodsSaleList != null ? result.goodsSaleList : new ArrayList<GoodsBean>();
                // A first page with a null list still replaces the rows with an empty list,
                // clearing stale rows from a previous query; a later page with a null list adds
                // nothing.
                if (result.goodsSaleList != null || mPageDataLoader.isLoadFirstData()) {
                    if (mPageDataLoader.isLoadFirstData()) {
                        mGoodsListAdapter.addGoodsModels(mGoodsList, true);

                        GoodsSaleListActivity activity = (GoodsSaleListActivity) getActivity();

                        activity.setmTitleBar(result.count);

                    } else {
                        mGoodsListAdapter.addGoodsModels(mGoodsList, false);
                    }
                }
                // A null or empty page ends paging, showing the no-data item when there are no
                // rows and the end item otherwise.
                if (result.goodsSaleList == null || result.goodsSaleList.isEmpty()) {
                    mPageDataLoader.setLoadMoreEnabled(false);
                    if (!mGoodsListAdapter.hasItemModel()) {
                        mGoodsListAdapter.setupLoadEmpty(PetStringUtil.getString(R.string.goods_nodata));
                    } else {
                        mGoodsListAdapter.setupLoadEnd();
                    }
                } else {
                    mPageDataLoader.setLoadMoreEnabled(true);
                    mGoodsListAdapter.setupLoadHasMore();
                    //首页数据不足一页时，继续加载下一页
                    if (mPageDataLoader.isLoadFirstData() && mGoodsListAdapter.getItemModelsCount() < mPageDataLoader.getPageSize()) {
                        mPageDataLoader.loadNextPageData();
                    }

                }
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                if (GoodsSaleListFragment.this.getActivity() == null) {
                    return;
                }
                // With no rows the failure item shows the error detail, or the no-data text when
                // the detail is empty; with rows already shown only a toast appears, so existing
                // rows stay.
                if (!mGoodsListAdapter.hasItemModel()) {
                    if (!StringUtils.isEmpty(error.getDetail())) {
                        mGoodsListAdapter.setupLoadFailure(error.getDetail());
                    } else {
                        mGoodsListAdapter.setupLoadFailure(PetStringUtil.getString(R.string.goods_nodata));
                    }
                } else {
                    ToastUtils.show(getContext(), error.getDetail());

                }
            }
        };
    }


    /**
     * The loading model's empty and failure items both retry by reloading the first page with the
     * cache allowed; LoadMoreModel is the paging footer.
     */
    private class GoodsListAdapter extends YCEpoxyAdapter {
        private FilterModel mFilterModel;
        private GoodsSaleTotlaModel mGoodsSaleTotlaModel;

        public GoodsListAdapter() {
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
         * Builds the header models once and refreshes them on each later call, and it runs before
         * every batch of item models, so the totals row always reflects the current
         * mGoodsSaleListBean.
         */
        private void addFilterModel() {
            if (mFilterModel == null) {
                mFilterModel = new FilterModel(getStartDate(), getEndDate(), getCategoryContent());
                addHeaderModel(mFilterModel);
                // The filter row is added hidden and only becomes visible below when the activity
                // reports an active filter.
                mFilterModel.hide();
            }
            if (mGoodsSaleTotlaModel == null) {
                mGoodsSaleTotlaModel = new GoodsSaleTotlaModel(mGoodsSaleListBean);
                addHeaderModel(mGoodsSaleTotlaModel);
            } else {
                // After the first call the existing totals model is updated in place and
                // re-notified instead of being added again.
                mGoodsSaleTotlaModel.updata(mGoodsSaleListBean);
                mGoodsSaleTotlaModel.show();
                notifyModel(mGoodsSaleTotlaModel);
            }
            // Visibility is re-checked on every load, so turning the filter off in the activity
            // hides the row on the next result.
            if (((GoodsSaleListActivity) getActivity()).isFilter()) {
                mFilterModel.updata(getStartDate(), getEndDate(), getCategoryContent());
                mFilterModel.show();
                notifyModel(mFilterModel);
            } else {
                mFilterModel.hide();
                notifyModel(mFilterModel);
            }

        }

        private void addGoodsModels(Collection<GoodsBean> beans, boolean isReplace) {
            addFilterModel();

            // A null collection still refreshes the headers but leaves the item rows unchanged.
            if (beans != null) {
                List<EpoxyModel<?>> modelList = new ArrayList<EpoxyModel<?>>();
                for (GoodsBean bean : beans) {
                    GoodsSaleListModel model = new GoodsSaleListModel(bean);
                    modelList.add(model);
                }

                // Replace is used for first-page and cache results, append for later pages.
                if (isReplace) {
                    replaceItemModels(modelList);
                } else {
                    addItemModels(modelList);
                }
            }
        }
    }

}
