/*
 * Card model for the sales totals: amount, order count and refund count. setValues stores the
 * numbers and writes them to the views only when a holder is bound. bind replays the stored
 * numbers, so values set before the view exists still appear once it is bound.
 */
package dravidor.client.android.saas.boss.ui.home.sale.model;

import android.view.View;
import android.widget.TextView;

import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public class SalePreviewHeadModel extends YCEpoxyModelWithHolder<SalePreviewHeadModel.SalePreviewHeadHolder> {
    private int mAmount;
    private int mCount;
    private int mRefundCount;

    @Override
    protected SalePreviewHeadHolder createNewHolder() {
        return new SalePreviewHeadHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_chart_sale_head_layout;
    }

    public void setValues(int amount, int count, int refundCount) {
        mAmount = amount;
        mCount = count;
        mRefundCount = refundCount;

        SalePreviewHeadHolder holder = getHolder();
        if (holder != null) {
            // The amount goes through PetStringUtil.getFormatStringByFen, while both counts are
            // shown as plain integers.
            holder.amountView.setText(PetStringUtil.getFormatStringByFen(amount));
            String countText = String.valueOf(count);
            holder.countView.setText(countText);
            // The refund label and count are shown only for a positive count: a count of 3 shows
            // both with the text "3", and a count of 0 hides both.
            if (refundCount > 0) {
                holder.refundLabelView.setVisibility(View.VISIBLE);
                holder.refundCountView.setVisibility(View.VISIBLE);
                holder.refundCountView.setText(String.valueOf(refundCount));
            } else {
                holder.refundLabelView.setVisibility(View.GONE);
                holder.refundCountView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void bind(SalePreviewHeadHolder holder) {
        super.bind(holder);
        // setValues reads the holder through getHolder, not through this parameter, so the replay
        // shows values only if getHolder returns this holder once super.bind has run.
        setValues(mAmount, mCount, mRefundCount);
    }

    class SalePreviewHeadHolder extends YCEpoxyHolder {
        TextView amountView, countView, refundCountView, refundLabelView;

        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            amountView = (TextView) itemView.findViewById(R.id.amount);
            countView = (TextView) itemView.findViewById(R.id.count);
            refundCountView = (TextView) itemView.findViewById(R.id.refund_count);
            refundLabelView = (TextView) itemView.findViewById(R.id.refund_label);
        }
    }
}
