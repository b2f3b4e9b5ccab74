/*
 * One goods category row of the sales preview: name, count and amount.
 */
package dravidor.client.android.library.bean;

public class PreviewGoodsBean {
    public String categoryName;                  // 名称
    public int count;          // 数量
    public int amount;          // 总金额
}
