/*
 * Draws one row of the refund list from a RefundDetailBean, reusing the order list row layout.
 * bind applies the same member and badge rules as the order list and fills the amount with
 * refundAmount and the time with finishDate. The layout's payable-amount view is never filled by
 * bind, and the holder hides it once in bindView.
 */
package dravidor.client.android.saas.boss.ui.manage.order.model;

import android.view.View;
import android.widget.TextView;

import dravidor.client.android.library.bean.RefundDetailBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.library.utils.PetTimeUtils;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public class RefundListModel extends YCEpoxyModelWithHolder<RefundListModel.InnerHolder> {

    public RefundDetailBean model;

    public RefundListModel(RefundDetailBean model){
        this.model = model;
    }

    @Override
    protected RefundListModel.InnerHolder createNewHolder() {
        return new RefundListModel.InnerHolder();
    }

    @Override
    public int getDefaultLayout() {
        // This is the same layout OrderListModel uses, so the view ids looked up in this holder
        // must stay in step with that layout.
        return R.layout.activity_boss_order_list_model;
    }

    @Override
    public void bind(RefundListModel.InnerHolder holder) {
        super.bind(holder);
        if(model != null){
            String name;
            // A null member or memberId 1 gives the visitor label and visitor badge. Otherwise
            // isBoy and isGirl pick their own drawables, with the visitor drawable as the
            // fallback.
            if(model.member == null || model.member.memberId == 1){
                name = PetStringUtil.getString(R.string.visitor);
                holder.genderView.setBackgroundResource(R.drawable.corners_aaaaaa_bg);
            }else{
                name = model.member.memberName;
                if(model.member.isBoy()){
                    holder.genderView.setBackgroundResource(R.drawable.corners_59c1ff_bg);
                }else if(model.member.isGirl()){
                    holder.genderView.setBackgroundResource(R.drawable.corners_f294d2_bg);
                }else{
                    holder.genderView.setBackgroundResource(R.drawable.corners_aaaaaa_bg);
                }
            }
            // The first character of the name becomes the badge text, so the name must not be
            // empty.
            holder.genderView.setText(name.substring(0,1));
            holder.nameView.setText(name);
            // The marketer's name goes into the cashier column; with no marketer it is
            // cleared.
            if(model.marketer != null){
                holder.cashierView.setText(model.marketer.employeeName);
            }else{
                holder.cashierView.setText("");
            }
            // refundAmount is formatted without the label, the same way the order list formats its
            // main amount column.
            holder.moneyView.setText(PetStringUtil.getFormatStringByFen(model.refundAmount));
            holder.timeView.setText(PetTimeUtils.getDataBySplit(model.finishDate,1));
            holder.payTypeView.setText(model.payTypesName);
            holder.itemNameView.setText(model.itemsName);
        }
    }

    class InnerHolder extends YCEpoxyHolder {
        private TextView genderView;
        private TextView nameView;
        private TextView cashierView;
        private TextView moneyView;
        private TextView timeView;
        private TextView payableAmountView;
        private TextView payTypeView;
        private TextView itemNameView;
        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            genderView = itemView.findViewById(R.id.gender);
            nameView = itemView.findViewById(R.id.name);
            cashierView = itemView.findViewById(R.id.cashier);
            moneyView = itemView.findViewById(R.id.money);
            timeView = itemView.findViewById(R.id.time);
            payableAmountView = itemView.findViewById(R.id.payableAmount);
            payTypeView = itemView.findViewById(R.id.pay_type);
            itemNameView = itemView.findViewById(R.id.item_name);
            // INVISIBLE rather than GONE keeps the view's space in the layout, and bind never
            // makes it visible again.
            payableAmountView.setVisibility(View.INVISIBLE);
        }
    }
}
