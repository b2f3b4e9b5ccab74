/*
 * Shows the full detail of one order as a vertical list of Epoxy models; the order id arrives as
 * the "orderId" intent extra. Creation checks the id and builds the title bar and the list. The
 * detail request is issued in onPostCreate, and its listener feeds each result, first the cached
 * one and then the network one, into the adapter. The adapter rebuilds the list from scratch each
 * time: member card, then a title plus item rows for each order item, then the payment summary and
 * the cashier row, in that order.
 */
package dravidor.client.android.saas.boss.ui.manage.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.airbnb.epoxy.EpoxyAdapter;

import fanying.client.android.exception.ClientException;
import fanying.client.android.uilibrary.utils.OnNotFastClickListener;
import fanying.client.android.uilibrary.utils.ToastUtils;
import fanying.client.android.utils.IntentUtils;

import java.util.List;

import dravidor.client.android.library.bean.OrderDetailBean;
import dravidor.client.android.library.bean.OrderDetailFosterBean;
import dravidor.client.android.library.bean.OrderDetailGoodBean;
import dravidor.client.android.library.bean.OrderDetailNumCardBean;
import dravidor.client.android.library.bean.OrderDetailRechargeBean;
import dravidor.client.android.library.bean.OrderDetailServiceBean;
import dravidor.client.android.library.bean.OrderItemBean;
import dravidor.client.android.library.controller.ManageController;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.manage.order.model.OederDetailCashierModel;
import dravidor.client.android.saas.boss.ui.manage.order.model.OederDetailItemModel;
import dravidor.client.android.saas.boss.ui.manage.order.model.OederDetailMemberModel;
import dravidor.client.android.saas.boss.ui.manage.order.model.OederDetailPayModel;
import dravidor.client.android.saas.boss.ui.manage.order.model.OederDetailTitleModel;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.core.uilibrary.publicview.LoadingView;
import dravidor.client.android.saas.core.uilibrary.titlebar.TitleBar;

public class OrderDetailActivity extends PetstarActivity {
    private TitleBar mTitleBar;
    private LoadingView mLoadingView;
    private RecyclerView mRecyclerView;
    private OrderDetailAdapter mOrderDetailAdapter;
    /**
     * Handle of the running detail request, kept so it can be cancelled before a new one starts
     * and registered with the activity.
     */
    private Controller mLastGetListController;

    private long mOrderId;

