/*
 * Epoxy child row for one detail entry under a sales group, showing the entry's name and its
 * original and sale amounts with labels from PetStringUtil. The group id from the constructor is
 * returned by getGroupId, which links this item to the EmployeeSaleGroupModel created with the
 * same id. The activity creates these only in sale mode, each placed after the category row it
 * belongs to.
 */
package dravidor.client.android.saas.worker.ui.home.model;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.drawable.RoundedColorDrawable;

import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.ui.adaptermodel.ItemModel;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.worker.ui.home.data.EmployeeSaleData;

public class EmployeeSaleItemModel extends ItemModel<EmployeeSaleItemModel.SalesHolder> {
    private EmployeeSaleData mSaleData;
    private int mGroupId;
    public EmployeeSaleItemModel(int groupId,EmployeeSaleData previewData) {
        mSaleData = previewData;
        mGroupId = groupId;
    }

    @Override
    protected SalesHolder createNewHolder() {
        return new SalesHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_employee_sales_layout;
    }

    @Override
    public void bind(SalesHolder holder) {
        super.bind(holder);
        // Unlike the category sub-row, the name is shown as is, with no leading marker.
        String nameText = mSaleData.getName();
        holder.nameView.setText(nameText);
        holder.originalAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(mSaleData.getOriginalAmount()));
        holder.amountView.setText(PetStringUtil.getFormatStringByFenWithLabel(mSaleData.getSaleAmount()));
    }

    @Override
    public int getGroupId() {
        return mGroupId;
    }


    class SalesHolder extends YCEpoxyHolder{
        TextView nameView;
        TextView originalAmountView;
        TextView amountView;
        private RoundedColorDrawable mOriginalDrawable;
        private RoundedColorDrawable mAmountDrawable;

        @Override
        protected void bindView(View root) {
            super.bindView(root);
            nameView = (TextView) root.findViewById(R.id.name);
            originalAmountView = (TextView) root.findViewById(R.id.original_sale_amount);
            amountView = (TextView) root.findViewById(R.id.sale_amount);
        }


    }
}
