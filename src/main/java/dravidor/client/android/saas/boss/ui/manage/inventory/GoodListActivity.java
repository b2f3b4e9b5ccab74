/*
 * Shows the inventory goods list with search, sort order and a category filter kept in a
 * right-side drawer. onSafeCreate builds the title bar, drawer, list and listeners, and
 * onPostCreate then starts the first page load and the category fetch. The filter state lives in
 * fields: mCategoryId, mSortType and mKeyword are read by the PageDataLoader each time it requests
 * a page, so a change takes effect only on the next loadData call. Results reach getListListener,
 * which drives GoolsListAdapter to replace or append GoodsListModel rows and to show or hide a
 * filter header built from mIsFilter and mCategoryContent.
 */
package dravidor.client.android.saas.boss.ui.manage.inventory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyModel;

import fanying.client.android.exception.ClientException;
import fanying.client.android.uilibrary.utils.OnNotFastClickListener;
import fanying.client.android.uilibrary.utils.ToastUtils;
import fanying.client.android.utils.KeyBoardUtils;
import fanying.client.android.utils.NetworkUtils;
import fanying.client.android.utils.ScreenUtils;
import fanying.client.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.bean.CategoryBean;
import dravidor.client.android.library.bean.GoodsBean;
import dravidor.client.android.library.controller.ManageController;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.http.bean.CategoryListBean;
import dravidor.client.android.library.http.bean.GoodsListBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.manage.inventory.model.GoodsListModel;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.core.loader.PageDataLoader;
import dravidor.client.android.saas.core.ui.adaptermodel.FilterModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadMoreModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadingModel;
import dravidor.client.android.saas.core.uilibrary.FlowLayout;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyAdapter;
import dravidor.client.android.saas.core.uilibrary.publicview.SearchEditView;
import dravidor.client.android.saas.core.uilibrary.pulltorefresh.PullToRefreshView;
import dravidor.client.android.saas.core.uilibrary.titlebar.TitleBar;

public class GoodListActivity extends PetstarActivity {

    private DrawerLayout mDrawerLayout;
    private TextView mSortOnView;
    private TextView mSortDownView;
    private SearchEditView mSearchEditView;
    private RecyclerView mRecyclerView;
    /**
     * Owns the rows, the filter header, and the loading and load-more states, all fed from
     * getListListener.
     */
    private GoolsListAdapter mGoolsListAdapter;
    private PageDataLoader<GoodsListBean> mPageDataLoader;
    /**
     * Handle of the running category request; getCategoryList cancels it before starting a new
     * one, so only one category fetch is active.
     */
    private Controller mLastController;
    private TitleBar mTitleBar;
    /**
     * Holds only the most recent page a listener callback received, not the full list on screen;
     * each callback reassigns it.
     */
    private List<GoodsBean> mGoodsList = new ArrayList<>();
    private List<CategoryBean> mCategoryList;
    private FlowLayout mFlowLayout;
    private TextView mResetView, mSureView;
    /**
     * Starts at 0 and goes back to 0 on reset. Otherwise it holds the categoryId of the last
     * tapped chip and is sent with every page request.
     */
    private long mCategoryId;
    private String mKeyword;
    /**
     * Set when a chip is tapped and cleared by reset; addFilterModel uses it to choose between
     * showing and hiding the header.
     */
    private boolean mIsFilter;
    private String mCategoryContent;
    /**
     * The chip views currently inside mFlowLayout. setFlowlayout rebuilds this list, and the chip
     * and reset handlers walk it to clear every highlight.
     */
    final List<TextView> mFilterCategroyView = new ArrayList<>();
    /**
     * 1.升序
     * 2.降序
     */
    private int mSortType = 1;

