/*
 * Binds one worker sale record into a list row. The model holds a WorkerSaleBean, and Epoxy asks
 * it for the row layout and a new InnerHolder. InnerHolder looks up the row's text views once in
 * bindView. bind then copies the record's received and original amounts, pay date, count, title,
 * sale type and category into those views, and shows a refunded label for order status 3.
 */
package dravidor.client.android.saas.worker.ui.main.employee.model;

import android.view.View;
import android.widget.TextView;

import fanying.client.android.utils.ScreenUtils;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.http.bean.WorkerSaleBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.library.utils.PetTimeUtils;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public class WorkerSaleListModel extends YCEpoxyModelWithHolder<WorkerSaleListModel.InnerHolder> {

    /**
     * Public and mutable, so bind reads whichever record is set at bind time; if it is null, bind
     * sets none of the views.
     */
    public WorkerSaleBean model;

    public WorkerSaleListModel(WorkerSaleBean model) {
        this.model = model;
    }

    @Override
    protected InnerHolder createNewHolder() {
        return new InnerHolder();
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.worker_sale_list_model;
    }

    @Override
    public void bind(WorkerSaleListModel.InnerHolder holder) {
        super.bind(holder);
        if (model != null) {
            // Both amounts go through the same fen formatter, so received and original cost share
            // one number format.
            holder.receivedView.setText(PetStringUtil.getFormatStringByFenWithLabel(model.actualAmount));
            holder.originalCostView.setText(PetStringUtil.getFormatStringByFenWithLabel(model.originalAmount));
            holder.timeView.setText(PetTimeUtils.getDataBySplit(model.payDate, 1));
            // Visibility is set in both branches because Epoxy reuses holders; without the else
            // branch, a row could keep the refund label of an earlier row whose status was 3.
            if (model.orderStatus == 3) {
                holder.refundView.setVisibility(View.VISIBLE);
                holder.refundView.setText(PetStringUtil.getString(R.string.order_refunded));
            } else {
                holder.refundView.setVisibility(View.GONE);
            }
            holder.numView.setText("x " + model.count);
            holder.nameView.setText(model.title);
            holder.typeView.setText(model.saleType);
            // String concatenation turns a null categoryName into " - null" rather than empty
            // text.
            holder.categoryNameView.setText(" - " + model.categoryName);
        }
    }

    class InnerHolder extends YCEpoxyHolder {
        private TextView receivedView;
        private TextView originalCostView;
        private TextView timeView;
        private TextView refundView;

        private TextView nameView;
        private TextView numView;
        private TextView typeView;
        private TextView categoryNameView;

        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            receivedView = (TextView) itemView.findViewById(R.id.received);
            originalCostView = (TextView) itemView.findViewById(R.id.original_cost);
            timeView = (TextView) itemView.findViewById(R.id.time);
            refundView = (TextView) itemView.findViewById(R.id.refund);

            numView = (TextView) itemView.findViewById(R.id.num);
            nameView = (TextView) itemView.findViewById(R.id.name);
            typeView = (TextView) itemView.findViewById(R.id.type);
            categoryNameView = (TextView) itemView.findViewById(R.id.categoryName);

            // Caps the name width at the screen width minus 180 dp, computed once per holder
            // because it depends only on the screen. For example, on a 1080 px screen where 180 dp
            // converts to 540 px, the name gets at most 540 px.
            nameView.setMaxWidth(ScreenUtils.getScreenWidth(BaseApplication.app) - ScreenUtils.dp2px(BaseApplication.app, 180.0F));
        }
    }
}
