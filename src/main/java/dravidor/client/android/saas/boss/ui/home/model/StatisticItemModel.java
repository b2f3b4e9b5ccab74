/*
 * One row of a statistic breakdown: a coloured flag, a name, a count, a percentage and an amount
 * for entry mIndex of a shared StatisticModelHelper. The model holds no figures itself. Every text
 * comes from the helper on each bind, so the helper's data must be set before rows bind. A
 * selection change in the helper shows only when rows are rebound. Both the flag colour and the
 * selection tint come from StatisticModelHelper.getColor(index).
 */
package dravidor.client.android.saas.boss.ui.home.model;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.drawable.RoundedColorDrawable;

import fanying.client.android.utils.ScreenUtils;

import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

public class StatisticItemModel extends
    YCEpoxyModelWithHolder<StatisticItemModel.GoodsCategoryItemHolder> {
  private StatisticModelHelper mHelper;
  private int mIndex;
  private String mUnit;
  private Drawable mSelectDrawable;

  public StatisticItemModel(int index, String unit, StatisticModelHelper helper) {
    mIndex = index;
    mUnit = unit;
    mHelper = helper;
    // The selection background is built once per model: the index colour in a rounded shape with
    // alpha 25 out of 255, a faint tint.
    mSelectDrawable = new RoundedColorDrawable(6f, StatisticModelHelper.getColor(index));
    mSelectDrawable.setAlpha(25);
  }

  @Override
  protected GoodsCategoryItemHolder createNewHolder() {
    return new GoodsCategoryItemHolder();
  }

  @Override public void bind(GoodsCategoryItemHolder holder) {
    super.bind(holder);
    // Clearing the background for unselected rows keeps a recycled view from holding another row's
    // highlight.
    if (mHelper.isSelected(mIndex)) {
      holder.getItemView().setBackground(mSelectDrawable);
    } else {
      holder.getItemView().setBackground(null);
    }
    // The flag radius is converted from 3dp to pixels, so its rounding scales with screen density.
    Drawable bg = new RoundedColorDrawable(ScreenUtils.dp2px(holder.nameView.getContext(), 3f), StatisticModelHelper.getColor(mIndex));
    holder.flagView.setBackgroundDrawable(bg);
    holder.nameView.setText(mHelper.getName(mIndex));
    // The helper pads count, percentage and amount so that columns line up across rows.
    holder.countView.setText(mHelper.getFormatCountText(mIndex, mUnit));
    holder.percentView.setText(mHelper.getPercentStr(mIndex));
    holder.priceView.setText(mHelper.getFormatAmountText(mIndex));
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.item_statistic_layout;
  }

  class GoodsCategoryItemHolder extends YCEpoxyHolder {
    private View flagView;
    private TextView nameView;
    private TextView countView;
    private TextView percentView;
    private TextView priceView;

    @Override
    protected void bindView(View view) {
      super.bindView(view);
      flagView = view.findViewById(R.id.flag);
      nameView = (TextView) view.findViewById(R.id.text);
      countView = (TextView) view.findViewById(R.id.count);
      percentView = (TextView) view.findViewById(R.id.percent);
      priceView = (TextView) view.findViewById(R.id.price);
    }
  }
}
