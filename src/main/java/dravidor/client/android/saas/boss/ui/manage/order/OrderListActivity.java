/*
 * Shows a screen that lists either orders or refunds in one RecyclerView, with keyword search, a
 * right-hand filter drawer for a date range, pull-to-refresh and paging. Two PageDataLoader
 * instances, one per list, read the shared fields mStartDate, mEndDate and mKeyword when each
 * request is made, and pass their replies to listeners that fill the matching Epoxy adapter. mType
 * decides which loader and adapter are active. Views are bound in onSafeCreate by initTitleBar,
 * initDrawer and initView before setListener attaches handlers, and onPostCreate then starts the
 * first order load. Filter buttons and date pickers only change the range fields; the list reloads
 * on search, tab switch, pull-to-refresh or the drawer's confirm button.
 */
package dravidor.client.android.saas.boss.ui.manage.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import fanying.client.android.uilibrary.utils.OnClickListener;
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
import dravidor.client.android.library.bean.OrderBean;
import dravidor.client.android.library.bean.RefundDetailBean;
import dravidor.client.android.library.controller.ManageController;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.http.bean.OrderListBean;
import dravidor.client.android.library.http.bean.RefundListBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.library.utils.PetTimeUtils;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.manage.order.model.OrderListModel;
import dravidor.client.android.saas.boss.ui.manage.order.model.RefundListModel;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.core.loader.PageDataLoader;
import dravidor.client.android.saas.core.ui.adaptermodel.DateModel;
import dravidor.client.android.saas.core.ui.adaptermodel.FilterModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadMoreModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadingModel;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyAdapter;
import dravidor.client.android.saas.core.uilibrary.publicview.ChoiceDayWindow;
import dravidor.client.android.saas.core.uilibrary.publicview.SearchEditView;
import dravidor.client.android.saas.core.uilibrary.pulltorefresh.PullToRefreshView;
import dravidor.client.android.saas.core.uilibrary.titlebar.TitleBar;

/**
 * Holds one adapter, one loader and one data list per list type. Switching type swaps the
 * RecyclerView's adapter while both loaders stay alive, so each adapter keeps its last models
 * while the other list is shown.
 */
public class OrderListActivity extends PetstarActivity{
   
    private SearchEditView mSearchEditView;
    private View mStartDateLayout;
    private View mEndDateLayout;
    private RecyclerView mRecyclerView;
    private TitleBar mTitleBar;
    private TextView mOrderListView;
    private TextView mRefundListView;
    /**
     * Replaced by the list object from each reply rather than appended to, so after paging it
     * holds only the latest page; the adapters keep the full set of models.
     */
    private List<OrderBean> mOrderList = new ArrayList<>();
    private List<RefundDetailBean> mRefundList = new ArrayList<>();
    private OrderListAdapter mOrderListAdapter;
    private RefundListAdapter mRefundListAdapter;
    private PageDataLoader<OrderListBean> mOrderListPageDataLoader;
    private PageDataLoader<RefundListBean> mRefundListPageDataLoader;
    //订单和退款列表两种类型
    private final int TYPE_ORDER = 0 ;
    private final int TYPE_REFUND = 1;
    /**
     * Selects which loader loadData and clearData act on, and whether a tab click scrolls or
     * switches lists. It starts on the order list to match the adapter set in initView and the
     * first load in onPostCreate.
     */
    private int mType = TYPE_ORDER;
    /**
     * True while a keyword search is active; the adapters then skip the per-day DateModel headers.
     */
    private boolean mIsSearch;
    /**
     * Passed to both loaders on every request; it is null before any search and again after the
     * search is cancelled.
     */
    private String mKeyword;
    
