/*
 * Shows a paged list of one worker's sales for a single month and sale type, with a right-side
 * drawer where the month and type are chosen. The drawer's chips and month picker only change
 * fields; nothing reloads until the confirm button calls loadData. PageDataLoader drives paging
 * and calls back into two abstract methods, which read mType, mBeginDate and mEndDate at request
 * time and pass them to WorkerController.saleList. Results come back through the delegate
 * listener, which fills WorkerSaleListAdapter with date rows, sale rows and a filter header.
 */
package dravidor.client.android.saas.worker.ui.main.employee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyModel;

import fanying.client.android.exception.ClientException;
import fanying.client.android.uilibrary.utils.OnNotFastClickListener;
import fanying.client.android.uilibrary.utils.ToastUtils;
import fanying.client.android.utils.KeyBoardUtils;
import fanying.client.android.utils.NetworkUtils;
import fanying.client.android.utils.StringUtils;
import fanying.client.android.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.controller.WorkerController;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.http.bean.WorkerSaleBean;
import dravidor.client.android.library.http.bean.WorkerSaleListBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.library.utils.PetTimeUtils;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.core.loader.PageDataLoader;
import dravidor.client.android.saas.core.ui.adaptermodel.DateModel;
import dravidor.client.android.saas.core.ui.adaptermodel.FilterModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadMoreModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadingModel;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyAdapter;
import dravidor.client.android.saas.core.uilibrary.publicview.ChoiceMonthWindow;
import dravidor.client.android.saas.core.uilibrary.pulltorefresh.PullToRefreshView;
import dravidor.client.android.saas.core.uilibrary.titlebar.TitleBar;
import dravidor.client.android.saas.worker.ui.main.employee.model.WorkerSaleListModel;

public class WorkerSaleListActivity extends PetstarActivity {


    /**
     * Sale-type codes sent as the type argument of WorkerController.saleList; mType holds one of
     * them, or 0 briefly after resetTypeView until a chip is chosen.
     */
    public static final int TYPE_GOOD = 1;
    public static final int TYPE_SERVICE = 2;
    public static final int TYPE_FOSTER = 3;
    public static final int TYPE_RECHARGE = 4;
    public static final int TYPE_NUMCARD = 5;

    private TitleBar mTitleBar;

    private DrawerLayout mDrawerLayout;
    private View mPayTimeLayout;
    private RecyclerView mRecyclerView;
    private TextView mPayTimeView;
    private TextView mSaleServiceView;
    private TextView mSaleFosterView;
    private TextView mSaleNumcardView;
    private TextView mSaleRechargeView;
    private TextView mSaleGoodView;
    private TextView mResetView;
    private TextView mSureView;

    /**
     * Owns first-page and next-page loading; its overridden methods issue the requests, and
     * getListListener's listener receives the results.
     */
    private PageDataLoader<WorkerSaleListBean> mPageDataLoader;
    private WorkerSaleListAdapter mWorkerSaleListAdapter;
    /**
     * Start of the chosen month and start of the following month, in epoch milliseconds at local
     * midnight, as parsed in initTime or the month picker.
     */
    private long mBeginDate;
    private long mEndDate;
    /**
     * Calendar fields behind the date range; the code treats months as 1 to 12, and the start pair
     * is also shown in the drawer and in the filter header.
     */
    private int mCurrentStartYear;
    private int mCurrentStartMonth;
    private int mCurrentEndYear;
    private int mCurrentEndMonth;
    /**
     * Label of the selected type chip, appended to the filter header; set by chooseView and
     * cleared to null by resetTypeView.
     */
    private String mFilterTypeStr;

    private int mType;
    /**
     * Decides in addFilterModel whether the header is shown; every path here sets it to true.
     */
    private boolean mIsFilter;

    /**
     * Holds only the list from the latest response, because each callback assigns result.saleList;
     * it is not the full set of rows on screen.
     */
    public List<WorkerSaleBean> mWorkerSaleListBean = new ArrayList<>();