    public static void launch(Activity activity) {
        // A null activity is ignored, so nothing is started.
        if (activity != null) {
            Intent intent = new Intent(activity, GoodListActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        // setListener must run last, because it attaches to views found by both initDrawer and
        // initView.
        setContentView(R.layout.activity_boss_goods_list);
        initTitleBar();
        initDrawer();
        initView();
        setListener();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loading starts only after creation has found every view, because the list callbacks
        // write to mTitleBar and the adapter.
        loadData(true);
        getCategoryList();
    }

    private void initDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locked closed, so a swipe cannot open the filter drawer; only the title bar's right
        // button opens it through openDrawer.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.setDrawerShadow(R.drawable.c80000000, GravityCompat.START);
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                //防止侧滑穿透，设置视图可点击
                drawerView.setClickable(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        mFlowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        mResetView = (TextView) findViewById(R.id.reset);
        mSureView = (TextView) findViewById(R.id.sure);
        mSortOnView = (TextView) findViewById(R.id.inventory_sort_on);
        mSortDownView = (TextView) findViewById(R.id.inwentory_sort_down);
        // Highlights the ascending chip to match the default mSortType of 1.
        chooseView(mSortOnView);
    }

    /**
     * 排序view未选中时的样式
     */
    private void unChooseView(TextView timeView) {
        timeView.setBackgroundResource(R.drawable.corners_e7e7e7_15dp_stroke_bg);
        timeView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c999999));
    }

