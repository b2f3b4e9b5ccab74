/*
 * Renders one goods-sales row in an Epoxy-backed list. The constructor stores a GoodsBean, and
 * createNewHolder and getDefaultLayout supply the holder and its layout. bind then copies the
 * bean's name, sale count, category, formatted amount and stock into the five TextViews that
 * InnerHolder looked up in bindView.
 */
package dravidor.client.android.saas.boss.ui.manage.goodsSale.model;

import android.view.View;
import android.widget.TextView;

import dravidor.client.android.library.bean.GoodsBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public class GoodsSaleListModel extends YCEpoxyModelWithHolder<GoodsSaleListModel.InnerHolder> {

    /**
     * Public and mutable, so whoever owns the model can swap the bean; the change only shows the
     * next time bind runs.
     */
    public GoodsBean model;

    public GoodsSaleListModel(GoodsBean model) {

        this.model = model;
    }

    @Override
    protected InnerHolder createNewHolder() {
        return new InnerHolder();
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.model_goods_sale_list;
    }

    @Override
    public void bind(InnerHolder holder) {
        super.bind(holder);
        // With a null bean the holder's TextViews are left as they were, so a recycled view may
        // keep the previous row's text.
        if (model != null) {
            holder.nameView.setText(model.goodsName);
            holder.countView.setText(String.valueOf(model.saleCount));
            holder.categoryView.setText(model.category);
            // The amount goes through PetStringUtil.getFormatStringByFen unchanged, while the
            // numeric fields are just converted with String.valueOf.
            holder.priceView.setText(PetStringUtil.getFormatStringByFen(model.amount));
            holder.stockView.setText(String.valueOf(model.stock));
        }
    }

    class InnerHolder extends YCEpoxyHolder {

        private TextView nameView;
        private TextView countView;
        private TextView categoryView;
        private TextView priceView;
        private TextView stockView;

        /**
         * Runs before bind, so the five lookups must succeed against model_goods_sale_list for
         * bind's setText calls to work.
         */
        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            countView = (TextView) itemView.findViewById(R.id.count);
            categoryView = (TextView) itemView.findViewById(R.id.category);
            priceView = (TextView) itemView.findViewById(R.id.price);
            stockView = (TextView) itemView.findViewById(R.id.stock_count);
        }
    }
}