    //筛选功能
    private DrawerLayout mDrawerLayout;
    private TextView mStartDateView;
    private TextView mEndDateView;
    private TextView mTimeSevevDaysView;
    private TextView mTimeOneMonthView;
    private TextView mTimeThreeMonthView;
    private TextView mTimeOneYearView;
    private TextView mResetView;
    private TextView mSureView;
    /**
     * Range bounds in epoch milliseconds, sent with every list request. Both are 0 until a preset,
     * the reset button or a date picker sets them, and that 0 is sent as it is for the first load.
     */
    private long mStartDate;
    private long mEndDate;
    /**
     * Calendar parts of the range, shown in the drawer labels and handed to ChoiceDayWindow as its
     * initial and maximum dates. They are filled by resetSatrtEndView or by a picker choice and
     * stay 0 before that.
     */
    private int mCurrentStartYear;
    private int mCurrentStartMonth;
    private int mCurrentStartDay;
    private int mCurrentEndYear;
    private int mCurrentEndMonth;
    private int mCurrentEndDay;
    /**
     * Whether the adapters show the FilterModel header with the range. It is set by resetTimeView
     * and read only when the next reply is turned into models.
     */
    private boolean mIsFilter;
    
    /**
     * Starts the screen with no extras; a null activity is ignored.
     */
    public static void launch(Activity activity){
        if(activity != null){
            activity.startActivity(new Intent(activity,OrderListActivity.class));
        }
    }