    /**
     * Does nothing when the caller activity is null; the id travels under the "orderId" extra that
     * onSafeCreate reads back.
     */
    public static void launch(Activity activity, long orderId) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, OrderDetailActivity.class).putExtra("orderId", orderId));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_order_detail_list);
        mOrderId = getIntent().getLongExtra("orderId", 0);
        // A missing extra reads back as 0, so an absent or non-positive id closes the screen
        // before any view is set up.
        if (mOrderId <= 0) {
            finish();
        } else {
            initTitleBar();
            initView();
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Cancels any earlier request first, so a previous request cannot keep feeding the
        // adapter.
        cancelController(mLastGetListController);
        mLastGetListController = ManageController.getInstance().getOrderDetail(getLoginAccount(), true, mOrderId, getListener());
        registController(mLastGetListController);
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
    }

    private void initView() {
        mLoadingView = (LoadingView) findViewById(R.id.loadingView);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Turning animations off keeps the full rebuild in addAllModels from animating each row.
        mRecyclerView.setItemAnimator(null);
        mOrderDetailAdapter = new OrderDetailAdapter();
        mRecyclerView.setAdapter(mOrderDetailAdapter);
    }

    private Listener<OrderDetailBean> getListener() {
        return new Listener<OrderDetailBean>() {
            @Override
            public void onCacheComplete(Controller controller, OrderDetailBean result) {
                // A cached copy fills the list at once; the later network result in onNext
                // replaces it because addAllModels clears the models first.
                mOrderDetailAdapter.addAllModels(result);
            }

            @Override
            public void onCacheFail(Controller controller) {
                // No cached copy, so the loading state shows until onNext or onError arrives.
                mLoadingView.setLoading(true);
            }

            @Override
            public void onNext(Controller controller, OrderDetailBean result) {
                mLoadingView.setLoading(false);
                mOrderDetailAdapter.addAllModels(result);
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                // With nothing on screen, the failure replaces the loading state with the error
                // detail; if cached rows are showing they stay and the error is only toasted.
                if (mOrderDetailAdapter.isEmpty()) {
                    mLoadingView.setLoadFailVisible(error.getDetail());
                } else {
                    ToastUtils.show(getActivity(), error.getDetail());
                }
            }
        };
    }

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setLeftViewIsBack();
        mTitleBar.setTitleView(PetStringUtil.getString(R.string.order_detail));
        mTitleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                finish();
            }
        });
    }

    private class OrderDetailAdapter extends EpoxyAdapter {
        /**
         * A null bean leaves the current models untouched. Otherwise every model is removed before
         * rebuilding, so calling this once for the cache and once for the network gives one copy
         * of the list, not two.
         */
        private void addAllModels(OrderDetailBean orderDetailBean) {
            if (orderDetailBean != null) {
                removeAllModels();
                OederDetailMemberModel memberModel = new OederDetailMemberModel(orderDetailBean.memberDto) {
                    @Override
                    public void onClickPhone() {
                        // Builds a dial intent for the member's number and starts it only if some
                        // app can handle it; otherwise it shows a contact error toast.
                        Intent intent = IntentUtils.dialPhone(orderDetailBean.memberDto.phoneNumber);
                        if (IntentUtils.isIntentAvailable(getContext(), intent)) {
                            startActivity(intent);
                        } else {
                            ToastUtils.show(getContext(), PetStringUtil.getString(R.string.contact_error_2));
                        }
                    }
                };
                addModel(memberModel);
                addDetailItemsModels(orderDetailBean.items);
                OederDetailPayModel payModel = new OederDetailPayModel(orderDetailBean);
                addModel(payModel);
                OederDetailCashierModel cashierModel = new OederDetailCashierModel(orderDetailBean);
                addModel(cashierModel);
            }
        }

        /**
         * An empty or null item list adds no rows, so the pay model follows the member model
         * directly.
         */
        private void addDetailItemsModels(List<OrderItemBean> beans) {
            if (beans != null && !beans.isEmpty()) {
                for (int i = 0; i < beans.size(); i++) {
                    OrderItemBean bean = beans.get(i);
                    // The second argument is false only for the first item (i == 0), so the title
                    // row can tell whether it follows an earlier item; with three items it is
                    // false, true, true.
                    OederDetailTitleModel titleModel = new OederDetailTitleModel(bean, i > 0);
                    addModel(titleModel);
                    // The type code picks which getter supplies the rows: 1 goods, 2 service, 3
                    // foster, 4 recharge, 5 number card, each row wrapped in the same item model.
                    // Any other code adds the title with no rows under it.
                    if(bean.type == 1){
                        List<OrderDetailGoodBean> goodBeanList = bean.getOrderDetailGoodBeans();
                        for(OrderDetailGoodBean goodBean : goodBeanList) {
                            OederDetailItemModel itemModel = new OederDetailItemModel(goodBean);
                            addModel(itemModel);
                        }
                    }else if(bean.type == 3){
                        List<OrderDetailFosterBean> fosterBeenList = bean.getOrderDetailFosterBeans();
                        for(OrderDetailFosterBean fosterBean : fosterBeenList) {
                            OederDetailItemModel itemModel = new OederDetailItemModel(fosterBean);
                            addModel(itemModel);
                        }
                    }else if(bean.type == 5){
                        List<OrderDetailNumCardBean> numCardBeanList = bean.getOrderDetailNumCardBeans();
                        for(OrderDetailNumCardBean numCardBean : numCardBeanList) {
                            OederDetailItemModel itemModel = new OederDetailItemModel(numCardBean);
                            addModel(itemModel);
                        }
                    }else if(bean.type == 4){
                        List<OrderDetailRechargeBean> rechargeBeanList = bean.getOrderDetailRechargeBeans();
                        for(OrderDetailRechargeBean rechargeBean : rechargeBeanList) {
                            OederDetailItemModel itemModel = new OederDetailItemModel(rechargeBean);
                            addModel(itemModel);
                        }
                    }else if(bean.type == 2){
                        List<OrderDetailServiceBean> serviceBeanList = bean.getOrderDetailServiceBeans();
                        for(OrderDetailServiceBean serviceBean : serviceBeanList) {
                            OederDetailItemModel itemModel = new OederDetailItemModel(serviceBean);
                            addModel(itemModel);
                        }
                    }
                }
            }
        }
    }
}
