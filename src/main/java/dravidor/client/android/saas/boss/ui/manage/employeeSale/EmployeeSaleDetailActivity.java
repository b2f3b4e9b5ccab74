/*
 * Shows one employee's sales breakdown, either product sales or service sales, for a date range
 * picked on a calendar. onSafeCreate reads the employee and type from the intent and then builds
 * the title bar, the grouped RecyclerView adapter, the total head model and finally the page
 * loader, which needs the adapter and head model to exist already. When a range is picked, the
 * loader asks ManageController for that range and hands the result to showResult. showResult
 * rebuilds the adapter with the total row followed by one expandable group per detail entry.
 */
package dravidor.client.android.saas.boss.ui.manage.employeeSale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import fanying.client.android.uilibrary.utils.OnNotFastClickListener;
import fanying.client.android.uilibrary.utils.ToastUtils;
import fanying.client.android.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

import dravidor.client.android.library.bean.EmployeeBean;
import dravidor.client.android.library.bean.EmployeeSaleCategoryBean;
import dravidor.client.android.library.bean.EmployeeSaleCategoryDetailBean;
import dravidor.client.android.library.bean.EmployeeSaleDetailBean;
import dravidor.client.android.library.bean.EmployeeSaleDetailListBean;
import dravidor.client.android.library.controller.ManageController;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.home.adapter.GroupAdapter;
import dravidor.client.android.saas.boss.ui.home.model.PreviewSimpleHeadModel;
import dravidor.client.android.saas.boss.ui.home.model.SalesGroupModel;
import dravidor.client.android.saas.boss.ui.home.model.SalesItemModel;
import dravidor.client.android.saas.boss.ui.home.model.SalesSubItemModel;
import dravidor.client.android.saas.boss.ui.manage.employeeSale.data.EmployeeGroupData;
import dravidor.client.android.saas.boss.ui.manage.statisticSale.data.StatisticSaleItemData;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.core.loader.CalendarPageDataLoader;
import dravidor.client.android.saas.core.ui.adaptermodel.ItemModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadMoreModel;
import dravidor.client.android.saas.core.ui.adaptermodel.LoadingModel;
import dravidor.client.android.saas.core.uilibrary.calendar.model.CalendarModelManager;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;
import dravidor.client.android.saas.core.uilibrary.pulltorefresh.PullToRefreshView;
import dravidor.client.android.saas.core.uilibrary.titlebar.TitleBar;

public class EmployeeSaleDetailActivity extends PetstarActivity {
    /**
     * Set from the "employeeBean" extra; when it is missing the activity finishes before building
     * any view, so every later method reads it without a null check.
     */
    private EmployeeBean mEmployeeBean;
    /**
     * Either TYPE_EMPLOYEE_SALE or TYPE_SERVICE_SALE from the list activity; it is sent with the
     * server request and decides in showResult whether per-category detail rows appear.
     */
    private int mType;

    /**
     * Both launchers store the employee and type under the same extra keys that onSafeCreate
     * reads; they differ only in the type value.
     */
    public static Intent launchForSale(final Activity from, EmployeeBean rankingBean) {
        return new Intent(from, EmployeeSaleDetailActivity.class).putExtra("employeeBean", rankingBean)
                .putExtra("type", EmployeeSaleListActivity.TYPE_EMPLOYEE_SALE);
    }

    public static Intent launchForService(final Activity from, EmployeeBean rankingBean) {
        return new Intent(from, EmployeeSaleDetailActivity.class).putExtra("employeeBean", rankingBean)
                .putExtra("type", EmployeeSaleListActivity.TYPE_SERVICE_SALE);
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        mEmployeeBean = (EmployeeBean) getIntent().getSerializableExtra("employeeBean");
        // A missing type falls back to product sales.
        mType = getIntent().getIntExtra("type", EmployeeSaleListActivity.TYPE_EMPLOYEE_SALE);
        if (mEmployeeBean == null) {
            finish();
            return;
        }
        // The order matters here: initPageLoader hands mAdapter and mHeadModel to the calendar
        // manager, so initView and initModel must run before it.
        setContentView(R.layout.activity_boss_employee_sale_detail);
        initTitleBar();
        initView();
        initModel();
        initPageLoader();
    }

