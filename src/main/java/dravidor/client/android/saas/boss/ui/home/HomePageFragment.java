/*
 * Shows the boss home screen: today's sales figures for the selected store, plus a grid of
 * shortcuts that each open a management or statistics screen. After the view is built, data is
 * loaded through onSafeCheckData, which runs on pull-to-refresh, when the fragment becomes visible
 * by user hint, and when a StoreChangeEvent arrives on the common event bus. Each load goes to
 * StoreController.saleIndex. Cached and fresh results both pass through renderUI, which shows only
 * the entry whose store id matches the login account's selected store. The last result is kept so
 * that a failed request can show a toast instead of a failure view.
 */
package dravidor.client.android.saas.boss.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fanying.client.android.exception.ClientException;
import fanying.client.android.support.EventBusUtil;
import fanying.client.android.uilibrary.utils.OnClickListener;
import fanying.client.android.uilibrary.utils.ToastUtils;
import fanying.client.android.utils.ScreenUtils;

import java.util.Iterator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import dravidor.client.android.library.controller.StoreController;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.http.bean.TodayStoreBean;
import dravidor.client.android.library.http.bean.TodayStoreListBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.event.StoreChangeEvent;
import dravidor.client.android.saas.boss.ui.home.fostercare.FosterCareActivity;
import dravidor.client.android.saas.boss.ui.home.projects.ProjectsSaleActivity;
import dravidor.client.android.saas.boss.ui.home.sale.SalePreviewActivity;
import dravidor.client.android.saas.boss.ui.manage.employee.EmployeeListActivity;
import dravidor.client.android.saas.boss.ui.manage.employeeSale.EmployeeSaleListActivity;
import dravidor.client.android.saas.boss.ui.manage.goodsSale.GoodsSaleListActivity;
import dravidor.client.android.saas.boss.ui.manage.inventory.GoodListActivity;
import dravidor.client.android.saas.boss.ui.manage.member.MemberListActivity;
import dravidor.client.android.saas.boss.ui.manage.order.OrderListActivity;
import dravidor.client.android.saas.core.PetstarFragment;
import dravidor.client.android.saas.core.uilibrary.publicview.LoadingView;
import dravidor.client.android.saas.core.uilibrary.pulltorefresh.PullToRefreshView;

/**
 * 老板首页框架类
 */
public class HomePageFragment extends PetstarFragment {

    /**
     * Last list received from the cache or the network; onError uses whether it is null to choose
     * between a toast and the load-failure view.
     */
    private TodayStoreListBean mStoreListBean;
    private TextView mStoreTextView;
    private LoadingView mLoadingView;
    private TextView mTodaySaleNumView;
    private TextView mRechargeBalanceView;
    private TextView mCarBalanceNumView;
    private TextView mCashAmountView;
    private TextView mPreStoreAmountView;
    private TextView mGuestAmountView;
    private PullToRefreshView mRefreshView;
    private View mTodaySalesLayout;
    private View mCashAmountLayout;
    private View mPreStoreAmountLayout;
    private View mBalanceLayout;
    private View mGuestAmountLayout;
    private View mOrderView;
    private View mMemberView;
    private View mEmployeeView;
    private View mInventoryView;
    private View mBusinessView;
    private View mPayView;
    private View mGoodsSaleView;
    private View mEmployeeSaleView;
    private View mServiceView;

