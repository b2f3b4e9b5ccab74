/*
 * Draws one line item of an order detail, filling the row according to the runtime class of the
 * model: a goods, foster, service, number-card or recharge bean. bind first resets the row to a
 * common state, with the divider, count and original price hidden and the price grey and struck
 * through. An instanceof chain then fills the name, count and actual amount, and decides whether a
 * struck-through original price appears. Holders are reused between rows, so that reset keeps one
 * row type's settings out of the next.
 */
package dravidor.client.android.saas.boss.ui.manage.order.model;

import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import fanying.client.android.utils.ScreenUtils;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.bean.OrderDetailFosterBean;
import dravidor.client.android.library.bean.OrderDetailGoodBean;
import dravidor.client.android.library.bean.OrderDetailNumCardBean;
import dravidor.client.android.library.bean.OrderDetailRechargeBean;
import dravidor.client.android.library.bean.OrderDetailServiceBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public class OederDetailItemModel extends YCEpoxyModelWithHolder<OederDetailItemModel.InnerHolder> {

    /**
     * Typed as Object because the row accepts any of the five bean classes checked in bind; any
     * other class gets only the reset state.
     */
    public Object model;

    public OederDetailItemModel(Object model){
        this.model = model;
    }

    @Override
    protected OederDetailItemModel.InnerHolder createNewHolder() {
        return new OederDetailItemModel.InnerHolder();
    }

    @Override
    public int getDefaultLayout() {
        return R.layout.order_detail_item_model;
    }

    @Override
    public void bind(OederDetailItemModel.InnerHolder holder) {
        super.bind(holder);
        if(model != null){
            // These resets run before the type branches because the recharge branch turns the
            // original price blue and drops its strikethrough, and the foster branch shows the
            // divider; without them a reused holder would carry those changes into a goods or
            // service row.
            holder.lineView.setVisibility(View.GONE);
            holder.numberView.setVisibility(View.GONE);
            holder.originalPriceView.setVisibility(View.GONE);
            holder.originalPriceView.setTextColor(ContextCompat.getColor(BaseApplication.app,R.color.c999999));
            holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            if(model instanceof OrderDetailGoodBean){
                OrderDetailGoodBean orderDetailGoodBean = (OrderDetailGoodBean) model;
                holder.nameView.setText(orderDetailGoodBean.goodsName);
                holder.numberView.setVisibility(View.VISIBLE);
                // The quantity is shown as "×" followed by the count; for example, num 3 gives
                // "×3".
                holder.numberView.setText("×" + orderDetailGoodBean.num);
                holder.actualAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(orderDetailGoodBean.actualAmout));
                // The list price times the quantity is compared with the amount actually charged,
                // and the struck-through total appears only when it is higher. Example:
                // originalPrice 1000 and num 3 give 3000; with actualAmout 2500 the row shows 2500
                // plus a struck 3000, while with actualAmout 3000 no original price appears.
                if((orderDetailGoodBean.originalPrice * orderDetailGoodBean.num) > orderDetailGoodBean.actualAmout){
                    holder.originalPriceView.setVisibility(View.VISIBLE);
                    holder.originalPriceView.setText(PetStringUtil.getFormatStringByFenWithLabel(orderDetailGoodBean.originalPrice * orderDetailGoodBean.num));
                }
            }else if(model instanceof OrderDetailFosterBean){
                OrderDetailFosterBean orderDetailFosterBean = (OrderDetailFosterBean) model;
                holder.nameView.setText(orderDetailFosterBean.houseTypeName);
                // Foster rows are the only ones that show the divider, and their count slot holds
                // the house number instead of a quantity.
                holder.lineView.setVisibility(View.VISIBLE);
                holder.numberView.setVisibility(View.VISIBLE);
                holder.numberView.setText(orderDetailFosterBean.houseNo);
                holder.actualAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(orderDetailFosterBean.actualAmout));
                // Foster rows compare the single housePrice with the charged amount, with no
                // multiplication by a quantity.
                if(orderDetailFosterBean.housePrice > orderDetailFosterBean.actualAmout){
                    holder.originalPriceView.setVisibility(View.VISIBLE);
                    holder.originalPriceView.setText(PetStringUtil.getFormatStringByFenWithLabel(orderDetailFosterBean.housePrice));
                }
            }else if(model instanceof OrderDetailServiceBean){
                OrderDetailServiceBean orderDetailServiceBean = (OrderDetailServiceBean) model;
                holder.nameView.setText(orderDetailServiceBean.serviceItemName);
                holder.numberView.setVisibility(View.VISIBLE);
                holder.numberView.setText("×" + orderDetailServiceBean.num);
                holder.actualAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(orderDetailServiceBean.actualAmout));
                if((orderDetailServiceBean.originalPrice * orderDetailServiceBean.num) > orderDetailServiceBean.actualAmout){
                    holder.originalPriceView.setVisibility(View.VISIBLE);
                    holder.originalPriceView.setText(PetStringUtil.getFormatStringByFenWithLabel(orderDetailServiceBean.originalPrice * orderDetailServiceBean.num));
                }
            }else if(model instanceof OrderDetailNumCardBean){
                OrderDetailNumCardBean orderDetailNumCardBean = (OrderDetailNumCardBean) model;
                holder.nameView.setText(orderDetailNumCardBean.numCardName);
                holder.numberView.setVisibility(View.VISIBLE);
                // Number cards use salesNumber as the quantity, both in the count label and in the
                // price comparison.
                holder.numberView.setText("×" + orderDetailNumCardBean.salesNumber);
                holder.actualAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(orderDetailNumCardBean.actualAmout));
                if((orderDetailNumCardBean.originalPrice * orderDetailNumCardBean.salesNumber) > orderDetailNumCardBean.actualAmout){
                    holder.originalPriceView.setVisibility(View.VISIBLE);
                    holder.originalPriceView.setText(PetStringUtil.getFormatStringByFenWithLabel(orderDetailNumCardBean.originalPrice * orderDetailNumCardBean.salesNumber));
                }
            }else if(model instanceof OrderDetailRechargeBean){
                OrderDetailRechargeBean orderDetailRechargeBean = (OrderDetailRechargeBean) model;
                // Recharge rows have no count. The name joins the recharge label and the formatted
                // rechargeAmount, and the original-price slot is reused to show the credit amount
                // in a different colour without strikethrough.
                holder.nameView.setText(PetStringUtil.getString(R.string.recharge) + PetStringUtil.getFormatStringByFenWithLabel(orderDetailRechargeBean.rechargeAmount));
                holder.actualAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(orderDetailRechargeBean.actualAmout));
                holder.originalPriceView.setTextColor(ContextCompat.getColor(BaseApplication.app,R.color.c227eea));
                holder.originalPriceView.setVisibility(View.VISIBLE);
                // Setting the flags to 0 clears the strikethrough set in bindView and at the start
                // of bind; the next bind of this holder restores it.
                holder.originalPriceView.getPaint().setFlags(0);
                holder.originalPriceView.setText(PetStringUtil.getString(R.string.credit) + PetStringUtil.getFormatStringByFenWithLabel(orderDetailRechargeBean.creditAmount));
            }

        }
    }

    class InnerHolder extends YCEpoxyHolder {
        private TextView nameView;
        private TextView actualAmountView;
        private TextView originalPriceView;
        private View lineView;
        private TextView numberView;
        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            nameView = itemView.findViewById(R.id.item_name);
            actualAmountView = itemView.findViewById(R.id.actualAmount);
            originalPriceView = itemView.findViewById(R.id.originalPrice);
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // Caps the name width at the screen width minus 200dp. Example: a 1080px-wide screen
            // at density 3 gives 1080 - 600 = 480px.
            nameView.setMaxWidth(ScreenUtils.getScreenWidth(BaseApplication.app) - ScreenUtils.dp2px(BaseApplication.app,200));
            lineView = itemView.findViewById(R.id.line);
            numberView = itemView.findViewById(R.id.number);
        }
    }
}
