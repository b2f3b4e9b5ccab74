/*
 * Sales overview holding totals for goods, projects and foster stays, the total collected, paid
 * order count, refund count, guest count, and per-channel PayChannelBean amounts.
 */
package dravidor.client.android.library.bean;

import java.util.List;

public class StatisticSaleIndexBean {
    public int goodsSale;           //商品消售总额单位分
    public int projectSale;         //项目消售总额单位分
    public int hotelSale;           //寄养消售总额单位分
    public int saleAmount;          // 总收款金额
    public int paymentedOrder;      //门店支付成功订单数量
    public int refundOrder;         //退款单数
    public int guestCount;          //客流
    public List<PayChannelBean> payChannelList;

}