    @Nullable
    @Override
    protected View onSafeCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_boss_home_page_layout, container, false);
    }

    @Override
    public void onSafeViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onSafeViewCreated(v, savedInstanceState);
        mStoreTextView = (TextView) v.findViewById(R.id.store_list);

        mOrderView = v.findViewById(R.id.order_layout);
        mMemberView = v.findViewById(R.id.member_layout);
        mEmployeeView = v.findViewById(R.id.employee_layout);
        mInventoryView = v.findViewById(R.id.inventory_layout);
        mBusinessView = v.findViewById(R.id.business_layout);
        mPayView = v.findViewById(R.id.pay_layout);
        mGoodsSaleView = v.findViewById(R.id.goods_sale_layout);
        mEmployeeSaleView = v.findViewById(R.id.employee_sale_layout);
        mServiceView = v.findViewById(R.id.service_layout);
        // Grid shortcuts open screens in two ways: some screens start themselves through a static
        // launch(activity), while others return an Intent from launch that is passed to
        // startActivity here.
        mOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderListActivity.launch(getActivity());
            }
        });
        mMemberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberListActivity.launch(getActivity());
            }
        });
        mEmployeeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmployeeListActivity.launch(getActivity());
            }
        });
        mInventoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodListActivity.launch(getActivity());
            }
        });
        mBusinessView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CashPreviewActivity.launch(getActivity()));
            }
        });
        mPayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PreStorePreviewActivity.launch(getActivity()));
            }
        });
        mGoodsSaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsSaleListActivity.launch(getActivity());
            }
        });

        // employee sale
        mEmployeeSaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Employee-sale and service-sale shortcuts open the same list screen and differ
                // only by the type constant passed in.
                startActivity(EmployeeSaleListActivity.launch(
                        getActivity(),
                        EmployeeSaleListActivity.TYPE_EMPLOYEE_SALE));
            }
        });

        // service sale
        mServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(EmployeeSaleListActivity.launch(
                        getActivity(),
                        EmployeeSaleListActivity.TYPE_SERVICE_SALE));
            }
        });

        // The store label uses the library OnClickListener, whose onSafeClick receives the click.
        // It opens the store switcher with the current selection, and the label is only retitled
        // when a StoreChangeEvent comes back.
        mStoreTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onSafeClick(View v) {
                // The selected store id is read at click time, so the switcher always sees the
                // store currently shown.
                SwitchStoreActivity.launch(getActivity(), getLoginAccount().getSelectedStoreId());
            }

        });

        mTodaySalesLayout = v.findViewById(R.id.today_sales_layout);
        mCashAmountLayout = v.findViewById(R.id.cash_amount_layout);
        // Each summary block opens a detail screen for the figure it shows: today's sales, goods,
        // projects and foster care.
        mTodaySalesLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onSafeClick(View v) {
                SalePreviewActivity.launch(getActivity());
            }
        });

        mCashAmountLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onSafeClick(View v) {
                // 跳转到商品销售
                startActivity(GoodsSaleActivity.launch(getActivity()));
            }
        });

        mPreStoreAmountLayout = v.findViewById(R.id.pre_store_amount_layout);
        mPreStoreAmountLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onSafeClick(View v) {
                startActivity(ProjectsSaleActivity.launch(getActivity()));
            }
        });

        mGuestAmountLayout = v.findViewById(R.id.guest_amount_layout);
        mGuestAmountLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onSafeClick(View v) {
                startActivity(FosterCareActivity.launch(getActivity()));
            }
        });
        mLoadingView = (LoadingView) v.findViewById(R.id.loadingView);
        mRefreshView = (PullToRefreshView) v.findViewById(R.id.pull_to_refresh);
        // 设置展示全屏
        View contentView = v.findViewById(R.id.content);
        // Content is sized to the screen height minus 49dp; for example, a 1920px screen at
        // density 3 gives 1920 − 147 = 1773px.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.height = ScreenUtils.getScreenHeight(getContext())
                - ScreenUtils.dp2px(getContext(), 49.0F);
        contentView.setLayoutParams(layoutParams);

        mTodaySaleNumView = (TextView) v.findViewById(R.id.today_sale_num);
        mRechargeBalanceView = (TextView) v.findViewById(R.id.recharge_balance);
        mCarBalanceNumView = (TextView) v.findViewById(R.id.num_card_balance);
        mCashAmountView = (TextView) v.findViewById(R.id.cash_amount);
        mPreStoreAmountView = (TextView) v.findViewById(R.id.pre_store_amount);
        mGuestAmountView = (TextView) v.findViewById(R.id.guest_amount);
        // Pull-to-refresh reuses the same load path as visibility and store changes, so every
        // reload behaves the same way.
        mRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSafeCheckData();
            }
        });
    }

    public static HomePageFragment newInstance() {
        return new HomePageFragment();
    }

    @Override
    protected void onSafeVisibilityChanged(boolean visible, boolean isByUserHint) {
        super.onSafeVisibilityChanged(visible, isByUserHint);
        // Reloads only when the fragment becomes visible because of a user-visible hint; other
        // visibility changes do not trigger a request.
        if (visible && isByUserHint) {
            onSafeCheckData();
        }
    }

    @Override
    protected void onSafeCheckData() {
        super.onSafeCheckData();
        // 加载当前数据
        loadCurrentData();
    }

    /**
     * 加载当前首页展示数据
     */
    private void loadCurrentData() {
        // The listener can be called twice per load: once with cached data, then again with the
        // fresh result. Only onNext and onError end the pull-to-refresh, and only onNext hides the
        // loading view.
        StoreController.getInstance().saleIndex(getLoginAccount(), new Listener<TodayStoreListBean>() {
            @Override
            public void onCacheFail(Controller controller) {
                super.onCacheFail(controller);
                // The loading view is shown only when no cached copy exists; cached data is
                // rendered without the spinner.
                mLoadingView.setLoading(true);
            }

            @Override
            public void onCacheComplete(Controller controller, TodayStoreListBean result) {
                super.onCacheComplete(controller, result);
                mStoreListBean = result;
                // A cached result is stored and drawn, but the spinner and refresh state are left
                // alone until onNext or onError arrives.
                renderUI(result);
            }

            @Override
            public void onNext(Controller controller, TodayStoreListBean result) {
                super.onNext(controller, result);
                mStoreListBean = result;
                renderUI(result);
                mLoadingView.setLoading(false);
                mRefreshView.setRefreshComplete();
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                super.onError(controller, error);
                // Once any result has been shown, an error only toasts its detail and keeps the
                // old figures on screen; with nothing shown yet, the failure view replaces the
                // content.
                if (mStoreListBean != null) {
                    // toast当前数据显示
                    ToastUtils.show(getContext(), error.getDetail());
                } else {
                    // 显示加载失败视图
                    mLoadingView.setLoadFailVisible(true);
                }
                // Ends the refresh gesture in both branches so the pull view never stays stuck
                // spinning after a failure.
                mRefreshView.setRefreshComplete();
            }
        });
    }

    /**
     * Fills the six figure views from the entry for the selected store. Today's sale amount is
     * formatted without a label; week, month, goods, project and house sales use the labelled
     * format. When no entry matches, every view keeps its previous text.
     */
    public void renderUI(TodayStoreListBean result) {
        TodayStoreBean bean = getStoreBean(result);
        if (bean != null) {
            mTodaySaleNumView.setText(PetStringUtil.getFormatStringByFen(bean.saleAmount));
            mRechargeBalanceView.setText(PetStringUtil.getFormatStringByFenWithLabel(bean.weekSale));
            mCarBalanceNumView.setText(PetStringUtil.getFormatStringByFenWithLabel(bean.monthSale));
            mCashAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(bean.goodsSale));
            mPreStoreAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(bean.projectSale));
            mGuestAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(bean.houseSale));
        }
    }

    /**
     * Scans the page list in order and returns the first entry whose store.storeId equals the
     * selected store id, or null when none matches. For example, with ids 3, 7 and 9 and 7
     * selected, the second entry is returned. The list and each entry's store must be non-null.
     */
    public TodayStoreBean getStoreBean(TodayStoreListBean result) {
        long storeId = getLoginAccount().getSelectedStoreId();
        Iterator<TodayStoreBean> iterator = result.getPageBeanList().iterator();
        while (iterator.hasNext()) {
            TodayStoreBean bean = iterator.next();
            if (bean.store.storeId == storeId) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Subscribes after creation so that store switches made in SwitchStoreActivity reach
     * onEventMainThread.
     */
    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        EventBusUtil.getInstance().getCommonEventBus().register(this);
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        // Unsubscribes on release, pairing with the register call above, so events stop reaching a
        // fragment whose views are gone.
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
    }

    /**
     * Delivered on the main thread because the handler updates views and starts a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StoreChangeEvent event){
        onSafeCheckData();
        // Shows the new store's name taken from the event; the figures follow once the reload
        // triggered above completes.
        mStoreTextView.setText(event.getStoreName());
    }
}
