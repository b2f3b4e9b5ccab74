/*
 * Nested row for a sales sub-list, showing the entry name with a "· " prefix and a labelled price.
 * It keeps the group id given at construction and returns it from getGroupId. bind reads the
 * SalePreviewData afresh each time.
 */
package dravidor.client.android.saas.boss.ui.home.model;

import android.view.View;
import android.widget.TextView;

import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.home.data.SalePreviewData;
import dravidor.client.android.saas.core.ui.adaptermodel.ItemModel;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;

/**
 * 给子列表用的Model
 */

public class SalesSubItemModel extends ItemModel<SalesSubItemModel.SalesHolder> {

    private SalePreviewData mPreviewData;
    private int mGroupId;

    public SalesSubItemModel(int groupId, SalePreviewData previewData) {
        super();
        mPreviewData = previewData;
        mGroupId = groupId;
    }

    @Override
    protected SalesHolder createNewHolder() {
        return new SalesHolder();
    }

    @Override
    protected int getDefaultLayout() {
        // Uses its own sub-item layout, separate from item_sales_layout of the upper rows.
        return R.layout.item_sub_sales_layout;
    }

    @Override
    public void bind(SalesHolder holder) {
        super.bind(holder);

        // A name "Bath" is shown as "· Bath".
        String name = "· " + mPreviewData.getName();
        holder.nameView.setText(name);
        // Only name and price are written here; no count text is set.
        holder.priceView.setText(PetStringUtil.getFormatStringByFenWithLabel(mPreviewData.getPrice()));
    }

    @Override public int getGroupId() {
        return mGroupId;
    }

    class SalesHolder extends YCEpoxyHolder {
        TextView nameView;
        TextView numView;
        TextView priceView;

        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            nameView = (TextView)itemView.findViewById(R.id.name);
            numView = (TextView)itemView.findViewById(R.id.num);
            priceView = (TextView)itemView.findViewById(R.id.price);
        }
    }
}
