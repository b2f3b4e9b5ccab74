/*
 * Child row of a sales group showing a name, "× count" and a labelled price from one
 * SalePreviewData. It stores the group id given at construction and reports it through getGroupId.
 * bind reads the preview data afresh each time.
 */
package dravidor.client.android.saas.boss.ui.home.model;

import android.view.View;
import android.widget.TextView;

import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.home.data.SalePreviewData;
import dravidor.client.android.saas.core.ui.adaptermodel.ItemModel;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;

public class SalesItemModel extends ItemModel<SalesItemModel.SalesHolder> {

    private SalePreviewData mPreviewData;
    private int mGroupId;

    public SalesItemModel(int groupId, SalePreviewData previewData) {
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
        return R.layout.item_sales_layout;
    }

    @Override
    public void bind(SalesHolder holder) {
        super.bind(holder);

        String name = mPreviewData.getName();
        holder.nameView.setText(name);
        // A count of 5 gives "× 5". A negative count skips the write, so numView keeps whatever
        // text it already has.
        if (mPreviewData.getNum() >= 0) {
            String num = "× " + mPreviewData.getNum();
            holder.numView.setText(num);
        }
        // Price uses the labelled fen formatter, as in the sub-item rows.
        holder.priceView.setText(PetStringUtil.getFormatStringByFenWithLabel(mPreviewData.getPrice()));
    }

    /**
     * Returns the constructor's group id unchanged.
     */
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
