package dravidor.client.android.library.bean;

/**
 * Per-type row of StatisticsSaleListBean.typeList, with the same amount breakdown.
 */
public class StatisticsSaleBean {
    public String name; //String 待定
    public int type;
    public int totalAmount;//初始金额
    public int cardDiscount;//次卡抵扣金额
    public int presentDiscount;//赠送抵扣金额
    public int actualAmount;//实际收款
    public int preferentialAmount;//满减优惠
    public int refundAmount;//退款
    public int saleAmount;
}
