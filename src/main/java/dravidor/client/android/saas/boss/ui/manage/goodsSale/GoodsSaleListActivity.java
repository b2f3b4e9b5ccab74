/*
 * Shows a sales list that the user can switch between two fragments and narrow by a date range and
 * a goods category chosen in a right-side filter drawer. Startup builds the views, selects a
 * default preset range, adds the detail fragment and loads categories, taking cached data first
 * and network data after. Preset chips, the two date pickers and the category chips only change
 * fields here; nothing is applied until Sure closes the drawer and calls reset on each fragment
 * that exists. The fragments see the chosen filter only through the public getters below.
 */
package dravidor.client.android.saas.boss.ui.manage.goodsSale;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import fanying.client.android.exception.ClientException;
import fanying.client.android.uilibrary.utils.OnNotFastClickListener;
import fanying.client.android.uilibrary.utils.ToastUtils;
import fanying.client.android.utils.KeyBoardUtils;
import fanying.client.android.utils.ScreenUtils;
import fanying.client.android.utils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.bean.CategoryBean;
import dravidor.client.android.library.controller.ManageController;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.http.bean.CategoryListBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.manage.categorysale.CategorySaleListFragment;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.core.uilibrary.FlowLayout;
import dravidor.client.android.saas.core.uilibrary.publicview.ChoiceDayWindow;
import dravidor.client.android.saas.core.uilibrary.titlebar.TitleBar;

/**
 * @描 述        商品销量列表
 */
public class GoodsSaleListActivity extends PetstarActivity {
    private TitleBar mTitleBar;
    //标题下拉布局
    private TextView mOneDirsView;
    private TextView mDetailView;
    private TextView mCategoryView;
    //详情界面，分类界面
    private GoodsSaleListFragment mGoodsSaleListFragment;
    private CategorySaleListFragment mCategorySaleListFragment;
    //时间段view
    private TextView mTimeTodayView,mTimeOneMonthView,mTimeThreeMonthView,mTimeOneYearView;
    private View mStartDateLayout,mEndDateLayout;
    private TextView mStartDateView,mEndDateView;
    /**
     * Range bounds in epoch milliseconds. Presets set them relative to the current time, and the
     * pickers set them to local midnight of the chosen day.
     */
    private long mStartDate, mEndDate;
    //当前时间的年月日，用于初始化
    private int mCurrentStartYear,mCurrentStartMonth,mCurrentStartDay;
    /**
     * Split year, month and day of the two bounds. They seed each picker's initial day, and the
     * end fields also cap the start picker.
     */
    private int mCurrentEndYear,mCurrentEndMonth,mCurrentEndDay;
    //筛选器
    private DrawerLayout mDrawerLayout;
    private TextView mResetView;
    private TextView mSureView;
    //分类加载布局
    private FlowLayout mFlowLayout;
    /**
     * Latest category list from cache or network; null until the first result arrives.
     */
    private List<CategoryBean> mCategoryList;
    /**
     * Only the newest category request is kept, so a new call can cancel the one still running.
     */
    private Controller mLastController;
    /**
     * Set to true by any preset, picked date or category chip, and cleared only by Reset.
     */
    private boolean mIsFilter;
    /**
     * 0 together with a null mCategoryContent means no category is chosen, which is the state
     * Reset leaves.
     */
    private long mCategoryId;
    private String mCategoryContent;
    /**
     * Holds the chips currently in mFlowLayout, in list order, so a click or Reset can clear the
     * highlight on all of them.
     */
    final List<TextView> mFilterCategroyView = new ArrayList<>();

/**
 * A null caller is ignored rather than failing.
 */
public static void launch(Activity activity){
        if(activity!=null){
        activity.startActivity(new Intent(activity,GoodsSaleListActivity.class));
        }
        }

@Override
protected void onSafeCreate(Bundle savedInstanceState){
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_goods_sale_list);
        // Order matters: setListener attaches to views that initDrawer and initView look up, so it
        // must run last.
        initTitleBar();
        initDrawer();
        initView();
        setListener();
        }

/**
 * Runs after onSafeCreate, so every view used here has already been looked up.
 */
@Override
protected void onPostCreate(@Nullable Bundle savedInstanceState){
        super.onPostCreate(savedInstanceState);
        // Passing true means even the untouched default range counts as an active filter for the
        // fragments.
        resetTimeView(true);
        chooseTimeView(mTimeOneMonthView);
        mEndDate=System.currentTimeMillis();
        // The default start is 2505600000 ms before now, which is 29 × 86400000 ms, or 29 days.
        mStartDate=mEndDate-2505600000L;
        resetSatrtEndView();
        // The detail fragment is shown first, and its tab text colors in the layout must match
        // this state.
        addGoodsSaleListFragment();
        getCategoryList();
        }