    protected void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });
        titleBar.setTitleView(mEmployeeBean.employeeName);
        // The small title is set only when the employee has a role; with no role, no small title
        // is set.
        if (mEmployeeBean.saasRole != null) {
            titleBar.setSmallTitleView(mEmployeeBean.saasRole.roleName);
        }
        titleBar.setRightView(R.drawable.phone_icon);
        titleBar.setRightViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View view) {
                // When no app can handle the dial intent, a toast with an error string is shown
                // instead of starting an activity.
                Intent intent = IntentUtils.dialPhone(mEmployeeBean.phoneNumber);
                if (IntentUtils.isIntentAvailable(getContext(), intent)) {
                    startActivity(intent);
                } else {
                    ToastUtils.show(getContext(), PetStringUtil.getString(R.string.contact_error_2));
                }
            }
        });
    }

    private boolean isServiceType() {
        return EmployeeSaleListActivity.TYPE_SERVICE_SALE == mType;
    }

    /**
     * Created in initView; the calendar manager receives it in initPageLoader, and showResult
     * clears and refills it.
     */
    private GroupAdapter mAdapter;

    private void initView() {
        mAdapter = new GroupAdapter(new LoadingModel(), new LoadMoreModel());
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new GroupAdapter.GroupItemDecoration());
    }

    private PreviewSimpleHeadModel mHeadModel;

    private void initModel() {
        // The head row that shows the total; it is labelled with the total string, and showResult
        // sets its value.
        mHeadModel = new PreviewSimpleHeadModel(getString(R.string.total));
    }

    private void initPageLoader() {
        final View calendarControlView = findViewById(R.id.calendar_controller_view);
        final CalendarModelManager mCalendarManager = new CalendarModelManager(calendarControlView);
        mCalendarManager.setAdapter(mAdapter);
        mCalendarManager.setHeadModes(new YCEpoxyModelWithHolder<?>[]{mHeadModel});
        final CalendarPageDataLoader<EmployeeSaleDetailListBean> mCalendarPageDataLoader = new CalendarPageDataLoader<>(getContext());
        mCalendarPageDataLoader.setPullRefreshView((PullToRefreshView) findViewById(R.id.pull_to_refresh));
        mCalendarPageDataLoader.setCalendarPageController(mCalendarManager);
        mCalendarPageDataLoader.setOnCalendarPageLoadListener(new CalendarPageDataLoader.OnCalendarPageLoadListener<EmployeeSaleDetailListBean>() {
            @Override
            public void onCalendarDataLoad(long fromDate, long endDate, Listener<EmployeeSaleDetailListBean> listener) {
                // Each calendar selection sends the login account, the type, the employee's store
                // id and the chosen range.
                registController(ManageController.getInstance().statisticEmployeeSaleDetail(getLoginAccount(), false, mType, mEmployeeBean.storeEmployeeId, fromDate, endDate, listener));
            }

            @Override
            public void onCalendarPageLoadComplete(EmployeeSaleDetailListBean result) {
                showResult(result);
            }

            @Override
            public boolean isDataAvailable(EmployeeSaleDetailListBean result) {
                // A result whose details list is null or empty counts as having no data.
                return result.details != null && result.details.size() > 0;
            }
        });
        // The loader is the calendar manager's selection listener, so picking a range triggers
        // onCalendarDataLoad.
        mCalendarManager.setOnCalendarSelectedListener(mCalendarPageDataLoader);
    }

    protected void showResult(EmployeeSaleDetailListBean result) {
        // The adapter is cleared first so that a new range replaces the previous rows instead of
        // adding to them; the head model is then re-added with the new total.
        mAdapter.clearAllItemModel();
        mHeadModel.setValues(result.saleAmount);
        mAdapter.notifyModel(mHeadModel);
        for (int i = 0; i < result.details.size(); i++) {
            EmployeeSaleDetailBean statisticsSaleBean = result.details.get(i);
            // The detail's index i is passed to the group and to each of its child rows, which
            // ties them to the same group.
            SalesGroupModel groupModel = new SalesGroupModel(i, new EmployeeGroupData(statisticsSaleBean));
            List<ItemModel<?>> itemModelList = new ArrayList<>();
            for (EmployeeSaleCategoryBean categoryDetailBean : statisticsSaleBean.categorys) {
                // Each category adds a sub-item row with its title and amount. For product sales,
                // that category's own entries follow it as item rows; service sales show only the
                // category rows. For example, a detail with two categories holding three entries
                // and one entry gives six child rows for sales and two for services.
                itemModelList.add(new SalesSubItemModel(i, new StatisticSaleItemData(categoryDetailBean.title, categoryDetailBean.saleAmount)));
                if (categoryDetailBean.details != null) {
                    if (!isServiceType()) {
                        for (EmployeeSaleCategoryDetailBean categoryBean : categoryDetailBean.details) {
                            itemModelList.add(new SalesItemModel(i, new StatisticSaleItemData(categoryBean.title, categoryBean.saleAmount)));
                        }
                    }
                }
            }
            // A detail with no categories gets no children, so its expand icon is hidden.
            if (itemModelList.size() == 0) {
                groupModel.setExpandIconVisible(false);
            }
            mAdapter.addGroupModels(groupModel, itemModelList);
        }
    }
}
