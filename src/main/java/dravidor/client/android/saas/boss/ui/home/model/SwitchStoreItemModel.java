/*
 * Shows one store's daily sales summary as a list row, built from a TodayStoreBean and a flag that
 * marks the current store. The constructor stores both values, getDefaultLayout names the row
 * layout, and createNewHolder supplies the holder. The holder looks up its views once in bindView,
 * and bind then copies the bean's amounts, order counts and store name into them.
 */
package dravidor.client.android.saas.boss.ui.home.model;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import dravidor.client.android.library.http.bean.TodayStoreBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

/**
 * Keeps no state beyond the two constructor values, so a row's content is fixed when the model is
 * built, and a change needs a new model.
 */
public class SwitchStoreItemModel extends YCEpoxyModelWithHolder<SwitchStoreItemModel.SwitchStoreItemHolder> {

    private TodayStoreBean mStoreBean;
    /**
     * True for the store that is currently chosen; it decides both the tag's visibility and the
     * name colour in bind.
     */
    private boolean mIsCurrent;

    public SwitchStoreItemModel(TodayStoreBean storeBean, boolean isCurrent) {
        this.mStoreBean = storeBean;
        this.mIsCurrent = isCurrent;
    }

    @Override
    protected SwitchStoreItemHolder createNewHolder() {
        return new SwitchStoreItemHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_store_layout;
    }

    @Override
    public void bind(SwitchStoreItemHolder holder) {
        super.bind(holder);
        // Amount fields are passed to the formatter exactly as stored; only the headline figure
        // uses the formatter without a label.
        holder.mTodaySaleNumView.setText(PetStringUtil.getFormatStringByFen(mStoreBean.saleAmount));
        holder.mCashAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(mStoreBean.goodsSale));

        holder.mPreStoreAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(mStoreBean.projectSale));
        holder.mGuestAmountView.setText(PetStringUtil.getFormatStringByFenWithLabel(mStoreBean.houseSale));

        // The counts are plain ints turned into text; the second view shows refundOrder.
        holder.mPaymentView.setText(String.valueOf(mStoreBean.paymentedOrder));
        holder.mUnPaymentView.setText(String.valueOf(mStoreBean.refundOrder));

        // GONE rather than INVISIBLE, so a row that is not current leaves no empty space where the
        // tag would be.
        holder.mCurrentTagView.setVisibility(mIsCurrent ? View.VISIBLE : View.GONE);
        // Colour resources are resolved through the item view's context each time a row is bound,
        // so recycled rows always get the colour for their own flag.
        holder.mStoreNameView.setTextColor(ContextCompat.getColor(holder.getItemView().getContext(), mIsCurrent ? R.color.c00a29a : R.color.c464646));
        // Reads store.storeName, so a bean whose store is null throws here.
        holder.mStoreNameView.setText(mStoreBean.store.storeName);
    }

    /**
     * Non-static inner class; its fields stay null until bindView has run on an inflated view.
     */
    class SwitchStoreItemHolder extends YCEpoxyHolder {

        TextView mTodaySaleNumView;
        TextView mCashAmountView;
        TextView mPreStoreAmountView;
        TextView mGuestAmountView;
        TextView mPaymentView;
        TextView mUnPaymentView;
        TextView mStoreNameView;

        View mCurrentTagView;

        @Override
        protected void bindView(View view) {
            super.bindView(view);
            // Each id must exist in item_store_layout, or the lookup returns null and the matching
            // setText in bind throws.
            mTodaySaleNumView = view.findViewById(R.id.today_sale_num);
            mCashAmountView = view.findViewById(R.id.cash_amount);
            mPreStoreAmountView = view.findViewById(R.id.pre_store_amount);
            mGuestAmountView = view.findViewById(R.id.guest_amount);
            mPaymentView = view.findViewById(R.id.payment);
            mUnPaymentView = view.findViewById(R.id.un_payment);
            mCurrentTagView = view.findViewById(R.id.tag_current_view);
            mStoreNameView = view.findViewById(R.id.store_name);
        }
    }


}
