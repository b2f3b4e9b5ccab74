/*
 * Epoxy model for the sales header row, showing a total sale amount and a total original amount
 * formatted by PetStringUtil. setValues stores the values, and bindData pushes them into the
 * views. bindData runs on every bind, and setValues also calls it at once when a holder is already
 * attached, so a header refreshed while on screen updates without waiting for a rebind.
 */
package dravidor.client.android.saas.worker.ui.home.model;

import android.view.View;
import android.widget.TextView;

import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public class EmployeeHeadModel extends YCEpoxyModelWithHolder<EmployeeHeadModel.SalePreviewHeadHolder> {

    private int mOriginalAmount;
    private int mAmount;

    @Override
    protected SalePreviewHeadHolder createNewHolder() {
        return new SalePreviewHeadHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_employee_sales_head_layout;
    }

    /**
     * May be called before the model is ever bound: with no holder the values are kept and shown
     * on the next bind.
     */
    public void setValues(int originalAmount,int amount) {
        mOriginalAmount = originalAmount;
        mAmount = amount;
        SalePreviewHeadHolder holder = getHolder();
        if (holder != null) {
            bindData(holder);
        }
    }

    @Override
    public void bind(SalePreviewHeadHolder holder) {
        super.bind(holder);
        bindData(holder);
    }

    private void bindData(SalePreviewHeadHolder holder) {
        holder.amountView.setText(PetStringUtil.getFormatStringByFen(mAmount));
        holder.originalAmountView.setText(PetStringUtil.getFormatStringByFen(mOriginalAmount));
    }

    class SalePreviewHeadHolder extends YCEpoxyHolder {

        TextView amountView;
        TextView originalAmountView;

        @Override
        protected void bindView(View root) {
            super.bindView(root);
            amountView = (TextView) root.findViewById(R.id.total_amount);
            originalAmountView = (TextView) root.findViewById(R.id.total_original_amount);
        }
    }
}
