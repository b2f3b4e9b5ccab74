/*
 * Draws one row of the order list from an OrderBean. The row shows an initial badge and member
 * name, the cashier, the paid amount, pay time, a struck-through payable amount, pay types and
 * item names. bind picks the name and badge drawable from memberDto, then copies the remaining
 * fields. The holder finds eight views in bindView and sets the strikethrough there once, and
 * RefundListModel uses the same layout.
 */
package dravidor.client.android.saas.boss.ui.manage.order.model;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import dravidor.client.android.library.bean.OrderBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.library.utils.PetTimeUtils;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public class OrderListModel extends YCEpoxyModelWithHolder<OrderListModel.InnerHolder> {

    public OrderBean model;

    public OrderListModel(OrderBean model){
        this.model = model;
    }

    @Override
    protected OrderListModel.InnerHolder createNewHolder() {
        return new OrderListModel.InnerHolder();
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.activity_boss_order_list_model;
    }

    @Override
    public void bind(OrderListModel.InnerHolder holder) {
        super.bind(holder);
        if(model != null){
            String name;
            // A null member or memberId 1 is shown as a visitor with the fallback badge drawable.
            // For members, isBoy and isGirl each pick their own drawable, and anything else falls
            // back to the visitor one.
            if(model.memberDto == null || model.memberDto.memberId == 1){
                name = PetStringUtil.getString(R.string.visitor);
                holder.genderView.setBackgroundResource(R.drawable.corners_aaaaaa_bg);
            }else{
                name = model.memberDto.memberName;
                if(model.memberDto.isBoy()){
                    holder.genderView.setBackgroundResource(R.drawable.corners_59c1ff_bg);
                }else if(model.memberDto.isGirl()){
                    holder.genderView.setBackgroundResource(R.drawable.corners_f294d2_bg);
                }else{
                    holder.genderView.setBackgroundResource(R.drawable.corners_aaaaaa_bg);
                }
            }
            // The badge text is the first character of the chosen name; for example, "Lily" gives
            // "L", so the name must have at least one character.
            holder.genderView.setText(name.substring(0,1));
            holder.nameView.setText(name);
            if(model.cashier != null){
                holder.cashierView.setText(model.cashier.employeeName);
            }else{
                // Cleared with null so that a reused row does not keep the cashier of an earlier
                // order.
                holder.cashierView.setText(null);
            }
            // The main amount uses getFormatStringByFen without the label, while the payable
            // amount below uses the labelled form.
            holder.moneyView.setText(PetStringUtil.getFormatStringByFen(model.actualAmount));
            holder.timeView.setText(PetTimeUtils.getDataBySplit(model.payDate,1));
            holder.payableAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(model.payableAmount));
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
            itemNameView = itemView.findViewById(R.id.item_name);
            payableAmountView = itemView.findViewById(R.id.payableAmount);
            payTypeView = itemView.findViewById(R.id.pay_type);
            // The strikethrough is set once, when the holder is built, because bind never changes
            // this view's paint.
            payableAmountView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
