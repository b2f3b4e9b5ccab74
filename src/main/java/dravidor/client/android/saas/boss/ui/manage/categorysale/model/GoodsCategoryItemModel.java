/*
 * Renders one row of a goods-category sales list as an Epoxy model: a colour flag, the category
 * name, the sale count with a unit label, the count's share of the total as a percentage, and the
 * formatted amount. The count, percentage and amount texts are padded with trailing spaces to a
 * width shared by all rows (the count width, five characters, and the length of the formatted
 * maximum amount), so the columns line up. Whether a row is highlighted is asked of the subclass
 * through isSelected(index) on every bind.
 */
package dravidor.client.android.saas.boss.ui.manage.categorysale.model;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.drawable.RoundedColorDrawable;

import fanying.client.android.utils.ScreenUtils;

import dravidor.client.android.library.bean.GoodsCategorySaleBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;
import dravidor.client.android.saas.library.utils.NumberUtils;

public abstract class GoodsCategoryItemModel extends YCEpoxyModelWithHolder<GoodsCategoryItemModel.GoodsCategoryItemHolder> {

    private int mIndex;
    private GoodsCategorySaleBean mSaleBean;
    /**
     * Filled from the totalAmount constructor argument and used only as the divisor of the
     * percentage.
     */
    private int mTotalCount;
    /**
     * Target character length for the count text; shorter counts are padded up to it in
     * getCountStr.
     */
    private int mCountSize;
    /**
     * Formatted with the same fen formatter as the row amount; the length of that text is the
     * width the row's amount is padded to.
     */
    private int mMaxAmount;
    private int mColor;
    private Drawable mSelectDrawable;

    public GoodsCategoryItemModel(int index, GoodsCategorySaleBean saleBean, int totalAmount, int color, int countSize, int maxAmount) {
        mIndex = index;
        mSaleBean = saleBean;
        mTotalCount = totalAmount;
        mCountSize = countSize;
        mMaxAmount = maxAmount;
        mColor = color;
        // The highlight drawable is built once per model and reused on each bind, with a radius of
        // 6 passed as is rather than through dp2px. Alpha 25 out of Drawable's 0 to 255 range
        // keeps the row colour as a faint tint.
        mSelectDrawable = new RoundedColorDrawable(6.0F, mColor);
        mSelectDrawable.setAlpha(25);
    }

    @Override
    protected GoodsCategoryItemHolder createNewHolder() {
        return new GoodsCategoryItemHolder();
    }

    @Override
    public void bind(GoodsCategoryItemHolder holder) {
        super.bind(holder);
        // Views are recycled, so the background must be cleared explicitly when the row is not
        // selected, or a previous row's highlight would remain.
        if(isSelected(mIndex)) {
            holder.getItemView().setBackground(mSelectDrawable);
        } else {
            holder.getItemView().setBackground(null);
        }
        // The flag's corner radius is converted from 3dp through the view's context.
        RoundedColorDrawable drawable = new RoundedColorDrawable(ScreenUtils.dp2px(holder.nameView.getContext(), 3.0F), mColor);
        holder.flagView.setBackgroundDrawable(drawable);
        holder.nameView.setText(mSaleBean.categoryName);
        holder.countView.setText(getCountStr());
        holder.percentView.setText(getPercentStr());
        holder.priceView.setText(getPriceStr());
    }

    private String getCountStr() {
        StringBuilder count = new StringBuilder(String.valueOf(mSaleBean.count));
        // Each missing character appends two spaces, not one, so with mCountSize 3 a count of 7
        // ("7", length 1) gets two pairs, four spaces, before the unit label.
        for(int i = count.length(); i < mCountSize; i++) {
            count.append("  ");
        }
        count.append(PetStringUtil.getString(R.string.bundle));
        return count.toString();
    }

    private String getPercentStr() {
        // The share is 100 × count / total; with count 3 and total 8 that is 37.5. Whatever
        // format1Decimal returns gets "%" appended, then the text is padded toward five
        // characters, two spaces per missing character.
        StringBuilder percentStr = new StringBuilder(NumberUtils.format1Decimal(100.00 * mSaleBean.count / mTotalCount) + "%");
        int mPercentSize = 5;
        for(int i = percentStr.length(); i < mPercentSize; i++) {
            percentStr.append("  ");
        }
        return percentStr.toString();
    }

    private String getPriceStr() {
        StringBuilder amountText = new StringBuilder(PetStringUtil.getFormatStringByFenWithLabel(mSaleBean.amount));
        StringBuilder maxAmountText = new StringBuilder(PetStringUtil.getFormatStringByFenWithLabel(mMaxAmount));
        // Pads the amount toward the length of the formatted maximum amount, again two spaces per
        // missing character, so the widest amount gets none.
        for(int i = amountText.length(); i < maxAmountText.length(); i++) {
            amountText.append("  ");
        }
        return amountText.toString();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_goods_category_sale_layout;
    }

    /**
     * Called on every bind with this row's index; returning true gives the row the tinted
     * background.
     */
    public abstract boolean isSelected(int index);

    /**
     * Caches the row's child views, looked up once in bindView, so bind only sets their content.
     */
    class GoodsCategoryItemHolder extends YCEpoxyHolder {

        private View flagView;
        private TextView nameView;
        private TextView countView;
        private TextView percentView;
        private TextView priceView;

        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            flagView = itemView.findViewById(R.id.flag);
            nameView = (TextView) itemView.findViewById(R.id.text);
            countView = (TextView) itemView.findViewById(R.id.count);
            percentView = (TextView) itemView.findViewById(R.id.percent);
            priceView = (TextView) itemView.findViewById(R.id.price);
        }
    }
}
