/*
 * Binds an order's cashier block on the order detail screen. The model holds an OrderDetailBean,
 * and the holder looks up six TextViews from order_detail_cashier_model in bindView. bind then
 * copies the cashier name, marketer name, order number, pay status, creation date and pay date
 * into those views. When the bean is null, bind writes nothing.
 */
package dravidor.client.android.saas.boss.ui.manage.order.model;

import android.view.View;
import android.widget.TextView;

import dravidor.client.android.library.bean.OrderDetailBean;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public class OederDetailCashierModel extends YCEpoxyModelWithHolder<OederDetailCashierModel.InnerHolder> {

    public OrderDetailBean model;

    public OederDetailCashierModel(OrderDetailBean model){
        this.model = model;
    }

    @Override
    protected OederDetailCashierModel.InnerHolder createNewHolder() {
        return new OederDetailCashierModel.InnerHolder();
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.order_detail_cashier_model;
    }

    @Override
    public void bind(OederDetailCashierModel.InnerHolder holder) {
        super.bind(holder);
        if(model != null){
            // The cashier and marketer names are written only when those nested objects exist;
            // otherwise the view keeps whatever text it already had.
            if(model.cashier != null){
                holder.cashierMemberView.setText(model.cashier.employeeName);
            }
            if(model.marketer != null){
                holder.orderSalesmanView.setText(model.marketer.employeeName);
            }
            holder.orderNumberView.setText(model.orderSn);
            // The status text comes from getPayStatus on the bean rather than from a raw field.
            holder.orderStatueView.setText(model.getPayStatus());
            holder.createDateView.setText(model.createDate);
            holder.payDateView.setText(model.payDate);
        }
    }

    /**
     * Keeps the view references found in bindView, so bind only has to set text on every rebind.
     */
    class InnerHolder extends YCEpoxyHolder {
        private TextView cashierMemberView;
        private TextView orderSalesmanView;
        private TextView orderNumberView;
        private TextView orderStatueView;
        private TextView payDateView;
        private TextView createDateView;
        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            cashierMemberView = itemView.findViewById(R.id.order_cashier_member);
            orderSalesmanView = itemView.findViewById(R.id.order_salesman);
            orderNumberView = itemView.findViewById(R.id.order_number);
            orderStatueView = itemView.findViewById(R.id.order_statue);
            payDateView = itemView.findViewById(R.id.order_pay_date);
            createDateView = itemView.findViewById(R.id.order_create_date);
        }
    }
}