    /**
     * Order matters: setListener dereferences views found by initDrawer and initView, so it must
     * run last. The title bar's filter button reads mDrawerLayout only when tapped, so
     * initTitleBar can run before initDrawer.
     */
    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_order_list);
        initTitleBar();
        initDrawer();
        initView();
        setListener();
    }

    /**
     * Splits mStartDate and mEndDate into year, month and day fields and writes them to the labels
     * as year-month-day with no zero padding. The picker handlers below build the same string form
     * and parse it back to milliseconds.
     */
    private void resetSatrtEndView() {
        mCurrentStartYear = TimeUtils.getYear(mStartDate);
        mCurrentStartMonth = TimeUtils.getMonth(mStartDate);
        mCurrentStartDay = TimeUtils.getDay(mStartDate);
        mCurrentEndYear = TimeUtils.getYear(mEndDate);
        mCurrentEndMonth = TimeUtils.getMonth(mEndDate);
        mCurrentEndDay = TimeUtils.getDay(mEndDate);
        mStartDateView.setText(mCurrentStartYear + "-" + mCurrentStartMonth + "-" + mCurrentStartDay);
        mEndDateView.setText(mCurrentEndYear + "-" + mCurrentEndMonth + "-" + mCurrentEndDay);
    }

    /**
     * Runs after onSafeCreate has built the loaders, so the first order page can be requested
     * here; passing true lets a cached page arrive first through onCacheComplete.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mOrderListPageDataLoader.loadFirstPageData(true);
    }
    
    /**
     * Binds the filter drawer and its controls. Locking it closed stops edge swipes from opening
     * it, so it opens only through openDrawer from the title bar's filter button and closes
     * through closeDrawers or the back key.
     */
    private void initDrawer() {
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.setDrawerShadow(R.drawable.c80000000,
                GravityCompat.START);
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // A clickable drawer consumes touches on its own empty areas, so taps inside it do
                // not fall through to the list underneath.
                drawerView.setClickable(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        mStartDateLayout = findViewById(R.id.startDate_layout);
        mEndDateLayout = findViewById(R.id.endDate_layout);
        mStartDateView = (TextView) findViewById(R.id.startDate);
        mEndDateView = (TextView) findViewById(R.id.endDate);
        mTimeSevevDaysView = (TextView) findViewById(R.id.time_seven_days);
        mTimeOneMonthView = (TextView) findViewById(R.id.time_one_month);
        mTimeThreeMonthView = (TextView) findViewById(R.id.time_three_month);
        mTimeOneYearView = (TextView) findViewById(R.id.time_one_year);
        mResetView = (TextView) findViewById(R.id.reset);
        mSureView = (TextView) findViewById(R.id.sure);
    }
    
    /**
     * Clears the highlight from all four preset buttons and both date labels, and records whether
     * the range should appear as a filter header. Callers then highlight the one control that was
     * chosen.
     */
    private void resetTimeView(boolean isFilter){
        mIsFilter = isFilter;
        unChooseTimeView(mTimeSevevDaysView);
        unChooseTimeView(mTimeOneMonthView);
        unChooseTimeView(mTimeThreeMonthView);
        unChooseTimeView(mTimeOneYearView);
        mStartDateView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c464646));
        mEndDateView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c464646));
    }
    
    private  void  unChooseTimeView(TextView view){
        view.setBackgroundResource(R.drawable.corners_e7e7e7_15dp_stroke_bg);
        view.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c999999));
    }
    
    private  void  chooseTimeView(TextView view){
        view.setBackgroundResource(R.drawable.corners_30cbcb_15dp_bg);
        view.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.white));
    }

    /**
     * Wires the search, tab, preset, reset, confirm and date-picker handlers. Handlers that change
     * the range only update fields and labels. Any later request uses the new values, including a
     * pull-to-refresh or load-more made before the confirm button is pressed.
     */
    private void setListener() {
        mSearchEditView.setSearchEditListener(new SearchEditView.SearchEditListener() {
            @Override
            public void onSearch(String keyword) {
                // Search sets the keyword, empties the current type's list field and reloads page
                // one with cache allowed. It then scrolls to the top so the new first page is in
                // view.
                mIsSearch = true;
                KeyBoardUtils.hideSoftInput(getActivity());
                mKeyword = keyword;
                clearData();
                loadData(true);
                mRecyclerView.smoothScrollToPosition(0);
            }

            @Override
            public void onCacle() {
                // Cancel drops the keyword and reloads the current list; setting mIsSearch to
                // false makes the next reply grouped by date again.
                mIsSearch = false;
                KeyBoardUtils.hideSoftInput(getActivity());
                mKeyword = null;
                loadData(true);
            }
        });

        mOrderListView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                KeyBoardUtils.hideSoftInput(getActivity());
                // Tapping the tab that is already shown only scrolls to the top. Tapping the other
                // tab recolors both tabs, swaps in that list's adapter and reloads its first page.
                if (mType ==TYPE_ORDER){
                    mRecyclerView.smoothScrollToPosition(0);
                }else if (mType == TYPE_REFUND){
                    mOrderListView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c00a29a));
                    mRefundListView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c999999));
                    mType =TYPE_ORDER;
                    mRecyclerView.setAdapter(mOrderListAdapter);
                    loadData(true);
                }
            }
        });

        mRefundListView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                KeyBoardUtils.hideSoftInput(getActivity());
                // Mirror of the order tab handler, with the roles of the two types swapped.
                if (mType ==TYPE_ORDER){
                    mOrderListView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c999999));
                    mRefundListView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c00a29a));
                    mType = TYPE_REFUND;
                    mRecyclerView.setAdapter(mRefundListAdapter);
                    loadData(true);
                }else if (mType == TYPE_REFUND){
                    mRecyclerView.smoothScrollToPosition(0);
                }
            }
        });

        mTimeSevevDaysView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                resetTimeView(true);
                chooseTimeView(mTimeSevevDaysView);
                mEndDate = System.currentTimeMillis();
                // The start is six days back from now, so with today included the range covers
                // seven calendar days: 6 × 86,400,000 = 518,400,000 ms. The L suffix keeps the
                // product in long arithmetic, which the larger presets need because their products
                // exceed the int range.
                mStartDate = mEndDate - 6L * 24 * 3600 * 1000;
                resetSatrtEndView();
            }
        });

        mTimeOneMonthView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                resetTimeView(true);
                chooseTimeView(mTimeOneMonthView);
                mEndDate = System.currentTimeMillis();
                // 29 days back, so today plus 29 earlier days make 30: 29 × 86,400,000 =
                // 2,505,600,000 ms, already past the int maximum of 2,147,483,647.
                mStartDate = mEndDate - 29L * 24 * 3600 * 1000;
                resetSatrtEndView();
            }
        });
        mTimeThreeMonthView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                resetTimeView(true);
                chooseTimeView(mTimeThreeMonthView);
                
                mEndDate = System.currentTimeMillis();
                // 90 × 86,400,000 = 7,776,000,000 ms before now.
                mStartDate = mEndDate - 90L * 24 * 3600 * 1000;
                resetSatrtEndView();
            }
        });
        mTimeOneYearView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                resetTimeView(true);
                chooseTimeView(mTimeOneYearView);
                mEndDate = System.currentTimeMillis();
                // 364 × 86,400,000 = 31,449,600,000 ms before now, which gives 365 days with
                // today.
                mStartDate = mEndDate - 364L * 24 * 3600 * 1000;
                resetSatrtEndView();
            }
        });
        mResetView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
               // Reset hides the filter header by setting mIsFilter to false, but it still selects
               // the one-month preset and sets a 30-day range. Later requests therefore carry that
               // range even though no header shows it.
               resetTimeView(false);
                chooseTimeView(mTimeOneMonthView);
                mEndDate = System.currentTimeMillis();
                mStartDate = mEndDate - 29L * 24 * 3600 * 1000;
                resetSatrtEndView();
            }
        });
        mSureView.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                //判断结束时间是否大于开始时间
                if (mEndDate < mStartDate){
                    ToastUtils.show(getActivity(),PetStringUtil.getString(R.string.order_time_toast_tip));
                }else {
                    // A valid range empties the current list field, reloads page one, closes the
                    // drawer and returns to the top. Equal start and end pass the check.
                    clearData();
                    loadData(true);
                    mDrawerLayout.closeDrawers();
                    mRecyclerView.smoothScrollToPosition(0);
                }
            }
        });
        
        mStartDateLayout.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                // The picker's upper bound is the current end date, so a start after the shown end
                // cannot be chosen here. The end picker below sets no such bound, so only the
                // confirm check catches an end before the start.
                ChoiceDayWindow choiceDayWindow = new ChoiceDayWindow(OrderListActivity.this, PetStringUtil.getString(R.string.can_not_select_future_time));
                choiceDayWindow.setMaxDate(mCurrentEndYear,mCurrentEndMonth,mCurrentEndDay,PetStringUtil.getString(R.string.order_date_tip));
                choiceDayWindow.setOnChoiceDayListener(new ChoiceDayWindow.OnChoiceDayListener() {
                    @Override
                    public void onChoice(ChoiceDayWindow choiceDayWindow, int year, int month, int day) {
                        mCurrentStartYear = year;
                        mCurrentStartMonth = month;
                        mCurrentStartDay = day;
                        String startDateStr =  mCurrentStartYear + "-" + mCurrentStartMonth + "-" + mCurrentStartDay;
                        mStartDateView.setText(startDateStr);
                        // resetTimeView clears every preset highlight, because a hand-picked date
                        // no longer matches a preset, and then the start label is recolored as
                        // chosen.
                        resetTimeView(true);
                        mStartDateView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c00a29a)); 
                        // The unpadded string still parses with the yyyy-MM-dd pattern, because
                        // numeric fields accept fewer digits when parsing. The result is midnight
                        // of that day in the default time zone. On a ParseException, mStartDate
                        // keeps its old value while the label already shows the new date.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        try {
                            mStartDate = sdf.parse(startDateStr).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                });
                choiceDayWindow.show(mTitleBar,mCurrentStartYear,mCurrentStartMonth,mCurrentStartDay);
            }
        });

        mEndDateLayout.setOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                ChoiceDayWindow choiceDayWindow = new ChoiceDayWindow(OrderListActivity.this, PetStringUtil.getString(R.string.can_not_select_future_time));
                choiceDayWindow.setOnChoiceDayListener(new ChoiceDayWindow.OnChoiceDayListener() {
                    @Override
                    public void onChoice(ChoiceDayWindow choiceDayWindow, int year, int month, int day) {
                        mCurrentEndYear = year;
                        mCurrentEndMonth = month;
                        mCurrentEndDay = day;
                        String endDateStr =  mCurrentEndYear + "-" + mCurrentEndMonth + "-" + mCurrentEndDay;
                        mEndDateView.setText(endDateStr);
                        resetTimeView(true);
                        mEndDateView.setTextColor(ContextCompat.getColor(BaseApplication.app, R.color.c00a29a));
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        try {
                            // Same parse as the start picker: the end becomes midnight at the
                            // start of the chosen day, not the end of it.
                            mEndDate = sdf.parse(endDateStr).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Opens with the current end parts preselected; before any range is set these are
                // 0.
                choiceDayWindow.show(mTitleBar,mCurrentEndYear,mCurrentEndMonth,mCurrentEndDay);
            }
        });
    }


    /**
     * Sets up the list, both adapters and both loaders. Only the order adapter is attached at
     * first. Both loaders share one RecyclerView and one PullToRefreshView, and pull-to-refresh
     * reloads whichever type is current without cache.
     */
    private void initView() {
        mSearchEditView = (SearchEditView) findViewById(R.id.searchView);
        mOrderListView = (TextView) findViewById(R.id.order_list_layout);
        mRefundListView = (TextView) findViewById(R.id.refund_list_layout);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With no item animator, replacing or appending models on each reply changes the list
        // without animation.
        mRecyclerView.setItemAnimator(null);
        mOrderListAdapter = new  OrderListAdapter();
        mRefundListAdapter = new RefundListAdapter();
        mRecyclerView.setAdapter(mOrderListAdapter);
        PullToRefreshView pullToRefreshView =(PullToRefreshView) findViewById(R.id.pull_to_refresh);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(false);
            }
        });
        
        // The constructor numbers are passed through as given. The last one depends on whether
        // Wi-Fi is connected when the screen is created and is not checked again later.
        mOrderListPageDataLoader = new PageDataLoader<OrderListBean>(mRecyclerView,true,20,NetworkUtils.isWifiConnected(getContext())?5:2) {
            // Last request issued by this loader. Each new first-page or next-page request passes
            // it to cancelController before registering the replacement, so only the newest
            // request for this list stays registered.
            public Controller mLastGetListController;
            @Override
            protected void onLoadFirstPageData(Listener<OrderListBean> listener, boolean needCache, long pageNextNo, int pageNum, int pageSize) {
                cancelController(mLastGetListController);
                // Reads the range and keyword fields when the call is made, so every request uses
                // whatever the drawer and search box hold at that moment; the constant 2 is passed
                // through unchanged.
                registController(mLastGetListController = ManageController.getInstance().getOrderList(getLoginAccount(),needCache,mStartDate,mEndDate,
                        2,pageNum,pageSize,mKeyword,listener));
            }

            @Override
            protected void onLoadNextPageData(Listener<OrderListBean> listener, long pageNextNo, int pageNum, int pageSize) {
                cancelController(mLastGetListController);
                // Later pages always skip the cache.
                registController(mLastGetListController = ManageController.getInstance().getOrderList(getLoginAccount(),false,mStartDate,mEndDate
                        ,2,pageNum,pageSize,mKeyword,listener));
            }
        };
        
        mOrderListPageDataLoader.setDepositPullToRefreshView(pullToRefreshView);
        // Replies for this loader go to getOrderListListener, which fills mOrderListAdapter.
        mOrderListPageDataLoader.setDelegateLoadListener(getOrderListListener());
        
        mRefundListPageDataLoader = new PageDataLoader<RefundListBean>(mRecyclerView,true,20,NetworkUtils.isWifiConnected(getContext())?5:2) {
            public Controller mLastGetListController;
            @Override
            protected void onLoadFirstPageData(Listener<RefundListBean> listener, boolean needCache, long pageNextNo, int pageNum, int pageSize) {
                cancelController(mLastGetListController);
                // Refund requests take the same range and keyword, but no extra constant argument.
                registController(mLastGetListController = ManageController.getInstance().getRefundList(getLoginAccount(),needCache,mStartDate,mEndDate,
                        pageNum,pageSize,mKeyword,listener));
            }

            @Override
            protected void onLoadNextPageData(Listener<RefundListBean> listener, long pageNextNo, int pageNum, int pageSize) {
                cancelController(mLastGetListController);
                registController(mLastGetListController = ManageController.getInstance().getRefundList(getLoginAccount(),false,mStartDate,mEndDate,
                        pageNum,pageSize,mKeyword,listener));
            }
        };
        mRefundListPageDataLoader.setDepositPullToRefreshView(pullToRefreshView);
        mRefundListPageDataLoader.setDelegateLoadListener(getRefundListener());
    }

    /**
     * Requests page one for the current type only; the other type's loader is left alone until its
     * tab is shown.
     */
    private void loadData(boolean needCache){
        if (mType ==TYPE_ORDER){
            mOrderListPageDataLoader.loadFirstPageData(needCache);
        }else if (mType == TYPE_REFUND){
            mRefundListPageDataLoader.loadFirstPageData(needCache);
        }
    }
    /**
     * Empties only the current type's list field; the adapter's models remain until the next reply
     * replaces them.
     */
    private void clearData(){
        if (mType ==TYPE_ORDER){
            mOrderList.clear();
        }else if (mType == TYPE_REFUND){
            mRefundList.clear();
        }
    }
    /**
     * Listener for order replies. Cached and network first pages both replace the adapter's
     * models, and the title's small text shows result.count.
     */
    @NonNull
    private Listener<OrderListBean> getOrderListListener() {
        return new Listener<OrderListBean>() {
            @Override
            public void onCacheComplete(Controller controller,OrderListBean result) {
                // Returns early if the screen is gone or the cached reply has no list, leaving the
                // current models in place.
                if (getActivity() == null || result == null || result.orderList == null){
                    return;
                }
                mOrderList = result.orderList;

                mOrderListAdapter.addOrderModels(mOrderList,true);
                mTitleBar.setSmallTitleView(String.format(PetStringUtil.getString(R.string.order_count),result.count));
            }

            @Override
            public void onCacheFail(Controller controller) {
                // With no cached data, the adapter shows its loading state until the network reply
                // arrives.
                mOrderListAdapter.setupLoading();
            }

            @Override
            public void onNext(Controller controller,OrderListBean result) {
                if (getActivity() == null || result == null){
                    return;
                }
                // mOrderList keeps its previous value when the reply has no list; the checks
                // below use result.orderList.
                if (result.orderList != null) {
                    mOrderList = result.orderList;
                }
                
                if (result.orderList != null) {
                    // isLoadFirstData separates a first page, which replaces all models and
                    // updates the count, from a later page, which is appended.
                    if (mOrderListPageDataLoader.isLoadFirstData()) {
                        mOrderListAdapter.addOrderModels(mOrderList,true);
                        mTitleBar.setSmallTitleView(String.format(PetStringUtil.getString(R.string.order_count), result.count));
                    } else {
                        mOrderListAdapter.addOrderModels(mOrderList,false);
                    }
                }
                // A non-empty page keeps load-more on. An empty or missing list turns it off, then
                // shows the empty state if nothing is listed yet and the end marker otherwise.
                if (result.orderList != null && !result.orderList.isEmpty()) {
                    mOrderListPageDataLoader.setLoadMoreEnabled(true);
                    mOrderListAdapter.setupLoadHasMore();

                    // If a first page gives fewer item models than the loader's page size, the
                    // next page is requested at once instead of waiting for a scroll. For example,
                    // with a page size of 20 and 12 models, page two loads immediately.
                    if (mOrderListPageDataLoader.isLoadFirstData() && (mOrderListAdapter.getItemModelsCount() < mOrderListPageDataLoader.getPageSize())) {
                        mOrderListPageDataLoader.loadNextPageData();
                    }

                } else {
                    mOrderListPageDataLoader.setLoadMoreEnabled(false);
                    if (!mOrderListAdapter.hasItemModel()) {
                        mOrderListAdapter.setupLoadEmpty(PetStringUtil.getString(R.string.order_nodata));
                    } else {
                        mOrderListAdapter.setupLoadEnd();
                    }
                }
            }

            @Override
            public void onError(Controller controller,ClientException error) {
                if (getActivity() == null){
                    return;
                }
                // If nothing is listed, an error replaces the list with a failure item that shows
                // the error detail, or the no-data text when the detail is empty. If items are
                // already shown, the list stays and the detail is shown as a toast.
                if (!mOrderListAdapter.hasItemModel()) {
                    if (!StringUtils.isEmpty(error.getDetail())) {
                        mOrderListAdapter.setupLoadFailure(error.getDetail());
                    } else {
                        mOrderListAdapter.setupLoadFailure(PetStringUtil.getString(R.string.order_nodata));
                    }
                } else {
                    ToastUtils.show(getContext(),error.getDetail());
                }
            }
        };
    }
    /**
     * Refund version of getOrderListListener, with the same cache, paging, empty and error
     * handling, applied to mRefundListAdapter and mRefundListPageDataLoader.
     */
    @NonNull
    private Listener<RefundListBean> getRefundListener() {
        return new Listener<RefundListBean>() {
            @Override
            public void onCacheComplete(Controller controller,RefundListBean result) {
                if (getActivity() == null || result == null || result.refundList == null){
                    return;
                }
                mRefundList = result.refundList;
                mRefundListAdapter.addRefundModels(mRefundList,true);
                mTitleBar.setSmallTitleView(String.format(PetStringUtil.getString(R.string.order_count),result.count));
            }

            @Override
            public void onCacheFail(Controller controller) {
                mRefundListAdapter.setupLoading();
            }

            @Override
            public void onNext(Controller controller,RefundListBean result) {
                if (getActivity() == null || result == null){
                    return;
                }
                // Unlike the order listener, the list field is assigned inside the null check,
                // together with the model update.
                if(result.refundList != null){
                    mRefundList = result.refundList;
                    if (mRefundListPageDataLoader.isLoadFirstData()) {
                        mRefundListAdapter.addRefundModels(mRefundList,true);
                        mTitleBar.setSmallTitleView(String.format(PetStringUtil.getString(R.string.order_count), result.count));
                    } else {
                        mRefundListAdapter.addRefundModels(mRefundList,false);
                    }
                }

                if (result.refundList != null && !result.refundList.isEmpty()) {
                    mRefundListPageDataLoader.setLoadMoreEnabled(true);
                    mRefundListAdapter.setupLoadHasMore();

                    // Same early second-page request as for orders when the first page is short.
                    if (mRefundListPageDataLoader.isLoadFirstData() && (mRefundListAdapter.getItemModelsCount() < mRefundListPageDataLoader.getPageSize())) {
                        mRefundListPageDataLoader.loadNextPageData();
                    }

                } else {
                    mRefundListPageDataLoader.setLoadMoreEnabled(false);
                    if (!mRefundListAdapter.hasItemModel()) {
                        mRefundListAdapter.setupLoadEmpty(PetStringUtil.getString(R.string.order_nodata));
                    } else {
                        mRefundListAdapter.setupLoadEnd();
                    }
                }
            }

            @Override
            public void onError(Controller controller,ClientException error) {
                if (getActivity() == null){
                    return;
                }
                if (!mRefundListAdapter.hasItemModel()) {
                    if (!StringUtils.isEmpty(error.getDetail())) {
                        mRefundListAdapter.setupLoadFailure(error.getDetail());
                    } else {
                        mRefundListAdapter.setupLoadFailure(PetStringUtil.getString(R.string.order_nodata));
                    }
                } else {
                    ToastUtils.show(getContext(),error.getDetail());
                }
            }
        };
    }

    /**
     * The back arrow finishes the screen. The right-hand text hides the keyboard and then toggles
     * the filter drawer at the right edge.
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
        mTitleBar.setRightViewTextColor(ContextCompat.getColor(BaseApplication.app,R.color.c00a29a));
        mTitleBar.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardUtils.hideSoftInput(getActivity());
                if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    mDrawerLayout.closeDrawers();
                } else {
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                }
            }
        });
        mTitleBar.setTitleView(PetStringUtil.getString(R.string.order));
        mTitleBar.setSmallTitleViewColor(ContextCompat.getColor(BaseApplication.app,R.color.c999999));

    }
    /**
     * A back press first closes an open filter drawer, and leaves the screen only when the drawer
     * is already closed.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout != null){
            if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayout.closeDrawers();
            }else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Order adapter. Tapping the LoadingModel's empty or failure item reloads the first order page
     * with cache.
     */
    private class OrderListAdapter extends YCEpoxyAdapter {
        private  FilterModel mFilterModel ;
        public OrderListAdapter() {
            super(new LoadingModel(){
                @Override
                protected void onClickLoadEmptyItem() {
                    super.onClickLoadEmptyItem();
                    mOrderListPageDataLoader.loadFirstPageData(true);
                }

                @Override
                protected void onClickLoadFailItem() {
                    super.onClickLoadFailItem();
                    mOrderListPageDataLoader.loadFirstPageData(true);
                }
            }, new LoadMoreModel());
        }
        /**
         * Creates the FilterModel header once, hidden even if a filter is set. Later calls show it
         * with the current range when mIsFilter is true and hide it otherwise, notifying the
         * adapter each time. The header stays in the adapter, unlike the refund adapter's header,
         * which is added and removed.
         */
        private void addFilterModel(){
            if (mFilterModel == null){
                mFilterModel = new FilterModel(mStartDate,mEndDate);
                addHeaderModel(mFilterModel);
                mFilterModel.hide();
            }else {
                if (mIsFilter){
                    mFilterModel.updata(mStartDate,mEndDate);
                    mFilterModel.show();

                    notifyModel(mFilterModel);
                }else {
                    mFilterModel.hide();
                    notifyModel(mFilterModel);
                }
            }
            
        }
        /**
         * Builds one OrderListModel per bean, each opening OrderDetailActivity with its orderId,
         * and then either replaces the item models or appends them, depending on isReplace. The
         * filter header is refreshed first, so it reflects mIsFilter at the time the reply
         * arrives.
         */
        private void addOrderModels(Collection<OrderBean> beens,boolean isReplace){
            addFilterModel();
            // A null collection adds no items, but the filter header has still been updated.
            if (beens != null){
                List<EpoxyModel<?>> modelList = new ArrayList<>();
                String lastData = "";
                for (final OrderBean bean:beens){
                    OrderListModel model = new OrderListModel(bean);
                    model.setOnItemClickListener(new OnClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            OrderDetailActivity.launch(getActivity(),bean.orderId);
                        }
                    });
                    if (!mIsSearch){
                        // Outside a search, a DateModel header is inserted whenever the date key
                        // from payDate differs from the previous bean's key. Beans must be in date
                        // order to get one header per day; for example, keys A, A, B, A give
                        // headers A, B, A. lastData restarts empty for each batch, so an appended
                        // page whose first bean shares the last shown date gets that header again.
                        String data = PetTimeUtils.getDataBySplit(bean.payDate,0);
                        if (!lastData.equals(data)){
                            modelList.add(new DateModel(data));
                            lastData = data;
                        }
                    }
                    modelList.add(model);  
                }
                if (isReplace){
                    replaceItemModels(modelList);
                }else {
                    addItemModels(modelList);
                }

            }
        }
    }

    /**
     * Refund adapter, built like the order adapter, reloading the refund list from its empty and
     * failure items.
     */
    private class RefundListAdapter extends YCEpoxyAdapter {
        private  FilterModel mFilterModel ;
        
        public RefundListAdapter() {
            super(new LoadingModel() {
                @Override
                protected void onClickLoadEmptyItem() {
                    super.onClickLoadEmptyItem();
                    mRefundListPageDataLoader.loadFirstPageData(true);
                }

                @Override
                protected void onClickLoadFailItem() {
                    super.onClickLoadFailItem();
                    mRefundListPageDataLoader.loadFirstPageData(true);
                }
            }, new LoadMoreModel());
        }

        /**
         * The filter header exists only while mIsFilter is true. It is added when first needed and
         * updated and notified afterwards. It is removed and dropped when the filter is cleared,
         * so the next filter adds a fresh one.
         */
        private void addFilterModel(){
            if (mIsFilter){
                if (mFilterModel == null){
                    mFilterModel = new FilterModel(mStartDate,mEndDate);
                    addHeaderModel(mFilterModel);
                }else {
                    mFilterModel.updata(mStartDate,mEndDate);
                    notifyModel(mFilterModel);
                }
            }else {
                if (mFilterModel != null){
                    removeModel(mFilterModel);
                    mFilterModel = null;
                }
            }

        }
        private void addRefundModels(Collection<RefundDetailBean> beens,boolean isReplace){
            addFilterModel();
            if (beens != null){
                String lastData = "";
                List<EpoxyModel<?>> modelList = new ArrayList<>();
                for (final RefundDetailBean bean:beens){
                    RefundListModel model = new RefundListModel(bean);
                    model.setOnItemClickListener(new OnClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            RefundDetailActivity.launch(getActivity(),bean.refundId);
                        }
                    });
                    if (!mIsSearch){
                        // Groups by finishDate rather than payDate, with the same adjacent-key
                        // rule and per-batch restart as the order list.
                        String data = PetTimeUtils.getDataBySplit(bean.finishDate,0);
                        if (!lastData.equals(data)){
                            modelList.add(new DateModel(data));
                            lastData = data;
                        }
                    }
                    modelList.add(model);
                }
                if (isReplace){
                    replaceItemModels(modelList);
                }else {
                    addItemModels(modelList);
                }
            }
        }
    }

}
