/*
 * Screen listing one store employee's sales for a period picked on a calendar, in either sale mode
 * or service mode as chosen by the launching intent. The calendar manager is given the adapter and
 * the header model, and the page loader is registered as its selection listener. The loader's
 * callbacks send the statistics request for a from/to range and pass each result to showResult.
 * showResult rebuilds the list: header totals first, then one group per detail entry, each
 * followed by its category rows and, in sale mode only, each category's detail rows.
 */
package dravidor.client.android.saas.worker.ui.home.sale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import fanying.client.android.uilibrary.utils.OnNotFastClickListener;

import java.util.ArrayList;
import java.util.List;

import dravidor.client.android.library.bean.EmployeeSaleCategoryBean;
import dravidor.client.android.library.bean.EmployeeSaleCategoryDetailBean;
import dravidor.client.android.library.bean.EmployeeSaleDetailBean;
import dravidor.client.android.library.bean.EmployeeSaleDetailListBean;
import dravidor.client.android.library.controller.ManageController;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.core.loader.CalendarPageDataLoader;
import dravidor.client.android.saas.core.ui.adapter.GroupAdapter;
import dravidor.client.android.saas.core.ui.adaptermodel.ItemModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadMoreModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadingModel;
import dravidor.client.android.saas.core.uilibrary.calendar.model.CalendarModelManager;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;
import dravidor.client.android.saas.core.uilibrary.pulltorefresh.PullToRefreshView;
import dravidor.client.android.saas.core.uilibrary.titlebar.TitleBar;
import dravidor.client.android.saas.worker.ui.home.data.EmployeeSaleData;
import dravidor.client.android.saas.worker.ui.home.model.EmployeeHeadModel;
import dravidor.client.android.saas.worker.ui.home.model.EmployeeSaleGroupModel;
import dravidor.client.android.saas.worker.ui.home.model.EmployeeSaleItemModel;
import dravidor.client.android.saas.worker.ui.home.model.EmployeeSaleSubItemModel;

public class EmployeeSaleActivity extends PetstarActivity{

    private EmployeeHeadModel mHeadModel;
    /**
     * Request type codes: sale mode sends 1, service mode sends 2.
     */
    public static int TYPE_EMPLOYEE_SALE = 1;
    public static int TYPE_SERVICE_SALE = 2;
    private GroupAdapter mAdapter;
    private CalendarPageDataLoader<EmployeeSaleDetailListBean> mCalendarPageDataLoader;
    /**
     * True for sale mode; it picks the title, the request type and whether detail rows are built.
     */
    private boolean mIsSaleType;
    private long mStoreEmployeeId;

    /**
     * Both launch helpers put the same two extras and differ only in the isSaleType flag;
     * onSafeCreate reads them back by these keys.
     */
    public static Intent launchForService(Activity activity,long storeEmployeeId){
        return new Intent(activity,EmployeeSaleActivity.class)
                .putExtra("employeeId",storeEmployeeId)
                .putExtra("isSaleType",false);
    }

