/*
 * Renders a header row with two labelled figures and an optional refund count, binding six text
 * views from the goods head layout. Labels are fixed at construction. Values arrive through
 * setValues, which stores them and, when a holder is attached, writes them straight to the views.
 * bind sets the labels and then replays the stored values through setValues, so figures set before
 * any view exists still show once the row is bound.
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
 * 有2个数字以及两个数字描述的结构
 */

public class PreviewHeadModel extends YCEpoxyModelWithHolder<PreviewHeadModel.SalePreviewHeadHolder> {
  private String mLabelLeft;
  private String mLabelRight;
  private int mValueLeft;
  private int mValueRight;
  /**
   * Refund count: only a value above zero makes the refund views visible.
   */
  private int mValueRefund;

  public PreviewHeadModel(String labelLeft, String labelRight) {
    mLabelLeft = labelLeft;
    mLabelRight = labelRight;
  }

  @Override
  protected PreviewHeadModel.SalePreviewHeadHolder createNewHolder() {
    return new PreviewHeadModel.SalePreviewHeadHolder();
  }

  @Override
  protected int getDefaultLayout() {
    return R.layout.item_chart_goods_head_layout;
  }

  public void setValues(int valueLeft, int valueRight, int valueRefund) {
    mValueLeft = valueLeft;
    mValueRight = valueRight;
    mValueRefund = valueRefund;
    // With no holder, the values are only kept in the fields for the next bind.
    PreviewHeadModel.SalePreviewHeadHolder holder = getHolder();
    if (holder == null) return;
    // The left figure goes through the fen formatter, while the right one is shown as a plain
    // integer, e.g. 1234 stays "1234".
    holder.leftValueView.setText(PetStringUtil.getFormatStringByFen(mValueLeft));
    String value = String.valueOf(mValueRight);
    holder.rightValueView.setText(value);
    // Zero or a negative refund hides both the label and the count. Setting GONE explicitly keeps
    // a reused view from showing an earlier row's refund.
    if (mValueRefund > 0){
      holder.refundLabelView.setVisibility(View.VISIBLE);
      holder.refundView.setVisibility(View.VISIBLE);
      holder.refundView.setText(String.valueOf(mValueRefund));
    } else {
      holder.refundLabelView.setVisibility(View.GONE);
      holder.refundView.setVisibility(View.GONE);
    }
  }

  @Override public void bind(PreviewHeadModel.SalePreviewHeadHolder holder) {
    super.bind(holder);
    holder.leftLabelView.setText(mLabelLeft);
    holder.rightLabelView.setText(mLabelRight);
    // Sharing setValues keeps live updates and rebinding on the same value-to-view path.
    setValues(mValueLeft, mValueRight, mValueRefund);
  }

  class SalePreviewHeadHolder extends YCEpoxyHolder {
    TextView leftLabelView;
    TextView rightLabelView;
    TextView leftValueView;
    TextView rightValueView;
    TextView refundView;
    TextView refundLabelView;

    @Override protected void bindView(View itemView) {
      super.bindView(itemView);
      leftLabelView = (TextView) itemView.findViewById(R.id.label_left);
      rightLabelView = (TextView) itemView.findViewById(R.id.label_right);
      leftValueView = (TextView) itemView.findViewById(R.id.value_left);
      rightValueView = (TextView) itemView.findViewById(R.id.value_right);
      refundView = (TextView) itemView.findViewById(R.id.refund_count);
      refundLabelView = (TextView) itemView.findViewById(R.id.refund_label);
    }
  }
}
