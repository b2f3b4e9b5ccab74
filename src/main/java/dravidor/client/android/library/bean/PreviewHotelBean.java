/*
 * One house type row of the sales preview: name, count and amount.
 */
package dravidor.client.android.library.bean;

public class PreviewHotelBean {
    public String houseTypeName;                  // 名称
    public int count;          // 数量
    public int amount;          // 总金额
}
