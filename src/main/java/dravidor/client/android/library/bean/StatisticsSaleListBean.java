/*
 * Sales summary across all types: initial total, collected amount, card and gift deductions, paid
 * amount, full-reduction discount, refunds, card purchases and member recharge, plus per-type
 * StatisticsSaleBean rows.
 */
package dravidor.client.android.library.bean;

import java.util.List;

public class StatisticsSaleListBean {
    public int totalAmount; //":0, //初始金额
    public int saleAmount; //":0,//收款  实际收款
    public int cardDiscount; //":0, //次卡抵扣
    public int presentDiscount; //":0, //赠送抵扣
    public int actualAmount; //":0, //实付收款
    public int preferentialAmount; //":0, //满减优惠
    public int refundAmount; //":0, //退款
    public int cardNumBuyAmount; //":0, //次卡购买
    public int memberRechargAmount; //":0, //会员充值
    public List<StatisticsSaleBean> typeList;
}
