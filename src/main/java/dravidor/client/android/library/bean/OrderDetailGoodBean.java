/*
 * One goods line in an order: sales and goods ids, bar code, name, quantity, and the original,
 * discount and actual amounts.
 */
package dravidor.client.android.library.bean;

public class OrderDetailGoodBean {

    public long goodsSalesId;
    public long goodsId;
    public String barCode;
    public String goodsName;
    public int num;
    public int originalPrice;
    public int discountPrice;
    public int discountAmount;
    public int actualAmout;
}
