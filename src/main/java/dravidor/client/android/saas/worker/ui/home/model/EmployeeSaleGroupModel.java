/*
 * Epoxy group model for one top-level sales row, showing a name plus sale and original amounts
 * from an EmployeeSaleData. The group id passed in is returned as the model id; the activity sets
 * it to the row's list index and also gives it to the row's child items, which ties them together.
 * bind reads the expansion state from isExpand() to turn the arrow icon, and hides the icon
 * entirely once setExpandIconVisible(false) has been called.
 */
package dravidor.client.android.saas.worker.ui.home.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.ui.adaptermodel.GroupModel;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.worker.ui.home.data.EmployeeSaleData;

public class EmployeeSaleGroupModel extends GroupModel<EmployeeSaleGroupModel.SalesGroupHolder> {
    private EmployeeSaleData mSaleData;
    /**
     * Defaults to shown; the activity turns it off for groups that end up with no child rows.
     */
    private boolean isExpandVisible = true;
    private int mGroupId;
    public EmployeeSaleGroupModel(int groupId,EmployeeSaleData saleData) {
        mSaleData = saleData;
        mGroupId = groupId;
    }

    public void setExpandIconVisible(boolean visible){
        isExpandVisible = visible;
    }

    @Override
    protected SalesGroupHolder createNewHolder() {
        return new SalesGroupHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_employee_sales_group_layout;
    }

    @Override
    public int getId() {
        return mGroupId;
    }

    @Override
    public void bind(SalesGroupHolder holder) {
        super.bind(holder);
        holder.expandIconView.setVisibility(isExpandVisible ? View.VISIBLE:View.GONE);
        // Expanded groups show the arrow turned 180 degrees; both branches set the rotation, so a
        // recycled holder does not keep a previous group's angle.
        if(isExpand()){
            holder.expandIconView.setRotation(180);
        }else{
            holder.expandIconView.setRotation(0);
        }
        holder.nameView.setText(mSaleData.getName());
        holder.saleAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(mSaleData.getSaleAmount()));
        holder.originalView.setText(PetStringUtil.getFormatStringByFenWithLabel(mSaleData.getOriginalAmount()));
    }

    class SalesGroupHolder extends YCEpoxyHolder{
        ImageView expandIconView;
        TextView nameView;
        TextView originalView;
        TextView saleAmountView;

        @Override
        protected void bindView(View root) {
            super.bindView(root);
            expandIconView = (ImageView) root.findViewById(R.id.expand_icon);
            nameView = (TextView) root.findViewById(R.id.name);
            originalView = (TextView) root.findViewById(R.id.original_sale_amount);
            saleAmountView = (TextView) root.findViewById(R.id.sale_amount);
        }
    }
}
