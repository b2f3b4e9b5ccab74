/*
 * Worker home page showing day, week and month sale amounts and the current store. It loads the
 * employee index through EmployeeController when the page turns user-visible, on pull-to-refresh,
 * and on each StoreChangeEvent from the common event bus. The controller reports a cached result
 * first, then a network one. The latest result is kept in mEmployeeIndexBean, which the service
 * and sale tiles read for the employee id and which error handling checks. Bus registration
 * happens in onSafePostCreate and is undone in onSafeRelease.
 */
package dravidor.client.android.saas.worker.ui.home;

import android.content.Intent;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import dravidor.client.android.library.bean.EmployeeIndexBean;
import dravidor.client.android.library.controller.EmployeeController;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.PetstarFragment;
import dravidor.client.android.saas.core.uilibrary.publicview.LoadingView;
import dravidor.client.android.saas.core.uilibrary.pulltorefresh.PullToRefreshView;
import dravidor.client.android.saas.worker.ui.event.StoreChangeEvent;
import dravidor.client.android.saas.worker.ui.home.sale.EmployeeSaleActivity;
import dravidor.client.android.saas.worker.ui.home.store.SwitchStoreActivity;
import dravidor.client.android.saas.worker.ui.main.employee.WorkerSaleListActivity;

public class HomePageFragment extends PetstarFragment {

    private LoadingView mLoadingView;
    private PullToRefreshView mRefreshView;
    private TextView mTodaySaleNumView;
    private TextView mRechargeBalanceView;
    private TextView mCarBalanceNumView;
    private TextView mStoreTextView;
    private View mEmployeeSaleView;
    private View mServiceView;
    private View mSaleDetailView;
    /**
     * Null until the first cache or network result; while null, the tile clicks do nothing and
     * errors show the fail view instead of a toast.
     */
    private EmployeeIndexBean mEmployeeIndexBean;

    public static HomePageFragment newInstance() {
        return new HomePageFragment();
    }

    @Nullable
    @Override
    protected View onSafeCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_woker_home_page_layout, container, false);
        return view;
    }

    @Override
    public void onSafeViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onSafeViewCreated(view, savedInstanceState);
        View contentView = view.findViewById(R.id.content);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // Content height is the screen height minus 49dp. On a 1920px screen at 3x density, that
        // is 1920 − 147 = 1773px.
        params.height = ScreenUtils.getScreenHeight(getContext())
                - ScreenUtils.dp2px(getContext(), 49.0F);
        contentView.setLayoutParams(params);
        mLoadingView = (LoadingView) view.findViewById(R.id.loadingView);
        mRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        mTodaySaleNumView = (TextView) view.findViewById(R.id.today_sale_num);
        mRechargeBalanceView = (TextView) view.findViewById(R.id.recharge_balance);
        mCarBalanceNumView = (TextView) view.findViewById(R.id.num_card_balance);
        mEmployeeSaleView = view.findViewById(R.id.employee_sale_layout);
        mServiceView = view.findViewById(R.id.service_layout);
        mSaleDetailView = view.findViewById(R.id.sale_amount_detail_layout);
        mStoreTextView = (TextView) view.findViewById(R.id.store_list);
        mStoreTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Passes the currently selected store id so the switch screen knows which store is
                // active.
                SwitchStoreActivity.launch(getActivity(), getLoginAccount().getSelectedStoreId());
            }
        });

        mRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSafeCheckData();
            }
        });

        mServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before any index arrives, or when the index names no store, are ignored,
                // since the employee id comes from that store.
                if (mEmployeeIndexBean == null || mEmployeeIndexBean.store == null) {
                    return;
                }
                Intent intent = EmployeeSaleActivity.launchForService(getActivity(), mEmployeeIndexBean.store.getEmployeeId());
                startActivity(intent);
            }
        });

        mEmployeeSaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEmployeeIndexBean == null || mEmployeeIndexBean.store == null) {
                    return;
                }
                Intent intent = EmployeeSaleActivity.launchForSale(getActivity(), mEmployeeIndexBean.store.getEmployeeId());
                startActivity(intent);
            }
        });

        mSaleDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = WorkerSaleListActivity.launch(getActivity());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onSafeVisibilityChanged(boolean visible, boolean setUserVisibleHint) {
        super.onSafeVisibilityChanged(visible, setUserVisibleHint);
        // Loads only when both flags are true; other visibility changes do nothing.
        if(visible && setUserVisibleHint){
            onSafeCheckData();
        }
    }

    @Override
    protected void onSafeCheckData() {
        super.onSafeCheckData();
        loadCurrentData();
    }

    private void loadCurrentData() {
        // Callback order: onCacheFail shows the spinner because nothing cached can be shown.
        // onCacheComplete renders cached data but leaves the spinner. onNext renders fresh data,
        // hides the spinner and ends the pull. onError toasts if data is already on screen, else
        // shows the fail view.
        EmployeeController.getInstance().employeeIndex(getLoginAccount(), true, new Listener<EmployeeIndexBean>() {
            @Override
            public void onCacheFail(Controller controller) {
                super.onCacheFail(controller);
                mLoadingView.setLoading(true);
            }

            @Override
            public void onCacheComplete(Controller controller, EmployeeIndexBean result) {
                super.onCacheComplete(controller, result);
                mEmployeeIndexBean = result;
                renderUI(result);
            }

            @Override
            public void onNext(Controller controller, EmployeeIndexBean result) {
                super.onNext(controller, result);
                mEmployeeIndexBean = result;
                renderUI(result);
                mLoadingView.setLoading(false);
                mRefreshView.setRefreshComplete();
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                super.onError(controller, error);
                // A toast is enough when earlier data is on screen; with nothing shown, the fail
                // view replaces the blank page.
                if (mEmployeeIndexBean != null) {
                    ToastUtils.show(getContext(), error.getDetail());
                } else {
                    mLoadingView.setLoadFailVisible(true);
                }
                // The pull indicator is ended on error too, so it does not spin forever.
                mRefreshView.setRefreshComplete();
            }
        });
    }

    public void renderUI(EmployeeIndexBean result) {
        if (result != null) {
            mTodaySaleNumView.setText(PetStringUtil.getFormatStringByFen(result.saleAmount));
            // Views named for balances actually show the weekly and monthly sale amounts,
            // formatted the same way as the daily one.
            mRechargeBalanceView.setText(PetStringUtil.getFormatStringByFen(result.weekSaleAmount));
            mCarBalanceNumView.setText(PetStringUtil.getFormatStringByFen(result.monthSaleAmount));
            // The index answer names its store too, so the label is set even when the
            // StoreChangeEvent went by before this page existed.
            if (result.store != null) {
                mStoreTextView.setText(result.store.getStoreName());
            }
        }
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // Registering pairs with the unregister in onSafeRelease. EventBus throws if the same
        // subscriber registers twice, and an unpaired registration would keep this fragment
        // receiving events after release.
        EventBusUtil.getInstance().getCommonEventBus().register(this);
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StoreChangeEvent event){
        onSafeCheckData();
        // The label updates at once from the event; renderUI later overwrites it with the store
        // named in the reloaded index.
        mStoreTextView.setText(event.getStoreName());
    }
}