public boolean isFilter(){
        return mIsFilter;
        }

public long getCategoryId(){
        return mCategoryId;
        }

public String getCategoryContent(){
        return mCategoryContent;
        }

public long getStartDate(){
        return mStartDate;
        }

public long getEndDate(){
        return mEndDate;
        }

/**
 * Derives both sets of day fields from the millisecond bounds and shows them as unpadded
 * year-month-day text. The start picker relies on the refreshed end fields for its maximum.
 */
private void resetSatrtEndView(){
        mCurrentStartYear= TimeUtils.getYear(mStartDate);
        mCurrentStartMonth=TimeUtils.getMonth(mStartDate);
        mCurrentStartDay=TimeUtils.getDay(mStartDate);
        mCurrentEndYear=TimeUtils.getYear(mEndDate);
        mCurrentEndMonth=TimeUtils.getMonth(mEndDate);
        mCurrentEndDay=TimeUtils.getDay(mEndDate);
        mStartDateView.setText(mCurrentStartYear+"-"+mCurrentStartMonth+"-"+mCurrentStartDay);
        mEndDateView.setText(mCurrentEndYear+"-"+mCurrentEndMonth+"-"+mCurrentEndDay);
        }

/**
 * Creates the detail fragment only on first use and afterwards just shows it, so its state
 * survives tab switches. The other fragment is hidden, not removed.
 */
private void addGoodsSaleListFragment(){
        FragmentManager fragmentManager=getFragmentManager();
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        if(mCategorySaleListFragment!=null){
        transaction.hide(mCategorySaleListFragment);
        }
        if(mGoodsSaleListFragment==null){
        mGoodsSaleListFragment=new GoodsSaleListFragment();
        transaction.add(R.id.frameLayout,mGoodsSaleListFragment);
        }else{
        transaction.show(mGoodsSaleListFragment);
        }
        transaction.commit();
        // The category chips and the header only apply to the detail view, so they are shown here
        // and hidden in the category view.
        mOneDirsView.setVisibility(View.VISIBLE);
        mFlowLayout.setVisibility(View.VISIBLE);
        }

/**
 * Mirror of addGoodsSaleListFragment, with the roles of the two fragments swapped.
 */
private void addCategorySaleListFragment(){
        FragmentManager fragmentManager=getFragmentManager();
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        if(mGoodsSaleListFragment!=null){
        transaction.hide(mGoodsSaleListFragment);
        }
        if(mCategorySaleListFragment==null){
        mCategorySaleListFragment=new CategorySaleListFragment();
        transaction.add(R.id.frameLayout,mCategorySaleListFragment);
        }else{
        transaction.show(mCategorySaleListFragment);
        }
        transaction.commit();
        mOneDirsView.setVisibility(View.GONE);
        mFlowLayout.setVisibility(View.GONE);
        }

private void initDrawer(){
        mDrawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);
        // Locked closed, so swipe gestures cannot open it. Only the title bar button opens it,
        // through a direct openDrawer call.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.setDrawerShadow(R.drawable.c80000000,GravityCompat.START);
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener(){

@Override
public void onDrawerSlide(View drawerView,float slideOffset){
        }

@Override
public void onDrawerOpened(View drawerView){
        drawerView.setClickable(true); //设置可点击，防止点击穿透到下层主要内容
        }

@Override
public void onDrawerClosed(View drawerView){

        }

@Override
public void onDrawerStateChanged(int newState){

        }
        });
        // The filter controls live inside the drawer layout, so they are looked up together with
        // it.
        mStartDateLayout=findViewById(R.id.startDate_layout);
        mEndDateLayout=findViewById(R.id.endDate_layout);
        mStartDateView=(TextView)findViewById(R.id.startDate);
        mEndDateView=(TextView)findViewById(R.id.endDate);
        mTimeTodayView=(TextView)findViewById(R.id.today);
        mTimeOneMonthView=(TextView)findViewById(R.id.time_one_month);
        mTimeThreeMonthView=(TextView)findViewById(R.id.time_three_month);
        mTimeOneYearView=(TextView)findViewById(R.id.time_one_year);
        mFlowLayout=(FlowLayout)findViewById(R.id.flow_layout);
        mResetView=(TextView)findViewById(R.id.reset);
        mSureView=(TextView)findViewById(R.id.sure);
        }

