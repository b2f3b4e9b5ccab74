package dravidor.client.android.library.bean;

/**
 * Recharge refund info from RefundDetailBean.info; all four amounts are in fen.
 */
public class RefundDetailRechargeBean {
    public int rechargeAmount; //false int 充值金额 单位：分
    public int creditAmount; //false int 赠送金额 单位：分
    public int fullDiscountPrice; //false int 满减优惠价 单位：分
    public int actualPrice; //false int 实际付款 单位：分
}
