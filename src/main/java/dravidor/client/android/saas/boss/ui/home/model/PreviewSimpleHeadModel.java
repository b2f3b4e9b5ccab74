/*
 * Single-figure variant of the sales header: it inflates the same goods head layout but binds only
 * the left label and value. The label is fixed at construction. setValues stores the figure and
 * writes it at once if a holder is attached. bind writes both the label and the stored figure, so
 * a value set before binding appears later.
 */
package dravidor.client.android.saas.boss.ui.home.model;

import android.view.View;
import android.widget.TextView;

import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyHolder;
import dravidor.client.android.saas.core.uilibrary.epoxy.YCEpoxyModelWithHolder;

/**
 * 销售头部model
 * 只有一个数字以及一个数字描述的结构
 */

public class PreviewSimpleHeadModel extends YCEpoxyModelWithHolder<PreviewSimpleHeadModel.SalePreviewHeadHolder> {
  private String mLabelLeft;
  private int mValueLeft;

  public PreviewSimpleHeadModel(String labelLeft) {
    mLabelLeft = labelLeft;
  }

  @Override
  protected PreviewSimpleHeadModel.SalePreviewHeadHolder createNewHolder() {
    return new PreviewSimpleHeadModel.SalePreviewHeadHolder();
  }

  @Override
  protected int getDefaultLayout() {
    // Same layout as the two-figure header; the right-hand and refund views in it are never looked
    // up here.
    return R.layout.item_chart_goods_head_layout;
  }

  public void setValues(int valueLeft) {
    mValueLeft = valueLeft;
    PreviewSimpleHeadModel.SalePreviewHeadHolder holder = getHolder();
    // With no holder yet, the value waits in mValueLeft for bind.
    if (holder == null) return;
    holder.leftValueView.setText(PetStringUtil.getFormatStringByFen(mValueLeft));
  }

  @Override public void bind(PreviewSimpleHeadModel.SalePreviewHeadHolder holder) {
    super.bind(holder);
    holder.leftLabelView.setText(mLabelLeft);
    holder.leftValueView.setText(PetStringUtil.getFormatStringByFen(mValueLeft));
  }

  class SalePreviewHeadHolder extends YCEpoxyHolder {
    TextView leftLabelView;
    TextView leftValueView;

    @Override protected void bindView(View itemView) {
      super.bindView(itemView);
      leftLabelView = (TextView) itemView.findViewById(R.id.label_left);
      leftValueView = (TextView) itemView.findViewById(R.id.value_left);
    }
  }
}
