package dravidor.client.android.library.bean;

/**
 * Foster refund info from RefundDetailBean.info. day is kept as a string, while the prices are
 * ints.
 */
public class RefundDetailFosterBean {
    public String houseNumber; //false string 房间号
    public String houseType; //false string 房间类型
    public String day; //false string 天数
    public int originalPrice; //false string 原价
    public int discountPrice; //false string 会员价
    public int serviceAmount; //false int 服务金额 单位：分
    public int fullDiscountPrice; //false int 满减优惠价 单位：分
    public int actualPrice; //false int 实际付款 单位：分
}