    /**
     * 排序view选中时的样式
     */
    private void chooseView(TextView timeView) {
        timeView.setBackgroundResource(R.drawable.corners_30cbcb_15dp_bg);
        timeView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.white));
    }

    private void setListener() {
        mSortOnView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                // The list is not reloaded here; the new order is only requested when the drawer's
                // sure button calls loadData.
                mSortType = 1;
                chooseView(mSortOnView);
                unChooseView(mSortDownView);
            }
        });
        mSortDownView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                mSortType = 2;
                chooseView(mSortDownView);
                unChooseView(mSortOnView);
            }
        });
        mSearchEditView.setSearchEditListener(new SearchEditView.SearchEditListener() {
            @Override
            public void onSearch(String text) {
                KeyBoardUtils.hideSoftInput(getActivity());
                mKeyword = text;
                // Clears the stored page before restarting from the first page with the new
                // keyword, then scrolls the list back to the top.
                mGoodsList.clear();
                loadData(true);
                mRecyclerView.smoothScrollToPosition(0);
            }

            @Override
            public void onCacle() {
                KeyBoardUtils.hideSoftInput(getActivity());
                // A null keyword is sent with later requests once the search is cancelled.
                mKeyword = null;
                loadData(true);
            }
        });
        mResetView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                // Reset only clears the chip highlights and the filter fields; the list keeps its
                // rows until sure triggers a new load.
                for (TextView cacheView : mFilterCategroyView) {
                    cacheView.setBackgroundResource(R.drawable.corners_e7e7e7_15dp_stroke_bg);
                    cacheView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c999999));
                }
                mCategoryContent = null;
                mCategoryId = 0l;
                mIsFilter = false;
            }
        });
        mSureView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                // Applies whatever sort, category and keyword are currently held by reloading from
                // the first page, closes the drawer and scrolls to the top.
                mGoodsList.clear();
                loadData(true);
                mDrawerLayout.closeDrawers();
                mRecyclerView.smoothScrollToPosition(0);
            }
        });
    }

    private void initView() {
        mSearchEditView = (SearchEditView) findViewById(R.id.searchView);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mRecyclerView.setItemAnimator(null);
        mGoolsListAdapter = new GoolsListAdapter();
        mRecyclerView.setAdapter(mGoolsListAdapter);
        PullToRefreshView ptrv = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        ptrv.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes false for needCache, while search, sure and the retry
                // taps all pass true.
                loadData(false);
            }
        });

        // The last argument is 5 when Wi-Fi is connected and 2 otherwise, decided once when the
        // loader is built.
        mPageDataLoader = new PageDataLoader<GoodsListBean>(mRecyclerView, true, 20, NetworkUtils.isWifiConnected(getContext()) ? 5 : 2) {
            // Each page request cancels the previous one before registering the new one, so at
            // most one goods request from this loader is in flight.
            public Controller mLastGetListController;

            @Override
            protected void onLoadFirstPageData(Listener<GoodsListBean> listener, boolean needCache, long pageNextNo, int pageNum, int pageSize) {
                cancelController(mLastGetListController);
                mLastGetListController = ManageController.getInstance().getGoodsList(getLoginAccount(), needCache, mCategoryId, mSortType, pageNum, pageSize, mKeyword, listener);
                registController(mLastGetListController);
            }

            @Override
            protected void onLoadNextPageData(Listener<GoodsListBean> listener, long pageNextNo, int pageNum, int pageSize) {
                cancelController(mLastGetListController);
                // Later pages always pass false for needCache; only the first page can use the
                // cache.
                mLastGetListController = ManageController.getInstance().getGoodsList(getLoginAccount(), false, mCategoryId, mSortType, pageNum, pageSize, mKeyword, listener);
                registController(mLastGetListController);
            }
        };
        mPageDataLoader.setDepositPullToRefreshView(ptrv);
        // Every page result, whether cached, from the network or an error, is passed to the
        // listener built by getListListener.
        mPageDataLoader.setDelegateLoadListener(getListListener());
    }


    /**
     * Always restarts at the first page; getListListener then sees isLoadFirstData and replaces
     * the rows instead of appending.
     */
    private void loadData(boolean needCache) {
        mPageDataLoader.loadFirstPageData(needCache);
    }

    public void getCategoryList() {
        cancelController(mLastController);
        // Both the cached and the network result rebuild the chips, so the flow layout can be
        // drawn twice for one request.
        mLastController = ManageController.getInstance().getGoodsCategoryList(getLoginAccount(), true, new Listener<CategoryListBean>() {
            @Override
            public void onCacheComplete(Controller controller, CategoryListBean result) {
                super.onCacheComplete(controller, result);
                if (result != null) {
                    mCategoryList = result.categoryList;
                    setFlowlayout();
                }
            }

            @Override
            public void onNext(Controller controller, CategoryListBean result) {
                super.onNext(controller, result);
                if (result != null) {
                    mCategoryList = result.categoryList;
                    setFlowlayout();
                }
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                super.onError(controller, error);
                ToastUtils.show(getContext(), error.getDetail());
            }
        });
        registController(mLastController);
    }

    private void setFlowlayout() {
        // With a missing or empty category list the drawer is left with no chips at all.
        if (mCategoryList == null || mCategoryList.isEmpty()) {
            mFlowLayout.removeAllViews();
            mFilterCategroyView.clear();
            return;
        }
        // Old chips are removed before new ones are added, so repeated calls never duplicate
        // chips.
        mFlowLayout.removeAllViews();
        mFilterCategroyView.clear();
        for (CategoryBean categoryBean : mCategoryList) {
            final TextView textView = (TextView) getLayoutInflater().inflate(R.layout.layout_fitlter_flow_item, null, false);
            textView.setLayoutParams(new FlowLayout.LayoutParams(ScreenUtils.dp2px(getContext(), 10), ScreenUtils.dp2px(getContext(), 10)));
            textView.setText(categoryBean.categoryName);
            mFlowLayout.addView(textView);
            mFilterCategroyView.add(textView);
            textView.setOnClickListener(new OnNotFastClickListener() {
                @Override
                public void onSafeClickNotFast(View view) {
                    // Single selection: every chip is reset to the unselected style, then only the
                    // tapped one is highlighted.
                    for (TextView cacleView : mFilterCategroyView) {
                        cacleView.setBackgroundResource(R.drawable.corners_e7e7e7_15dp_stroke_bg);
                        cacleView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c999999));
                    }
                    mIsFilter = true;
                    textView.setBackgroundResource(R.drawable.corners_30cbcb_15dp_bg);
                    textView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.white));
                    // Only records the choice; the list is filtered once sure triggers loadData.
                    mCategoryId = categoryBean.categoryId;
                    mCategoryContent = categoryBean.categoryName;
                }
            });
        }
    }


    private Listener<GoodsListBean> getListListener() {
        return new Listener<GoodsListBean>() {
            @Override
            public void onCacheComplete(Controller controller, GoodsListBean result) {
                // Cached data always replaces the rows and sets the title's goods count; a missing
                // list leaves the screen as it was.
                if (getActivity() == null || result == null || result.goodsList == null) {
                    return;
                }
                mGoodsList = result.goodsList;
                mGoolsListAdapter.addGoodsModels(mGoodsList, true);
                mTitleBar.setSmallTitleView(String.format(PetStringUtil.getString(R.string.goods_count), result.count));
            }

            @Override
            public void onCacheFail(Controller controller) {
                // With no cache, the adapter shows its loading state until the network answer
                // arrives.
                mGoolsListAdapter.setupLoading();
            }

            @Override
            public void onNext(Controller controller, GoodsListBean result) {
                if (getActivity() == null || result == null) {
                    return;
                }
                // A null list is treated as empty, so the checks below see a value that is never
                // null.
                mGoodsList = result.goodsList != null ? result.goodsList : new ArrayList<GoodsBean>();

                if (result.goodsList != null) {
                    // The first page replaces the rows and refreshes the count in the title; later
                    // pages are appended.
                    if (mPageDataLoader.isLoadFirstData()) {
                        mGoolsListAdapter.addGoodsModels(mGoodsList, true);
                        mTitleBar.setSmallTitleView(String.format(PetStringUtil.getString(R.string.goods_count), result.count));
                    } else {
                        mGoolsListAdapter.addGoodsModels(mGoodsList, false);
                    }
                }
                // An empty page stops further paging. With no rows at all the empty message
                // appears; otherwise the load-more footer shows that the end was reached.
                if (result.goodsList == null || result.goodsList.isEmpty()) {
                    mPageDataLoader.setLoadMoreEnabled(false);
                    if (!mGoolsListAdapter.hasItemModel()) {
                        mGoolsListAdapter.setupLoadEmpty(PetStringUtil.getString(R.string.goods_nodata));
                    } else {
                        mGoolsListAdapter.setupLoadEnd();
                    }
                } else {
                    mPageDataLoader.setLoadMoreEnabled(true);
                    mGoolsListAdapter.setupLoadHasMore();
                    //首页不足一页时继续加载下一页
                    if (mPageDataLoader.isLoadFirstData()
                            && mGoolsListAdapter.getItemModelsCount() < mPageDataLoader.getPageSize()) {
                        mPageDataLoader.loadNextPageData();
                    }
                }
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                if (getActivity() == null) {
                    return;
                }
                // The full-screen failure state is used only when nothing is shown, falling back
                // to the no-data text when the error has no detail; with rows on screen a toast
                // keeps them visible.
                if (!mGoolsListAdapter.hasItemModel()) {
                    if (!StringUtils.isEmpty(error.getDetail())) {
                        mGoolsListAdapter.setupLoadFailure(error.getDetail());
                    } else {
                        mGoolsListAdapter.setupLoadFailure(PetStringUtil.getString(R.string.goods_nodata));
                    }
                } else {
                    ToastUtils.show(getContext(), error.getDetail());
                }
            }
        };
    }


    /**
     * Built with a LoadingModel whose empty and failure taps both retry through loadData(true),
     * plus a LoadMoreModel for the paging footer.
     */
    private class GoolsListAdapter extends YCEpoxyAdapter {

        private FilterModel mFilterModel;

        public GoolsListAdapter() {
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
         * The first call creates the header hidden, whatever mIsFilter is. For example, after a
         * chip is picked and sure is pressed, the next call shows the header with that category
         * name, and after a reset it hides it again.
         */
        private void addFilterModel() {
            if (mFilterModel == null) {
                mFilterModel = new FilterModel(mCategoryContent);
                addHeaderModel(mFilterModel);
                mFilterModel.hide();
            } else {
                if (mIsFilter) {
                    mFilterModel.updata(mCategoryContent);
                    mFilterModel.show();
                    notifyModel(mFilterModel);
                } else {
                    mFilterModel.hide();
                    notifyModel(mFilterModel);
                }
            }
        }

        private void addGoodsModels(Collection<GoodsBean> beans, boolean isReplace) {
            // The header is updated before the rows change, even when beans is null and the rows
            // stay as they are.
            addFilterModel();
            if (beans != null) {
                List<EpoxyModel<?>> modelList = new ArrayList<>();
                for (GoodsBean bean : beans) {
                    GoodsListModel model = new GoodsListModel(bean);
                    modelList.add(model);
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
        // The right title action opens the filter drawer and uses the order_filter label.
        mTitleBar.setRightView(PetStringUtil.getString(R.string.order_filter));
        mTitleBar.setRightViewTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c00a29a));
        mTitleBar.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardUtils.hideSoftInput(getActivity());
                // Toggles the right-side drawer and hides the keyboard first so it does not cover
                // the drawer.
                if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    mDrawerLayout.closeDrawers();
                } else {
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                }
            }
        });
        mTitleBar.setTitleView(PetStringUtil.getString(R.string.inventory));
        mTitleBar.setSmallTitleViewColor(ContextCompat.getColor(BaseApplication.app, R.color.c999999));
    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter drawer first; only when it is closed does the screen finish.
        if (mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayout.closeDrawers();
            } else {
                super.onBackPressed();
            }
        }
    }
}
