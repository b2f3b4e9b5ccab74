/*
 * Renders one number card in the member detail list from a NumCardBean: card and project names,
 * total and remaining uses, validity start and end dates, and original price. bindView caches the
 * seven text views. bind fills them when the bean in the public model field is not null, and does
 * nothing otherwise.
 */
package dravidor.client.android.saas.boss.ui.manage.member.model;

import android.view.View;
import android.widget.TextView;

import dravidor.client.android.library.bean.NumCardBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.library.utils.PetTimeUtils;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

/**
 * <p>
 * 会员详情的次卡列表项
 */

public class MemberNumCardModel extends YCEpoxyModelWithHolder<MemberNumCardModel.InnerHolder> {
    public NumCardBean model;

    @Override
    public int getDefaultLayout() {
        return R.layout.member_num_card_model;
    }

    public MemberNumCardModel(NumCardBean bean) {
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
            holder.nameView.setText(model.numCardName);
            holder.projectView.setText(model.projectName);
            // The count is followed by the times string resource, so a total of 10 reads "10" plus
            // that string. Remaining uses below are built the same way.
            holder.numbersView.setText(model.numCardTotal + PetStringUtil.getString(R.string.times));
            // Both validity dates go through PetTimeUtils.getDataBySplit with the same second
            // argument that the other date fields in these models use.
            holder.beginTimeView.setText(PetTimeUtils.getDataBySplit(model.vaildStartDate, 0));
            holder.endTimeView.setText(PetTimeUtils.getDataBySplit(model.vaildEndDate, 0));
            holder.remainView.setText(model.numCardRemain + PetStringUtil.getString(R.string.times));
            // The original price is formatted with getFormatStringByFenWithLabel, the same way as
            // the detail block's wallet amounts.
            holder.originalView.setText(PetStringUtil.getFormatStringByFenWithLabel(model.originalPrice));
        }
    }

    /**
     * Holds the seven text views. bindView must have run before bind reads them; lookup order does
     * not matter.
     */
    class InnerHolder extends YCEpoxyHolder {
        private TextView nameView;
        private TextView projectView;
        private TextView beginTimeView;
        private TextView endTimeView;
        private TextView remainView;
        private TextView numbersView;
        private TextView originalView;

        @Override
        protected void bindView(View root) {
            super.bindView(root);
            nameView = (TextView) root.findViewById(R.id.name);
            projectView = (TextView) root.findViewById(R.id.project);
            beginTimeView = (TextView) root.findViewById(R.id.num_card_begin_time);
            endTimeView = (TextView) root.findViewById(R.id.num_card_end_time);
            remainView = (TextView) root.findViewById(R.id.num_card_remain);
            originalView = (TextView) root.findViewById(R.id.num_card_original);
            numbersView = (TextView) root.findViewById(R.id.numbers);
        }
    }
}
