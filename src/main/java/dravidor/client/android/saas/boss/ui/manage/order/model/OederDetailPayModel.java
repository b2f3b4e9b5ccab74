/*
 * Shows the money summary of an order detail. The model holds an OrderDetailBean, and bind writes
 * six of its amounts into TextViews that the holder finds in bindView: payable, number-card
 * discount, present discount, preferential amount, actual amount and refund. Every amount goes
 * through PetStringUtil.getFormatStringByFenWithLabel, so all six share one display format. When
 * the bean is null, bind writes nothing.
 */
package dravidor.client.android.saas.boss.ui.manage.order.model;

import android.view.View;
import android.widget.TextView;

import dravidor.client.android.library.bean.OrderDetailBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public class OederDetailPayModel extends YCEpoxyModelWithHolder<OederDetailPayModel.InnerHolder> {

    public OrderDetailBean model;

    public OederDetailPayModel(OrderDetailBean model){
        this.model = model;
    }

    @Override
    protected OederDetailPayModel.InnerHolder createNewHolder() {
        return new OederDetailPayModel.InnerHolder();
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.order_detail_pay_model;
    }

    @Override
    public void bind(OederDetailPayModel.InnerHolder holder) {
        super.bind(holder);
        // No amount is checked for zero or sign; a zero discount or refund is formatted and
        // written like any other value.
        if(model != null){
            holder.payableAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(model.payableAmount));
            holder.numCardDiscountView.setText(PetStringUtil.getFormatStringByFenWithLabel(model.numCardDiscount));
            holder.presentDiscountView.setText(PetStringUtil.getFormatStringByFenWithLabel(model.presentDiscount));
            holder.preferentialAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(model.preferentialAmount));
            holder.actualAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(model.actualAmount));
            holder.refundAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(model.refundAmount));
        }
    }

    /**
     * View ids map one to one onto bean fields, so adding a summary line takes a layout id, a
     * field here, a lookup in bindView and a setText in bind.
     */
    class InnerHolder extends YCEpoxyHolder {
        private TextView payableAmountView;
        private TextView numCardDiscountView;
        private TextView presentDiscountView;
        private TextView preferentialAmountView;
        private TextView actualAmountView;
        private TextView refundAmountView;
        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            payableAmountView = itemView.findViewById(R.id.payableAmount);
            numCardDiscountView = itemView.findViewById(R.id.numCardDiscount);
            presentDiscountView = itemView.findViewById(R.id.presentDiscount);
            preferentialAmountView = itemView.findViewById(R.id.preferentialAmount);
            actualAmountView = itemView.findViewById(R.id.actualAmount);
            refundAmountView = itemView.findViewById(R.id.refundAmount);
        }
    }
}
