/*
 * Holds one benefit-card line of an order detail, produced when
 * OrderItemBean.getOrderDetailNumCardBeans parses its items.
 */
package dravidor.client.android.library.bean;

public class OrderDetailNumCardBean {
    public String numCardName; //":"权益卡名称",
    public int originalPrice;       // 原价
    public int discountAmount;          //":"优惠价",
    public int actualAmout;         //":"实际价格"
    public int salesNumber; //购买权益卡的数量
    public int discountPrice;         //":会员价
    public long memberNumCardBuyId;   //权益卡购买id
}