/**
 * Clears the highlight on all four preset chips and returns both date texts to the default color,
 * so at most one preset or a picked date looks selected. The caller then highlights its own
 * choice.
 */
private void resetTimeView(boolean isFilter){
        mIsFilter=isFilter;
        unChooseTimeView(mTimeTodayView);
        unChooseTimeView(mTimeOneMonthView);
        unChooseTimeView(mTimeThreeMonthView);
        unChooseTimeView(mTimeOneYearView);
        mStartDateView.setTextColor(ContextCompat.getColor(BaseApplication.app,R.color.c464646));
        mEndDateView.setTextColor(ContextCompat.getColor(BaseApplication.app,R.color.c464646));
        }

private void unChooseTimeView(TextView timeView){
        timeView.setBackgroundResource(R.drawable.corners_e7e7e7_15dp_stroke_bg);
        timeView.setTextColor(ContextCompat.getColor(BaseApplication.app,R.color.c999999));
        }

private void chooseTimeView(TextView timeView){
        timeView.setBackgroundResource(R.drawable.corners_30cbcb_15dp_bg);
        timeView.setTextColor(ContextCompat.getColor(BaseApplication.app,R.color.white));
        }

private void setListener(){
        mTimeTodayView.setOnClickListener(new OnNotFastClickListener(){
@Override
public void onSafeClickNotFast(View view){
        resetTimeView(true);
        chooseTimeView(mTimeTodayView);
        // Today sets both bounds to the same instant, so the range is empty until the fragments
        // interpret it.
        mEndDate=System.currentTimeMillis();
        mStartDate=mEndDate;
        resetSatrtEndView();
        }
        });
        mTimeOneMonthView.setOnClickListener(new OnNotFastClickListener(){
@Override
public void onSafeClickNotFast(View view){
        resetTimeView(true);
        chooseTimeView(mTimeOneMonthView);
        mEndDate=System.currentTimeMillis();
        // 2505600000 ms is 29 days, the same span used by the startup default.
        mStartDate=mEndDate-2505600000L;
        resetSatrtEndView();
        }
        });
        mTimeThreeMonthView.setOnClickListener(new OnNotFastClickListener(){
@Override
public void onSafeClickNotFast(View view){
        resetTimeView(true);
        chooseTimeView(mTimeThreeMonthView);
        mEndDate=System.currentTimeMillis();
        // 7776000000 ms is 90 × 86400000 ms, or 90 days.
        mStartDate=mEndDate-7776000000L;
        resetSatrtEndView();
        }
        });
        mTimeOneYearView.setOnClickListener(new OnNotFastClickListener(){
@Override
public void onSafeClickNotFast(View view){
        resetTimeView(true);
        chooseTimeView(mTimeOneYearView);
        mEndDate=System.currentTimeMillis();
        // 31449600000 ms is 364 × 86400000 ms, or 364 days.
        mStartDate=mEndDate-31449600000L;
        resetSatrtEndView();
        }
        });
        mResetView.setOnClickListener(new OnNotFastClickListener(){
@Override
public void onSafeClickNotFast(View view){
        // Reset restores the startup state: the default preset, no category and no active filter.
        // It does not reload the fragments; that happens only through Sure.
        resetTimeView(false);
        chooseTimeView(mTimeOneMonthView);
        mEndDate=System.currentTimeMillis();
        mStartDate=mEndDate-2505600000L;
        resetSatrtEndView();
        for(TextView cacheView:mFilterCategroyView){
        cacheView.setBackgroundResource(R.drawable.corners_e7e7e7_15dp_stroke_bg);
        cacheView.setTextColor(ContextCompat.getColor(BaseApplication.app,R.color.c999999));
        }
        mCategoryContent=null;
        mCategoryId=0;
        mIsFilter=false;
        }
        });
        mSureView.setOnClickListener(new OnNotFastClickListener(){
@Override
public void onSafeClickNotFast(View view){
        // Rejects an inverted range and leaves the drawer open. An equal start and end, as set by
        // Today, passes.
        if(mEndDate<mStartDate){
        ToastUtils.show(getActivity(),PetStringUtil.getString(R.string.order_time_toast_tip));
        }else{
        mDrawerLayout.closeDrawers();
        // Only fragments already created are reset. The hidden one picks up the new filter because
        // it is reset as well.
        if(mGoodsSaleListFragment!=null){
        mGoodsSaleListFragment.reset();
        }
        if(mCategorySaleListFragment!=null){
        mCategorySaleListFragment.reset();
        }
        }
        }
        });
        mStartDateLayout.setOnClickListener(new OnNotFastClickListener(){
@Override
public void onSafeClickNotFast(View view){
        ChoiceDayWindow choiceDayWindow=new ChoiceDayWindow(GoodsSaleListActivity.this,
        PetStringUtil.getString(R.string.can_not_select_future_time));
        // Prevents choosing a start day after the current end day. The end picker sets no such
        // minimum, which is why Sure checks the order.
        choiceDayWindow.setMaxDate(mCurrentEndYear,mCurrentEndMonth,mCurrentEndDay,
        PetStringUtil.getString(R.string.order_date_tip));
        choiceDayWindow.setOnChoiceDayListener(new ChoiceDayWindow.OnChoiceDayListener(){
@Override
public void onChoice(ChoiceDayWindow window,int year,int month,int day){
        mCurrentStartYear=year;
        mCurrentStartMonth=month;
        mCurrentStartDay=day;
        String startDateStr=mCurrentStartYear+"-"+mCurrentStartMonth+"-"+mCurrentStartDay;
        mStartDateView.setText(startDateStr);
        // Picking a date removes the preset highlight and marks the filter active, and the picked
        // text is then colored to show it is custom.
        resetTimeView(true);
        mStartDateView.setTextColor(ContextCompat.getColor(BaseApplication.app,R.color.c00a29a));
        try{
        // The date string is unpadded, for example 2-3, and the MM and dd patterns still accept
        // one digit. The result is local midnight at the start of that day.
        mStartDate=new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH).parse(startDateStr)
        .getTime();
        }catch(ParseException e){
        // If parsing fails, the text already shows the new day while mStartDate keeps its old
        // value.
        e.printStackTrace();
        }
        }
        });
        choiceDayWindow.show(mTitleBar,mCurrentStartYear,mCurrentStartMonth,mCurrentStartDay);
        }
        });
        mEndDateLayout.setOnClickListener(new OnNotFastClickListener(){
@Override
public void onSafeClickNotFast(View view){
        ChoiceDayWindow choiceDayWindow=new ChoiceDayWindow(GoodsSaleListActivity.this,
        PetStringUtil.getString(R.string.can_not_select_future_time));
        choiceDayWindow.setOnChoiceDayListener(new ChoiceDayWindow.OnChoiceDayListener(){
@Override
public void onChoice(ChoiceDayWindow window,int year,int month,int day){
        mCurrentEndYear=year;
        mCurrentEndMonth=month;
        mCurrentEndDay=day;
        String endDateStr=mCurrentEndYear+"-"+mCurrentEndMonth+"-"+mCurrentEndDay;
        mEndDateView.setText(endDateStr);
        resetTimeView(true);
        mEndDateView.setTextColor(ContextCompat.getColor(BaseApplication.app,R.color.c00a29a));
        try{
        // Same parsing as the start date: mEndDate becomes local midnight at the start of the
        // chosen end day.
        mEndDate=new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH).parse(endDateStr).getTime();
        }catch(ParseException e){
        e.printStackTrace();
        }
        }
        });
        choiceDayWindow.show(mTitleBar,mCurrentEndYear,mCurrentEndMonth,mCurrentEndDay);
        }
        });
        }

