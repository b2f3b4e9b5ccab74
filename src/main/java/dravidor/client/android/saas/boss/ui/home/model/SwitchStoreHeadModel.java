/*
 * Header above a store list that shows today's total sales and three per-category sales amounts
 * from a TodayStoreListBean. bind adds nothing beyond the base class. The model keeps no copy of
 * the figures: setData writes them straight into the views, and only when getHolder returns a
 * holder. A call made before the row is bound therefore leaves nothing to show later.
 */
package dravidor.client.android.saas.boss.ui.home.model;

import android.view.View;
import android.widget.TextView;

import dravidor.client.android.library.http.bean.TodayStoreListBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

/**
 * 切换门店的头部model
 */

public class SwitchStoreHeadModel extends YCEpoxyModelWithHolder<SwitchStoreHeadModel.SwitchStoreHeadHolder>{

    @Override
    protected SwitchStoreHeadHolder createNewHolder() {
        return new SwitchStoreHeadHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_store_head_layout;
    }

    @Override
    public void bind(SwitchStoreHeadHolder holder) {
        super.bind(holder);
    }

    public void setData(TodayStoreListBean todayStoreListBean){
        SwitchStoreHeadHolder headHolder = getHolder();
        if (headHolder != null) {
            // The total uses the fen formatter without label; the three category amounts use the
            // labelled one.
            headHolder.mTodaySaleNumView.setText(PetStringUtil.getFormatStringByFen(todayStoreListBean.totalSaleAmount));
            headHolder.mCashAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(todayStoreListBean.totalGoodsSale));
            headHolder.mPreStoreAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(todayStoreListBean.totalProjectSale));
            headHolder.mGuestAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(todayStoreListBean.totalHouseSale));
        }
    }

    class SwitchStoreHeadHolder extends YCEpoxyHolder{

        TextView mTodaySaleNumView;
        TextView mCashAmountView;
        TextView mPreStoreAmountView;
        TextView mGuestAmountView;

        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            mTodaySaleNumView = (TextView) itemView.findViewById(R.id.today_sale_num);
            mCashAmountView = (TextView) itemView.findViewById(R.id.cash_amount);
            mPreStoreAmountView = (TextView) itemView.findViewById(R.id.pre_store_amount);
            mGuestAmountView = (TextView) itemView.findViewById(R.id.guest_amount);
        }
    }
}
