/*
 * Header row model for the sales statistics list. The activity passes in the whole list bean with
 * setData. The holder finds the seven text views by id. bind writes saleAmount as the headline
 * total, then six labelled amounts, all formatted from fen values through PetStringUtil. If no
 * bean has been set, bind leaves the views as the layout defines them.
 */
package dravidor.client.android.saas.boss.ui.manage.statisticSale.adaptermodel;

import android.view.View;
import android.widget.TextView;

import dravidor.client.android.library.bean.StatisticsSaleListBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public class StatisticSaleHeadModel extends YCEpoxyModelWithHolder<StatisticSaleHeadModel.StatisticSaleHeadHolder> {

    /**
     * Null until the activity gets its first non-empty result.
     */
    private StatisticsSaleListBean mListBean;
    public void setData(StatisticsSaleListBean bean) {
        mListBean = bean;
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_statistic_sales_head_layout;
    }

    @Override
    protected StatisticSaleHeadHolder createNewHolder() {
        return new StatisticSaleHeadHolder();
    }

    /**
     * Holds the header's text views, looked up once by id in bindView so bind can set them
     * directly.
     */
    class StatisticSaleHeadHolder extends YCEpoxyHolder {

        TextView totalView;
        TextView originalCostAmountView, presentDiscountView, preferentialAmountView;
        TextView actualAmountView, refundAmountView;
        TextView cardDiscountView;

        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            totalView = itemView.findViewById(R.id.total_amount);
            originalCostAmountView = itemView.findViewById(R.id.original_cost_amount);
            presentDiscountView = itemView.findViewById(R.id.present_discount);
            preferentialAmountView = itemView.findViewById(R.id.preferential_amount);
            actualAmountView = itemView.findViewById(R.id.actual_amount);
            refundAmountView = itemView.findViewById(R.id.refund_amount);
            cardDiscountView = itemView.findViewById(R.id.card_discount);
        }
    }

    @Override
    public void bind(StatisticSaleHeadHolder holder) {
        super.bind(holder);

        if (mListBean != null) {

            // The headline uses saleAmount, while totalAmount goes to the original-cost line
            // below.
            holder.totalView.setText(String.valueOf(PetStringUtil.getFormatStringByFen(getTotalAmount())));

            holder.originalCostAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(mListBean.totalAmount));
            holder.presentDiscountView.setText(PetStringUtil.getFormatStringByFenWithLabel(mListBean.presentDiscount));
            // The header always fills the card discount, unlike the group rows, where only type 2
            // shows it.
            holder.cardDiscountView.setText(PetStringUtil.getFormatStringByFenWithLabel(mListBean.cardDiscount));
            holder.preferentialAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(mListBean.preferentialAmount));
            holder.actualAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(mListBean.actualAmount));
            holder.refundAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(mListBean.refundAmount));
        }
    }

    /**
     * Returns 0 when no bean is set, so the headline would format as zero.
     */
    private int getTotalAmount() {

        int totalAmount = 0;

        if (mListBean != null) {
            totalAmount = mListBean.saleAmount;
        }

        return totalAmount;
    }
}