private void initView(){
        mOneDirsView=(TextView)findViewById(R.id.one_dirs);
        mDetailView=(TextView)findViewById(R.id.detail_layout);
        mCategoryView=(TextView)findViewById(R.id.category_layout);
        // Tab clicks switch the fragment and swap the highlight color between the two tab labels.
        mDetailView.setOnClickListener(new OnNotFastClickListener(){
@Override
public void onSafeClickNotFast(View view){
        addGoodsSaleListFragment();
        mCategoryView.setTextColor(ContextCompat.getColor(BaseApplication.app,R.color.c999999));
        mDetailView.setTextColor(ContextCompat.getColor(BaseApplication.app,R.color.c00a29a));
        }
        });
        mCategoryView.setOnClickListener(new OnNotFastClickListener(){
@Override
public void onSafeClickNotFast(View view){
        addCategorySaleListFragment();
        mDetailView.setTextColor(ContextCompat.getColor(BaseApplication.app,R.color.c999999));
        mCategoryView.setTextColor(ContextCompat.getColor(BaseApplication.app,R.color.c00a29a));
        }
        });
        }

/**
 * Takes the cached list first and then the network list, and each one rebuilds the chips. Errors
 * only show a toast and leave the current chips in place.
 */
public void getCategoryList(){
        // Cancels any earlier request so a slower old response cannot overwrite newer chips.
        cancelController(mLastController);
        mLastController=ManageController.getInstance().getGoodsCategoryList(getLoginAccount(),
        false,new Listener<CategoryListBean>(){
@Override
public void onCacheComplete(Controller controller,CategoryListBean result){
        super.onCacheComplete(controller,result);
        if(result!=null){
        mCategoryList=result.categoryList;
        setFlowlayout();
        }
        }

@Override
public void onNext(Controller controller,CategoryListBean result){
        super.onNext(controller,result);
        if(result!=null){
        mCategoryList=result.categoryList;
        setFlowlayout();
        }
        }

@Override
public void onError(Controller controller,ClientException error){
        super.onError(controller,error);
        ToastUtils.show(getContext(),error.getDetail());
        }
        });
        registController(mLastController);
        }

