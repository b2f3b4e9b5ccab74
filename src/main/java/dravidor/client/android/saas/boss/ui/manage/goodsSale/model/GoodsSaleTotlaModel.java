/*
 * Shows a sales summary item in an Epoxy-backed list. It holds a GoodsSaleListBean that can be
 * replaced through updata, and bind writes the bean's total amount and total sale count into the
 * two TextViews that InnerHolder finds in bindView.
 */
package dravidor.client.android.saas.boss.ui.manage.goodsSale.model;

import android.view.View;
import android.widget.TextView;

import dravidor.client.android.library.http.bean.GoodsSaleListBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public class GoodsSaleTotlaModel extends YCEpoxyModelWithHolder<GoodsSaleTotlaModel.InnerHolder> {

    public GoodsSaleListBean model;

    public GoodsSaleTotlaModel(GoodsSaleListBean model) {
        this.model = model;
    }

    @Override
    protected InnerHolder createNewHolder() {
        return new InnerHolder();
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.model_goods_salse_totla;
    }

    /**
     * Only replaces the bean; nothing is redrawn until the adapter binds this model again.
     */
    public void updata(GoodsSaleListBean model) {
        this.model = model;
    }

    @Override
    public void bind(InnerHolder holder) {
        super.bind(holder);
        // A null bean skips both setText calls, so the views keep whatever they showed before.
        if (model != null) {
            holder.amountView.setText(PetStringUtil.getFormatStringByFen(model.totalAmount));
            // The count is joined directly to the R.string.piece text with no separator; for
            // example, 12 becomes "12" followed by that string.
            holder.countView.setText(model.totalSaleCount + PetStringUtil.getString(R.string.piece));
        }
    }

    class InnerHolder extends YCEpoxyHolder {

        private TextView amountView;
        private TextView countView;

        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            amountView = (TextView) itemView.findViewById(R.id.amount);
            countView = (TextView) itemView.findViewById(R.id.count);
        }
    }
}
