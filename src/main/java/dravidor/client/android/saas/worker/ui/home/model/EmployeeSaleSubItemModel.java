/*
 * Epoxy child row for one category inside a sales group, using its own layout and showing the
 * category title, original amount and sale amount. The title is prefixed with a middle dot and a
 * space, so a category named Bath is displayed as "· Bath", which sets it apart from the detail
 * rows that may follow it. getGroupId returns the constructor's group id, matching the parent
 * EmployeeSaleGroupModel's id.
 */
package dravidor.client.android.saas.worker.ui.home.model;

import android.view.View;
import android.widget.TextView;

import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.ui.adaptermodel.ItemModel;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.worker.ui.home.data.EmployeeSaleData;

public class EmployeeSaleSubItemModel extends ItemModel<EmployeeSaleSubItemModel.SalesSubHolder> {

    private EmployeeSaleData mSaleData;
    private int mGroupId;
    public EmployeeSaleSubItemModel(int groupId,EmployeeSaleData previewData) {
        mSaleData = previewData;
        mGroupId = groupId;
    }

    @Override
    protected SalesSubHolder createNewHolder() {
        return new SalesSubHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_employee_sales_sub_layout;
    }

    @Override
    public void bind(SalesSubHolder holder) {
        super.bind(holder);
        String nameText = "· " + mSaleData.getName();
        holder.nameView.setText(nameText);
        holder.originalAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(mSaleData.getOriginalAmount()));
        holder.amountView.setText(PetStringUtil.getFormatStringByFenWithLabel(mSaleData.getSaleAmount()));
    }

    @Override
    public int getGroupId() {
        return mGroupId;
    }

    class SalesSubHolder extends YCEpoxyHolder{
        TextView nameView;
        TextView originalAmountView;
        TextView amountView;

        @Override
        protected void bindView(View root) {
            super.bindView(root);
            nameView = (TextView) root.findViewById(R.id.name);
            originalAmountView = (TextView) root.findViewById(R.id.original_sale_amount);
            amountView = (TextView) root.findViewById(R.id.sale_amount);
        }
    }
}