/**
 * Rebuilds one chip per category. An empty or missing list clears the chips instead of
 * drawing anything.
 */
private void setFlowlayout(){
        if(mCategoryList==null||mCategoryList.isEmpty()){
        mFlowLayout.removeAllViews();
        mFilterCategroyView.clear();
        return;
        }
        mFlowLayout.removeAllViews();
        mFilterCategroyView.clear();
        for(final CategoryBean categoryBean:mCategoryList){
        final TextView textView=(TextView)getLayoutInflater().inflate(R.layout.layout_fitlter_flow_item,
        null,false);
        // Each chip gets a FlowLayout layout params built from two 10 dp values, converted to
        // pixels for the current screen.
        textView.setLayoutParams(new FlowLayout.LayoutParams(ScreenUtils.dp2px(getContext(),10),
        ScreenUtils.dp2px(getContext(),10)));
        textView.setText(categoryBean.categoryName);
        mFlowLayout.addView(textView);
        mFilterCategroyView.add(textView);
        textView.setOnClickListener(new OnNotFastClickListener(){
@Override
public void onSafeClickNotFast(View view){
        // Chips are single-select: all are cleared first, then the clicked one is highlighted and
        // its id and name become the filter.
        for(TextView cacleView:mFilterCategroyView){
        cacleView.setBackgroundResource(R.drawable.corners_e7e7e7_15dp_stroke_bg);
        cacleView.setTextColor(ContextCompat.getColor(BaseApplication.app,R.color.c999999));
        }
        mIsFilter=true;
        textView.setBackgroundResource(R.drawable.corners_30cbcb_15dp_bg);
        textView.setTextColor(ContextCompat.getColor(BaseApplication.app,R.color.white));
        // categoryBean is final and captured per chip, so each listener records its own category.
        mCategoryId=categoryBean.categoryId;
        mCategoryContent=categoryBean.categoryName;
        }
        });
        }
        }

private void initTitleBar(){
        mTitleBar=(TitleBar)findViewById(R.id.titleBar);
        mTitleBar.setLeftViewIsBack();
        mTitleBar.setLeftViewOnClickListener(new OnNotFastClickListener(){
@Override
public void onSafeClickNotFast(View v){
        finish();
        }
        });
        mTitleBar.setRightView(PetStringUtil.getString(R.string.order_filter));
        mTitleBar.setRightViewTextColor(ContextCompat.getColor(BaseApplication.app,R.color.c00a29a));
        mTitleBar.setRightViewOnClickListener(new View.OnClickListener(){
@Override
public void onClick(View view){
        KeyBoardUtils.hideSoftInput(getActivity());
        // The right button toggles the drawer, and the keyboard is hidden first so it does not
        // cover the drawer.
        if(mDrawerLayout.isDrawerOpen(Gravity.RIGHT)){
        mDrawerLayout.closeDrawers();
        }else{
        mDrawerLayout.openDrawer(Gravity.RIGHT);
        }
        }
        });
        mTitleBar.setTitleView(PetStringUtil.getString(R.string.goods_sale));
        mTitleBar.setSmallTitleViewColor(ContextCompat.getColor(BaseApplication.app,R.color.c999999));
        }

/**
 * Fills the subtitle by formatting count into the goods_count string, so that resource must take
 * exactly one integer argument.
 */
public void setmTitleBar(int count){
        mTitleBar.setSmallTitleView(String.format(PetStringUtil.getString(R.string.goods_count),count));
        }

@Override
public void onBackPressed(){
        // An open drawer consumes Back and closes; otherwise default handling finishes the
        // activity.
        if(mDrawerLayout!=null){
        if(mDrawerLayout.isDrawerOpen(Gravity.RIGHT)){
        mDrawerLayout.closeDrawers();
        }else{
        super.onBackPressed();
        }
        }
        }
        }
