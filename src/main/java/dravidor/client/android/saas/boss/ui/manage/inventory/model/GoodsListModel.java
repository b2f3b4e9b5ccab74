/*
 * Renders one inventory goods row in an Epoxy list from the GoodsBean held in the public model
 * field. The holder's bindView looks up the row's text views once when its view is created. bind
 * then copies the bean's name, stock, category, price and specification into them, and does
 * nothing if the bean is null. The specification label and value are shown or hidden together,
 * depending on whether the bean has specification text.
 */
package dravidor.client.android.saas.boss.ui.manage.inventory.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import dravidor.client.android.library.bean.GoodsBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public class GoodsListModel extends YCEpoxyModelWithHolder<GoodsListModel.InnerHolder> {
    public GoodsBean model;

    @Override
    public int getDefaultLayout() {
        return R.layout.model_goods_list;
    }

    public GoodsListModel(GoodsBean bean) {
        this.model = bean;
    }

    @Override
    protected InnerHolder createNewHolder() {
        return new InnerHolder();
    }

    @Override
    public void bind(InnerHolder holder) {
        super.bind(holder);
        if (model != null) {
            holder.nameView.setText(model.goodsName);
            // Stock gets a multiplication-sign prefix, so a stock of 5 reads "×5".
            holder.countView.setText("×" + model.stock);
            holder.categoryView.setText(model.category);
            holder.priceView.setText(PetStringUtil.getFormatStringByFenWithLabel(model.price));
            // TextUtils.isEmpty is true for both null and "", so either one hides the label and
            // the value. Each branch sets the visibility of both views, so a reused holder matches
            // the current bean.
            if(TextUtils.isEmpty(model.specification)){
                holder.specificationNameView.setVisibility(View.GONE);
                holder.specificationView.setVisibility(View.GONE);
            } else {
                holder.specificationNameView.setVisibility(View.VISIBLE);
                holder.specificationView.setVisibility(View.VISIBLE);
                holder.specificationView.setText(model.specification);
            }
        }
    }

    /**
     * Caches the row's views so bind does no lookups. bindView must run before bind reads these
     * fields.
     */
    class InnerHolder extends YCEpoxyHolder {
        private TextView nameView;
        private TextView countView;
        private TextView categoryView;
        private TextView priceView;
        private TextView specificationView;
        private TextView specificationNameView;

        @Override
        protected void bindView(View root) {
            super.bindView(root);
            nameView = (TextView) root.findViewById(R.id.name);
            countView = (TextView) root.findViewById(R.id.count);
            categoryView = (TextView) root.findViewById(R.id.category);
            priceView = (TextView) root.findViewById(R.id.price);
            specificationView = (TextView) root.findViewById(R.id.specification);
            specificationNameView = (TextView) root.findViewById(R.id.specification_name);
        }
    }
}
