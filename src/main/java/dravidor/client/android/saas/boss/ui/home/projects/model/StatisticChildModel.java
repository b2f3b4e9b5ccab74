/*
 * Abstract list row for one statistic entry, showing a coloured flag, a name, a count with its
 * unit, a percentage and an amount. The constructor fixes all displayed values and derives the
 * colour and the selection background from the index. bind paints the row and pads each column
 * with spaces. Subclasses supply the column maxima used for padding and decide whether the row is
 * selected.
 */
package dravidor.client.android.saas.boss.ui.home.projects.model;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.drawable.RoundedColorDrawable;

import fanying.client.android.utils.ScreenUtils;

import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.home.model.StatisticModelHelper;
import dravidor.client.android.saas.core.ui.adaptermodel.GroupModel;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.library.utils.NumberUtils;

/**
 * The displayed values are copied once in the constructor, unlike the group model, which reads its
 * values from the helper at bind time.
 */
public abstract class StatisticChildModel extends GroupModel<StatisticChildModel.StatisticGroupHolder> {

    private int mColor;
    private float mPercent;
    private int mCount;
    private String mUnit;
    private int mAmount;
    private String mName;

    /**
     * Both ids take the same index; getId returns it, so the index must be unique among rows of
     * this kind in one adapter.
     */
    private int mGroupId;
    private int mIndex;

    private Drawable mSelectDrawable;

    public StatisticChildModel(int index, String name, float percent, int count, String unit, int amount) {
        this.mGroupId = index;
        this.mIndex = index;

        this.mColor = StatisticModelHelper.getColor(index);

        this.mPercent = percent;
        this.mCount = count;
        this.mUnit = unit;
        this.mAmount = amount;

        this.mName = name;


        // The radius 6 is passed without any dp conversion, unlike the 3 dp flag in bind. An alpha
        // of 25 out of 255 gives the highlight about a tenth of full opacity.
        mSelectDrawable = new RoundedColorDrawable(6, mColor);
        mSelectDrawable.setAlpha(25);
    }

    @Override
    protected StatisticGroupHolder createNewHolder() {
        return new StatisticGroupHolder();
    }

    @Override
    public void bind(StatisticGroupHolder holder) {
        super.bind(holder);
        // The background is cleared when the row is not selected, so a recycled view does not keep
        // a highlight from another row.
        if (isSelected(mIndex)) {
            holder.getItemView().setBackground(mSelectDrawable);
        } else {
            holder.getItemView().setBackground(null);
        }
        // The flag corner radius is 3 dp converted to pixels through the view's context, so it is
        // worked out again on each bind.
        final Drawable drawable = new RoundedColorDrawable(ScreenUtils.dp2px(holder.nameView.getContext(), 3), mColor);
        holder.flagView.setBackgroundDrawable(drawable);
        holder.nameView.setText(mName);
        holder.countView.setText(getCountStr());
        holder.percentView.setText(getPercentStr());
        holder.priceView.setText(getPriceStr());

    }

    // Pads with spaces up to the width of the largest count so the columns line up
    private String getCountStr() {
        StringBuilder count = new StringBuilder(String.valueOf(mCount));
        int countSize = String.valueOf(getMaxCount()).length();
        // Two spaces are added for each missing digit. For example, mCount 7 with a maximum of 120
        // gives a width of 3, so the loop runs for j = 1 and 2 and yields "7" plus four spaces,
        // then the unit.
        for (int j = count.length(); j < countSize; j++) {
            count.append("  ");
        }
        count.append(mUnit);
        return count.toString();
    }

    private String getPercentStr() {
        // The fraction is scaled to a percentage before formatting. Results shorter than 5
        // characters get two spaces for each missing character, so a 4-character result such as
        // "5.0%" gains one pair of spaces.
        StringBuilder percentStr = new StringBuilder(NumberUtils.format1Decimal(mPercent * 100.0) + "%");
        int mPercentSize = 5;
        for (int j = percentStr.length(); j < mPercentSize; j++) {
            percentStr.append("  ");
        }
        return percentStr.toString();
    }

    private String getPriceStr() {
        // Pads to the character length of the formatted maximum amount, not its numeric width. Any
        // label text therefore counts toward the length as well.
        StringBuilder amountText = new StringBuilder(PetStringUtil.getFormatStringByFenWithLabel(mAmount));
        StringBuilder maxAmountText = new StringBuilder(PetStringUtil.getFormatStringByFenWithLabel(getMaxAmount()));
        for (int j = amountText.length(); j < maxAmountText.length(); j++) {
            amountText.append("  ");
        }
        return amountText.toString();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_statistic_layout;
    }


    @Override
    public int getId() {
        return mGroupId;
    }

    @Override
    public void onGroupExpand() {
        super.onGroupExpand();
    }

    @Override
    public void onGroupUnExpand() {
        super.onGroupUnExpand();
    }

    /**
     * The largest amount among the sibling rows; it sets the padding target in getPriceStr.
     */
    public abstract int getMaxAmount();

    /**
     * The largest count; its digit count sets the width used in getCountStr.
     */
    public abstract int getMaxCount();

    /**
     * Called with this row's own index on each bind to choose the background.
     */
    public abstract boolean isSelected(int index);


    class StatisticGroupHolder extends YCEpoxyHolder {

        private View flagView;
        private TextView nameView;
        private TextView countView;
        private TextView percentView;
        private TextView priceView;

        @Override
        protected void bindView(View view) {
            super.bindView(view);
            flagView = view.findViewById(R.id.flag);
            nameView = view.findViewById(R.id.text);
            countView = view.findViewById(R.id.count);
            percentView = view.findViewById(R.id.percent);
            priceView = view.findViewById(R.id.price);
        }
    }

}
