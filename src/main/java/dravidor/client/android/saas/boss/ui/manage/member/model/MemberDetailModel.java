/*
 * Renders a member's detail block in the Epoxy list: four wallet amounts, the member id,
 * registration date, gender and assigned salesperson. The holder finds the text views once in
 * bindView. bind fills them from the MemberBean in the public model field and skips everything
 * when the bean is null. Amounts go through PetStringUtil.getFormatStringByFenWithLabel and the
 * registration date through PetTimeUtils.getDataBySplit.
 */
package dravidor.client.android.saas.boss.ui.manage.member.model;

import android.view.View;
import android.widget.TextView;

import dravidor.client.android.library.bean.MemberBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.library.utils.PetTimeUtils;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

/**
 * <p>
 * 会员详情model
 */

public class MemberDetailModel extends YCEpoxyModelWithHolder<MemberDetailModel.InnerHolder> {
    public MemberBean model;

    @Override
    public int getDefaultLayout() {
        return R.layout.member_detail_model;
    }

    public MemberDetailModel(MemberBean bean) {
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
            // Without a wallet, this bind does not write the four amount views.
            if (model.wallet != null) {
                holder.rechargeBalanceView.setText(PetStringUtil.getFormatStringByFenWithLabel(model.wallet.rechargeBalance));
                holder.heapAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(model.wallet.heapAmount));
                holder.giveBalanceView.setText(PetStringUtil.getFormatStringByFenWithLabel(model.wallet.giveBalance));
                holder.giveAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(model.wallet.giveAmount));
            }

            // String.valueOf turns the numeric id into text, so 1024 becomes "1024".
            holder.memberIdView.setText(String.valueOf(model.memberId));
            holder.registTimeView.setText(PetTimeUtils.getDataBySplit(model.registerDate, 0));
            // The gender text comes from MemberBean.getGender, not from a raw field.
            holder.memberGenderView.setText(model.getGender());

            // A member with no marketer shows the not_fill string in place of an employee name, so
            // the salesperson row still gets text on this path.
            if (model.marketer != null) {
                holder.salesmanView.setText(model.marketer.employeeName);
            } else {
                holder.salesmanView.setText(PetStringUtil.getString(R.string.not_fill));
            }
        }
    }

    /**
     * Holds the eight text views. bindView must have run before bind reads them.
     */
    class InnerHolder extends YCEpoxyHolder {
        private TextView rechargeBalanceView;
        private TextView heapAmountView;
        private TextView giveBalanceView;
        private TextView giveAmountView;

        private TextView memberIdView;
        private TextView registTimeView;
        private TextView memberGenderView;
        private TextView salesmanView;

        @Override
        protected void bindView(View root) {
            super.bindView(root);
            rechargeBalanceView = (TextView) root.findViewById(R.id.recharge_balance);
            heapAmountView = (TextView) root.findViewById(R.id.heap_amount);
            giveBalanceView = (TextView) root.findViewById(R.id.give_balance);
            giveAmountView = (TextView) root.findViewById(R.id.give_amount);

            memberIdView = (TextView) root.findViewById(R.id.member_id);
            registTimeView = (TextView) root.findViewById(R.id.regist_time);
            memberGenderView = (TextView) root.findViewById(R.id.member_gender);
            salesmanView = (TextView) root.findViewById(R.id.salesman);
        }
    }
}
