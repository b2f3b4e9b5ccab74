/*
 * Expandable group row of a sales list, showing a name, an optional count, a formatted price and
 * an expand arrow. The row's id is the group id given at construction, and the expand state comes
 * from the inherited isExpand. bind reads that state and the preview data each time, so changes to
 * either, or through setExpandIconVisible, show only on the next bind.
 */
package dravidor.client.android.saas.boss.ui.home.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.home.data.SalePreviewData;
import dravidor.client.android.saas.core.ui.adaptermodel.GroupModel;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;

public class SalesGroupModel extends GroupModel<SalesGroupModel.SalesGroupHolder> {

    private int mGroupId;
    private SalePreviewData mPreviewData;
    /**
     * Defaults to true, so the arrow shows unless a caller turns it off.
     */
    private boolean isExpandVisible = true;

    public SalesGroupModel(int groupId, SalePreviewData previewData) {
        super();
        mPreviewData = previewData;
        mGroupId = groupId;
    }

    /**
     * Only stores the flag; the view changes on the next bind.
     */
    public void setExpandIconVisible(boolean isVisible) {
        isExpandVisible = isVisible;
    }

    @Override
    public int getId() {
        return mGroupId;
    }

    @Override
    protected SalesGroupModel.SalesGroupHolder createNewHolder() {
        return new SalesGroupModel.SalesGroupHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_sales_group_layout;
    }

    @Override
    public void bind(SalesGroupModel.SalesGroupHolder holder) {
        super.bind(holder);
        holder.nameView.setText(mPreviewData.getName());
        // A negative count hides numView, so a reused view shows no count from an earlier group.
        if (mPreviewData.getNum() >= 0) {
            // The amount_format string is filled with the count as its argument.
            String num = String.format(PetStringUtil.getString(R.string.amount_format),
                    mPreviewData.getNum());
            holder.numView.setVisibility(View.VISIBLE);
            holder.numView.setText(num);
        } else {
            holder.numView.setVisibility(View.GONE);
        }
        // Visibility is set on every bind, both ways, so a recycled view never keeps an earlier
        // row's choice.
        holder.expandIconView.setVisibility(isExpandVisible ? View.VISIBLE : View.GONE);
        // Expanded rows turn the arrow 180 degrees. The explicit 0 in the other branch resets a
        // recycled view that was left rotated.
        if (isExpand()){
            holder.expandIconView.setRotation(180f);
        } else {
            holder.expandIconView.setRotation(0f);
        }
        // Price uses the fen formatter without label, unlike the item rows.
        holder.priceView.setText(PetStringUtil.getFormatStringByFen(mPreviewData.getPrice()));
    }

    class SalesGroupHolder extends YCEpoxyHolder {
        ImageView expandIconView;
        TextView nameView;
        TextView numView;
        TextView priceView;

        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            expandIconView= (ImageView) itemView.findViewById(R.id.expand_icon);
            nameView = (TextView)itemView.findViewById(R.id.name);
            numView = (TextView)itemView.findViewById(R.id.num);
            priceView = (TextView)itemView.findViewById(R.id.price);
        }
    }
}
