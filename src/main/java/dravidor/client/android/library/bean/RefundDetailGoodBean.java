package dravidor.client.android.library.bean;

/**
 * Goods refund info from RefundDetailBean.info. fullDiscountPrice and actualPrice are in fen.
 */
public class RefundDetailGoodBean {
    public String goodsName; //":false string 未找到穿戴名称",  //false string 商品名称
    public int originalPrice; //":false string 原价",          //false string 原价
    public int discountPrice; //":false string 会员价",        //false string 会员价
    public int num; //":false int 2,             //false int 商品数量
    public int fullDiscountPrice; //":false int 满减优惠价",   //false int 满减优惠价 单位：分
    public int actualPrice; //":false int 0               //false int 实际付款 单位：分
}
