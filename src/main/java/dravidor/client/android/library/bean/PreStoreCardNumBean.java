/*
 * One card sales row: title, total amount and bought count, listed in cardNumSales.
 */
package dravidor.client.android.library.bean;

public class PreStoreCardNumBean {
    public String title;                  // 名称
    public int amount;          // 总金额
    public int buyNum;
}
