package dravidor.client.android.library.bean;

/**
 * Card refund info from RefundDetailBean.info. fullDiscountPrice and actualPrice are in fen.
 */
public class RefundDetailNumCardBean {
    public String numCardName; //":"无卷",    //false string 次卡名称
    public int originalPrice; //":false string 原价",            //false string 原价
    public int discountPrice; //":false string 会员价",          //false string 会员价
    public int fullDiscountPrice; //":false int 满减优惠价",     //false int 满减优惠价 单位：分
    public int actualPrice; //":false int 0                 //false int 实际付款 单位：分
}