    public static Intent launchForSale(Activity activity,long storeEmployeeId){
        return new Intent(activity,EmployeeSaleActivity.class)
                .putExtra("employeeId",storeEmployeeId)
                .putExtra("isSaleType",true);
    }
    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        // A missing id extra reads as 0 and a missing flag as false, so an intent without extras
        // is treated as service mode with no employee.
        mStoreEmployeeId = getIntent().getLongExtra("employeeId",0);
        mIsSaleType = getIntent().getBooleanExtra("isSaleType",false);
        // Any id of zero or less ends the activity through finish().
        if(mStoreEmployeeId <= 0){
            finish();
        }
        // Order matters: the views must exist before the adapter is made, and the adapter and
        // header model must exist before the page loader hands them to the calendar manager.
        setContentView(R.layout.activity_worker_employee_sale);
        initTitleBar();
        initView();
        initModel();
        initPageLoader();
    }

    protected void initTitleBar(){
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });
        if(mIsSaleType){
            titleBar.setTitleView(getString(R.string.employee_sale));
        }else{
            titleBar.setTitleView(getString(R.string.service_sale));
        }

    }

    private void initView() {
        // The adapter is built with loading and load-more placeholder models, and the RecyclerView
        // gets the group item decoration from the same adapter class.
        mAdapter = new GroupAdapter(new LoadingModel(),new LoadMoreModel());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new GroupAdapter.GroupItemDecoration());
    }

    private void initModel(){

        mHeadModel = new EmployeeHeadModel();
    }

    private void initPageLoader(){
        View  calendarControlView = findViewById(R.id.calendar_controller_view);
        CalendarModelManager mCalendarManager = new CalendarModelManager(calendarControlView);
        mCalendarManager.setAdapter(mAdapter);
        // The header model is the single head model given to the calendar manager; showResult only
        // updates and re-notifies it.
        mCalendarManager.setHeadModes(new YCEpoxyModelWithHolder[]{mHeadModel});
        mCalendarPageDataLoader = new CalendarPageDataLoader<>(getContext());
        mCalendarPageDataLoader.setPullRefreshView((PullToRefreshView) findViewById(R.id.pull_to_refresh));
        mCalendarPageDataLoader.setCalendarPageController(mCalendarManager);
        mCalendarPageDataLoader.setOnCalendarPageLoadListener(new CalendarPageDataLoader.OnCalendarPageLoadListener<EmployeeSaleDetailListBean>() {
            @Override
            public void onCalendarDataLoad(long from, long to, Listener<EmployeeSaleDetailListBean> listener) {
                // The controller request is handed to registController; the boolean argument is
                // always false here, and the type is 1 or 2 depending on mIsSaleType.
                registController(ManageController.getInstance().statisticEmployeeSaleDetail(
                        getLoginAccount(),
                        false,
                        mIsSaleType ? TYPE_EMPLOYEE_SALE : TYPE_SERVICE_SALE,
                        mStoreEmployeeId,
                        from,
                        to,
                        listener
                ));
            }

            @Override
            public void onCalendarPageLoadComplete(EmployeeSaleDetailListBean result) {
                showResult(result);
            }

            @Override
            public boolean isDataAvailable(EmployeeSaleDetailListBean result) {
                // Null or empty details count as no data, so a result with totals but no detail
                // entries returns false.
                return result.details != null && result.details.size() > 0;
            }
        });
        mCalendarManager.setOnCalendarSelectedListener(mCalendarPageDataLoader);

    }

    protected void showResult(EmployeeSaleDetailListBean result) {
        // Clears the item models before rebuilding, so repeated loads replace the list instead of
        // appending to it; the header is then updated in place and re-notified.
        mAdapter.clearAllItemModel();
        mHeadModel.setValues(result.originalAmount,result.saleAmount);
        mAdapter.notifyModel(mHeadModel);
        addGroupModel(result.details);
    }


    /**
     * Group ids are the list indices: three detail entries give groups 0, 1 and 2, and each
     * group's child rows are built with the same index.
     */
    private void addGroupModel(List<EmployeeSaleDetailBean> data) {
        for (int i = 0;i < data.size(); i++) {
            EmployeeSaleDetailBean statisticsSaleBean = data.get(i);
            // The anonymous EmployeeSaleData reads the bean on each call rather than copying its
            // fields.
            EmployeeSaleGroupModel groupModel = new EmployeeSaleGroupModel(i,new EmployeeSaleData() {
                @Override
                public String getName() {
                    return statisticsSaleBean.typeName;
                }

                @Override
                public int getOriginalAmount() {
                    return statisticsSaleBean.originalAmount;
                }

                @Override
                public int getSaleAmount() {
                    return statisticsSaleBean.saleAmount;
                }
            });
            List<ItemModel<?>> itemModelList = new ArrayList<>();
            addSubModel(i,itemModelList,statisticsSaleBean.categorys);
            // A group whose categories produce no rows has its expand arrow hidden.
            if(itemModelList.size() == 0){
                groupModel.setExpandIconVisible(false);
            }
            // The group and its flat child list are added together, so the child order is exactly
            // the order built by addSubModel.
            mAdapter.addGroupModels(groupModel, itemModelList);
        }
    }

    /**
     * Appends rows depth-first: given category A with details a1 and a2 and category B with none,
     * the list becomes A, a1, a2, B in sale mode and A, B in service mode.
     */
    private void addSubModel(int groupId,List<ItemModel<?>> itemModelList, List<EmployeeSaleCategoryBean> category) {
        for (EmployeeSaleCategoryBean categoryDetailBean : category) {
            EmployeeSaleSubItemModel subItemModel = new EmployeeSaleSubItemModel(groupId,new EmployeeSaleData() {
                @Override
                public String getName() {
                    return categoryDetailBean.title;
                }

                @Override
                public int getOriginalAmount() {
                    return categoryDetailBean.originalAmount;
                }

                @Override
                public int getSaleAmount() {
                    return categoryDetailBean.saleAmount;
                }
            });
            itemModelList.add(subItemModel);
            // Detail rows are built only in sale mode, and a null details list is skipped rather
            // than iterated.
            if(categoryDetailBean.details != null && mIsSaleType){
                addItemModel(groupId,itemModelList,categoryDetailBean.details);
            }
        }
    }

    /**
     * Every detail row carries the parent group's id rather than a category id, so it belongs to
     * the top-level group.
     */
    private void addItemModel(int groupId,List<ItemModel<?>> itemModelList, List<EmployeeSaleCategoryDetailBean> categoryDetail) {
        for (EmployeeSaleCategoryDetailBean categoryBean : categoryDetail) {
            EmployeeSaleItemModel saleItemModel = new EmployeeSaleItemModel(groupId,new EmployeeSaleData() {
                @Override
                public String getName() {
                    return categoryBean.title;
                }

                @Override
                public int getOriginalAmount() {
                    return categoryBean.originalAmount;
                }

                @Override
                public int getSaleAmount() {
                    return categoryBean.saleAmount;
                }
            });
            // Each detail row is appended right after its category row and before the next
            // category.
            itemModelList.add(saleItemModel);
        }
    }
}
