/*
 * One payment type row of the sales preview: name and collected amount.
 */
package dravidor.client.android.library.bean;

public class PreviewSaleBean {
    public String payTypeName;                  // 名称
    public int amount;                  // 收款总额 单位分
}
