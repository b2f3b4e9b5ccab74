package dravidor.client.android.library.bean;

/**
 * Service refund info from RefundDetailBean.info; the discounts and actualPrice are in fen.
 */
public class RefundDetailServiceBean {
    public String serviceItem; //false string 服务项目
    public int originalPrice; //false int 原价
    public int discountPrice; //false int 会员价
    public int fullDiscountPrice; //false int 满减自动优惠 单位：分
    public int actualPrice; //false int 实际付款 单位：分
    public int numCardDiscountPrice; //false int 次卡抵扣 单位：分
}
