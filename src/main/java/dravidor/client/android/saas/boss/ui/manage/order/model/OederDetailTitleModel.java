/*
 * Renders the heading of one order item group. bind writes the type text from
 * OrderItemBean.getType and, for some types, a protocol line built from a string resource and
 * targetId. isShowLine, fixed in the constructor, decides whether bind makes the holder's divider
 * visible.
 */
package dravidor.client.android.saas.boss.ui.manage.order.model;

import android.view.View;
import android.widget.TextView;

import dravidor.client.android.library.bean.OrderItemBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public class OederDetailTitleModel extends YCEpoxyModelWithHolder<OederDetailTitleModel.InnerHolder> {

    public OrderItemBean model;
    public boolean isShowLine;

    public OederDetailTitleModel(OrderItemBean model,boolean isShowLine){
        this.model = model;
        this.isShowLine = isShowLine;
    }

    @Override
    protected OederDetailTitleModel.InnerHolder createNewHolder() {
        return new OederDetailTitleModel.InnerHolder();
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.order_detail_title_model;
    }

    @Override
    public void bind(OederDetailTitleModel.InnerHolder holder) {
        super.bind(holder);
        if(model != null){
            holder.nameView.setText(model.getType());
            // The protocol line is shown when type is 2 with a positive targetId, or whenever type
            // is 3. Example: type 2 with targetId 0 hides it, while type 3 with targetId 0 shows
            // it with 0 formatted in.
            if((model.targetId > 0 && model.type == 2) || model.type == 3){
                holder.contentView.setText(String.format(PetStringUtil.getString(R.string.order_detail_protocol),model.targetId));
                holder.contentView.setVisibility(View.VISIBLE);
            }else{
                holder.contentView.setVisibility(View.GONE);
            }
            if(isShowLine){
                holder.lineView.setVisibility(View.VISIBLE);
            }
        }
    }

    class InnerHolder extends YCEpoxyHolder {
        private TextView nameView;
        private TextView contentView;
        private View lineView;
        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            lineView = itemView.findViewById(R.id.line);
            nameView = itemView.findViewById(R.id.name);
            contentView = itemView.findViewById(R.id.content);
        }
    }
}