    /**
     * Only builds the Intent; the caller must start it.
     */
    public static Intent launch(Activity activity) {
        Intent intent = new Intent(activity, WorkerSaleListActivity.class);
        return intent;
    }


    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        // Order matters: initDrawer must find the drawer views before setListener attaches to them
        // and before initTime writes to mPayTimeView, and initView must create mRecyclerView and
        // mPageDataLoader before any load.
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_sale_list);
        initTitleBar();
        initDrawer();
        initView();
        setListener();
        initTime();
        // The default filter is the service type for the current month; chooseView already sets
        // mFilterTypeStr, so the next two assignments restate the same state.
        chooseView(mSaleServiceView);
        mType = TYPE_SERVICE;
        mFilterTypeStr = mSaleServiceView.getText().toString();
        mIsFilter = true;
    }

    /**
     * Builds a one-month range starting on the first of the current month. A start month of 12 in
     * year Y gives an end of month 1 in year Y+1; any other month M gives M+1 in the same year.
     */
    private void initTime() {
        // This now value only feeds the year and month lookups and is overwritten by the parse
        // below unless parsing fails.
        mBeginDate = System.currentTimeMillis();
        mCurrentStartYear = TimeUtils.getYear(mBeginDate);
        mCurrentStartMonth = TimeUtils.getMonth(mBeginDate);
        if (mCurrentStartMonth == 12) {
            mCurrentEndYear = mCurrentStartYear + 1;
            mCurrentEndMonth = 1;
        } else {
            mCurrentEndYear = mCurrentStartYear;
            mCurrentEndMonth = mCurrentStartMonth + 1;
        }
        try {
            // SimpleDateFormat parses in the default time zone, so both bounds are local
            // midnights; on ParseException the fields keep their earlier values.
            mBeginDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(mCurrentStartYear + "-" + mCurrentStartMonth + "-" + 1).getTime();
            mEndDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(mCurrentEndYear + "-" + mCurrentEndMonth + "-" + 1).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The drawer label shows year and month without zero padding, for example "Y-7" for month
        // 7.
        mPayTimeView.setText(mCurrentStartYear + "-" + mCurrentStartMonth);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first load runs after onSafeCreate has set the default type and month, and it asks
        // for the cache first.
        loadData(true);
    }


    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
    }


    private void initDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locked closed, so swiping cannot open the drawer; it opens only through openDrawer from
        // the title bar button.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.setDrawerShadow(R.drawable.c80000000, Gravity.START);
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // A clickable drawer consumes touches, so taps on empty drawer space do not reach
                // the list underneath.
                drawerView.setClickable(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        mPayTimeLayout = findViewById(R.id.pay_time_layout);
        mPayTimeView = (TextView) findViewById(R.id.pay_time);
        mSaleServiceView = (TextView) findViewById(R.id.sale_service);
        mSaleFosterView = (TextView) findViewById(R.id.sale_foster);
        mSaleNumcardView = (TextView) findViewById(R.id.sale_num_card);
        mSaleRechargeView = (TextView) findViewById(R.id.sale_recharge);
        mSaleGoodView = (TextView) findViewById(R.id.sale_good);
        mResetView = (TextView) findViewById(R.id.reset);
        mSureView = (TextView) findViewById(R.id.sure);
    }


    /**
     * Clears the highlight on all five type chips and the stored type and label; each caller then
     * selects one chip, so mType is 0 only between these calls.
     */
    private void resetTypeView(boolean isFilter) {
        mIsFilter = isFilter;
        unChooseView(mSaleServiceView);
        unChooseView(mSaleFosterView);
        unChooseView(mSaleNumcardView);
        unChooseView(mSaleRechargeView);
        unChooseView(mSaleGoodView);
        mType = 0;
        mFilterTypeStr = null;
    }

    private void unChooseView(TextView timeView) {
        // Grey outline and grey text mark a chip as unselected; chooseView applies the opposite
        // style.
        timeView.setBackgroundResource(R.drawable.corners_e7e7e7_15dp_stroke_bg);
        timeView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c999999));
    }

    private void chooseView(TextView timeView) {
        timeView.setBackgroundResource(R.drawable.corners_30cbcb_15dp_bg);
        timeView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.white));
        // The chip's visible text becomes the label in the filter header.
        mFilterTypeStr = timeView.getText().toString();
    }


    private void setListener() {
        // Each type chip only updates the selection and mType; the list keeps its old data until
        // the confirm button is pressed.
        mSaleGoodView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                resetTypeView(true);
                chooseView(mSaleGoodView);
                mType = TYPE_GOOD;
            }
        });
        mSaleFosterView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                resetTypeView(true);
                chooseView(mSaleFosterView);
                mType = TYPE_FOSTER;
            }
        });

        mSaleNumcardView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                resetTypeView(true);
                chooseView(mSaleNumcardView);
                mType = TYPE_NUMCARD;
            }
        });

        mSaleRechargeView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                resetTypeView(true);
                chooseView(mSaleRechargeView);
                mType = TYPE_RECHARGE;
            }
        });

        mSaleServiceView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                resetTypeView(true);
                chooseView(mSaleServiceView);
                mType = TYPE_SERVICE;
            }
        });

        // Restores the defaults used at creation, the current month and the service type, without
        // reloading.
        mResetView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                resetTypeView(true);
                initTime();
                chooseView(mSaleServiceView);
                mType = TYPE_SERVICE;
                mFilterTypeStr = mSaleServiceView.getText().toString();
            }
        });

        mSureView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                // The old list is dropped before the reload, and the reload tries the cache first,
                // so cached data for the new filter can show before the network reply.
                if (mWorkerSaleListBean != null) {
                    mWorkerSaleListBean.clear();
                }
                loadData(true);
                mDrawerLayout.closeDrawers();
                // Scrolls back up so the refreshed first page and its filter header are in view.
                mRecyclerView.smoothScrollToPosition(0);
            }
        });

        mPayTimeLayout.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                // The passed string is the window's message for future months; the window is
                // anchored to the title bar and opens on the currently chosen month.
                ChoiceMonthWindow choiceDayWindow = new ChoiceMonthWindow(WorkerSaleListActivity.this, PetStringUtil.getString(R.string.can_not_select_future_time));
                choiceDayWindow.setOnChoiceDayListener(new ChoiceMonthWindow.OnChoiceDayListener() {
                    @Override
                    public void onChoice(ChoiceMonthWindow choiceDayWindow, int year, int month) {
                        // Repeats the range rule in initTime for the picked month: month 12 of
                        // year Y ends at month 1 of Y+1. Nothing reloads until the confirm button
                        // is pressed.
                        mCurrentStartYear = year;
                        mCurrentStartMonth = month;
                        if (mCurrentStartMonth == 12) {
                            mCurrentEndYear = mCurrentStartYear + 1;
                            mCurrentEndMonth = 1;
                        } else {
                            mCurrentEndYear = mCurrentStartYear;
                            mCurrentEndMonth = mCurrentStartMonth + 1;
                        }
                        try {
                            mBeginDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(mCurrentStartYear + "-" + mCurrentStartMonth + "-" + 1).getTime();
                            mEndDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(mCurrentEndYear + "-" + mCurrentEndMonth + "-" + 1).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        mPayTimeView.setText(mCurrentStartYear + "-" + mCurrentStartMonth);
                    }
                });

                choiceDayWindow.show(mTitleBar, mCurrentStartYear, mCurrentStartMonth);
            }
        });
    }


    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no item animator, replacing all models on a reload does not animate every row.
        mRecyclerView.setItemAnimator(null);
        mWorkerSaleListAdapter = new WorkerSaleListAdapter();
        mRecyclerView.setAdapter(mWorkerSaleListAdapter);
        PullToRefreshView pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh skips the cache and goes straight to the network.
                loadData(false);
            }
        });

        // Pages hold 20 items; the fourth argument is 5 on Wi-Fi and 2 otherwise, read once when
        // the loader is built.
        mPageDataLoader = new PageDataLoader<WorkerSaleListBean>(mRecyclerView,
                true,
                20,
                NetworkUtils.isWifiConnected(getContext()) ? 5 : 2) {

            // Keeps the request in flight so that a newer load can cancel it and an older filter's
            // reply cannot land after a newer one.
            public Controller mLastGetListController;

            @Override
            protected void onLoadFirstPageData(Listener<WorkerSaleListBean> listener, boolean needCache, long pageNextNo, int pageNum, int pageSize) {
                cancelController(mLastGetListController);
                // The filter fields are read now, not when the loader was built, so choices made
                // in the drawer apply to the next load.
                registController(mLastGetListController = WorkerController.getInstance().saleList(getLoginAccount(), needCache, mType, mBeginDate, mEndDate, pageNum, pageSize, listener));
            }

            @Override
            protected void onLoadNextPageData(Listener<WorkerSaleListBean> listener, long pageNextNo, int pageNum, int pageSize) {
                cancelController(mLastGetListController);
                // Later pages never use the cache, so only the first page can be served from it.
                registController(mLastGetListController = WorkerController.getInstance().saleList(getLoginAccount(), false, mType, mBeginDate, mEndDate, pageNum, pageSize, listener));
            }
        };

        mPageDataLoader.setDepositPullToRefreshView(pullToRefreshView);
        // Results are routed to this listener, which builds the rows and sets the load-more state.
        mPageDataLoader.setDelegateLoadListener(getListListener());
    }

    private void loadData(boolean needCache) {
        mPageDataLoader.loadFirstPageData(needCache);
    }

    /**
     * Builds the delegate listener. The cache path replaces the rows; onNext replaces them for a
     * first page and appends for later pages; a failure shows a full-screen error only when the
     * list is empty.
     */
    private Listener<WorkerSaleListBean> getListListener() {
        return new Listener<WorkerSaleListBean>() {

            @Override
            public void onCacheComplete(Controller controller, WorkerSaleListBean result) {
                // A null activity means the screen is gone, so the reply is ignored and no views
                // are touched.
                if (getActivity() == null) {
                    return;
                }
                if (result != null && result.saleList != null) {
                    mWorkerSaleListBean = result.saleList;
                    mWorkerSaleListAdapter.addSaleModels(mWorkerSaleListBean, true);
                }
            }

            @Override
            public void onCacheFail(Controller controller) {
                // With no cached page, the loading state is shown until the network reply arrives.
                mWorkerSaleListAdapter.setupLoading();
            }

            @Override
            public void onNext(Controller controller, WorkerSaleListBean result) {
                if (getActivity() == null) {
                    return;
                }
                if (result != null) {
                    mWorkerSaleListBean = result.saleList;
                    if (result.saleList != null) {
                        // A first-page reply replaces whatever the cache path showed; any later
                        // page is appended below.
                        if (mPageDataLoader.isLoadFirstData()) {
                            mWorkerSaleListAdapter.addSaleModels(mWorkerSaleListBean, true);
                        } else {
                            mWorkerSaleListAdapter.addSaleModels(mWorkerSaleListBean, false);
                        }
                    }

                    // An empty or missing page ends paging: the empty view shows if there are no
                    // rows at all, otherwise the end-of-list footer.
                    if (result.saleList == null || result.saleList.isEmpty()) {
                        mPageDataLoader.setLoadMoreEnabled(false);
                        if (!mWorkerSaleListAdapter.hasItemModel()) {
                            mWorkerSaleListAdapter.setupLoadEmpty(PetStringUtil.getString(R.string.there_is_not_any_data));
                        } else {
                            mWorkerSaleListAdapter.setupLoadEnd();
                        }
                    } else {
                        mPageDataLoader.setLoadMoreEnabled(true);
                        mWorkerSaleListAdapter.setupLoadHasMore();
                        // The model count includes date rows, so 12 sales across 3 days give 15
                        // models, fewer than 20, and the next page is fetched at once to fill the
                        // screen.
                        if (mPageDataLoader.isLoadFirstData()
                                && mWorkerSaleListAdapter.getItemModelsCount() < mPageDataLoader.getPageSize()) {
                            mPageDataLoader.loadNextPageData();
                        }
                    }
                }

            }

            @Override
            public void onError(Controller controller, ClientException error) {

                if (getActivity() == null) {
                    return;
                }

                // With rows already on screen an error only shows a toast, so existing data is
                // kept; otherwise the failure view shows the server detail or a fallback text.
                if (!mWorkerSaleListAdapter.hasItemModel()) {
                    if (!StringUtils.isEmpty(error.getDetail())) {
                        mWorkerSaleListAdapter.setupLoadFailure(error.getDetail());
                    } else {
                        mWorkerSaleListAdapter.setupLoadFailure(PetStringUtil.getString(R.string.there_is_not_any_data));
                    }
                } else {
                    ToastUtils.show(getContext(), error.getDetail());
                }
            }
        };
    }

    /**
     * 初始化titleBar
     */
    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setLeftViewIsBack();
        mTitleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });


        mTitleBar.setRightView(PetStringUtil.getString(R.string.order_filter));
        mTitleBar.setRightViewTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c00a29a));
        mTitleBar.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden first so it does not cover the drawer.
                KeyBoardUtils.hideSoftInput(getActivity());
                if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    mDrawerLayout.closeDrawers();
                } else {
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                }

            }
        });
        mTitleBar.setTitleView(PetStringUtil.getString(R.string.sale_amount_detail));
    }


    private class WorkerSaleListAdapter extends YCEpoxyAdapter {

        private FilterModel mFilterModel;

        public WorkerSaleListAdapter() {
            // Tapping the empty or failure view reloads the first page with the cache, as the
            // confirm button does.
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
            },
                    new LoadMoreModel());
        }

        /**
         * Builds the header text as year, dot, month, then the type label if there is one, for
         * example "Y.7 , " plus the chip text. On the first call the header is created and hidden;
         * on later calls it is updated and shown while mIsFilter is true, so it appears from the
         * second result on.
         */
        private void addFilterModel() {
            StringBuilder sb = new StringBuilder();
            sb.append(mCurrentStartYear).append(".").append(mCurrentStartMonth);
            if (!TextUtils.isEmpty(mFilterTypeStr)) {
                sb.append(" , ").append(mFilterTypeStr);
            }
            if (mFilterModel == null) {
                mFilterModel = new FilterModel(sb.toString());
                addHeaderModel(mFilterModel);
                mFilterModel.hide();
            } else if (mIsFilter) {
                mFilterModel.updata(sb.toString());
                mFilterModel.show();
                notifyModel(mFilterModel);
            } else {
                mFilterModel.hide();
                notifyModel(mFilterModel);
            }
        }

        /**
         * Every call refreshes the header first, even when beans is null and no rows change.
         */
        private void addSaleModels(Collection<WorkerSaleBean> beans, boolean isReplace) {
            addFilterModel();
            if (beans != null) {
                List<EpoxyModel<?>> modelList = new ArrayList<>();
                String lastData = "";
                for (WorkerSaleBean bean : beans) {
                    // Date rows group sales by the part of payDate that
                    // PetTimeUtils.getDataBySplit returns for index 0.
                    String data = PetTimeUtils.getDataBySplit(bean.payDate, 0);
                    // A date row is added whenever a bean's date differs from the one before it,
                    // so beans sorted by pay date get one row per day. The check starts over on
                    // each call, so an appended page can repeat the last day's date row.
                    if (!lastData.equals(data)) {
                        modelList.add(new DateModel(data));
                        lastData = data;
                    }
                    WorkerSaleListModel model = new WorkerSaleListModel(bean);
                    modelList.add(model);
                }

                // Replace is used for first pages and cache results, append for later pages.
                if (isReplace) {
                    replaceItemModels(modelList);
                } else {
                    addItemModels(modelList);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; only a second back press leaves the screen.
        if (mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayout.closeDrawers();
            } else {
                super.onBackPressed();
            }
        }
    }
}
