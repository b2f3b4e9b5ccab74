/*
 * Group header row for one project in the statistics list, identified by its index into a shared
 * StatisticModelHelper. All text is fetched from the helper by that index at bind time, so each
 * rebind after a helper change shows the current data and selection. The colour for the flag and
 * the selection background also comes from the index. The holder caches the row's views for bind.
 */
package dravidor.client.android.saas.boss.ui.home.projects.model;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.drawable.RoundedColorDrawable;

import fanying.client.android.utils.ScreenUtils;

import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.home.model.StatisticModelHelper;
import dravidor.client.android.saas.core.ui.adaptermodel.GroupModel;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;

public class StatisticGroupModel extends GroupModel<StatisticGroupModel.StatisticGroupHolder> {

    private String mUnit;

    private int mGroupId;
    private int mIndex;

    /**
     * The raw helper type, shared with the activity and the chart; this model never changes it and
     * only reads from it.
     */
    private StatisticModelHelper mHelper;

    private Drawable mSelectDrawable;

    /**
     * The index serves as the group id, the helper lookup key and the colour key, so it must match
     * the project's position in the helper's data.
     */
    public StatisticGroupModel(int index, String unit, StatisticModelHelper helper) {
        this.mGroupId = index;
        this.mIndex = index;
        this.mUnit = unit;
        this.mHelper = helper;

        int color = StatisticModelHelper.getColor(index);
        // Built once per model with the fixed radius 6 and an alpha of 25 out of 255, so the row
        // gets a faint tint of the group colour.
        mSelectDrawable = new RoundedColorDrawable(6, color);
        mSelectDrawable.setAlpha(25);
    }

    @Override
    protected StatisticGroupHolder createNewHolder() {
        return new StatisticGroupHolder();
    }

    @Override
    public void bind(StatisticGroupHolder holder) {
        super.bind(holder);

        // Selection is read live from the helper. The activity calls notifyDataSetChanged after
        // each select, so this branch runs again and moves the highlight.
        if (mHelper.isSelected(mIndex)) {
            holder.getItemView().setBackground(mSelectDrawable);
        } else {
            holder.getItemView().setBackground(null);
        }

        // The flag drawable uses a 3 dp radius converted to pixels and the same index colour as
        // the selection tint.
        float radius = ScreenUtils.dp2px(holder.nameView.getContext(), 3);
        int color = StatisticModelHelper.getColor(mIndex);
        final Drawable temp = new RoundedColorDrawable(radius, color);
        holder.flagView.setBackgroundDrawable(temp);
        holder.nameView.setText(mHelper.getName(mIndex));
        // The unit passed in the constructor is added by the helper to the formatted count.
        holder.countView.setText(mHelper.getFormatCountText(mIndex, mUnit));
        holder.percentView.setText(mHelper.getPercentStr(mIndex));
        // Slip mended: the price column showed the percent again (StatisticItemModel shows the amount).
        holder.priceView.setText(mHelper.getFormatAmountText(mIndex));
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_statistic_group_layout;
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


    class StatisticGroupHolder extends YCEpoxyHolder {

        private View flagView;
        private TextView nameView;
        private TextView countView;
        private TextView percentView;
        private TextView priceView;

        @Override
        protected void bindView(View view) {
            super.bindView(view);
            // Uses the same view ids as the child row, but they are looked up in
            // item_statistic_group_layout.
            flagView = view.findViewById(R.id.flag);
            nameView = view.findViewById(R.id.text);
            countView = view.findViewById(R.id.count);
            percentView = view.findViewById(R.id.percent);
            priceView = view.findViewById(R.id.price);
        }
    }

}
