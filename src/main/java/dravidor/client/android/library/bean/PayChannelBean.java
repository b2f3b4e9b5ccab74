/*
 * Pairs a payment channel name with its collected total; StatisticSaleIndexBean lists these.
 */
package dravidor.client.android.library.bean;

public class PayChannelBean {
    public String payTypeName;                  // 名称
    public int amount;                  // 收款总额 单位分
}
