/*
 * Holds one recharge line of an order detail, produced by
 * OrderItemBean.getOrderDetailRechargeBeans.
 */
package dravidor.client.android.library.bean;

public class OrderDetailRechargeBean {
    public long memberRechargeId; //":"充值记录ID",
    public int rechargeAmount;   //":"充值金额",
    public int creditAmount;   //":"赠送金额",
    public int discountPrice;   //":"优惠金额"
    public int actualAmout;    //":"实际价格"
}
