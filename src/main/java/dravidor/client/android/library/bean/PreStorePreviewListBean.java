/*
 * Prestore preview made of per-payment-type rows, their overall total, recharge counts and
 * amounts, and card sales rows.
 */
package dravidor.client.android.library.bean;

import java.util.List;

public class PreStorePreviewListBean {
    public List<PreStorePreviewBean> details;
    public int totalAmount;             //总额 单位分
    public PreStoreReChargeBean recharge;
    public List<PreStoreCardNumBean> cardNumSales;
}
