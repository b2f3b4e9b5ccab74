/*
 * One point of a sales series: a date held as a long, plus the amount.
 */
package dravidor.client.android.library.bean;

public class SaleStatisticBean {
    public long dateTime;           // 日期
    public int saleAmount;          // 金额 单位分
}
