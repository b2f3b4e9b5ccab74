package dravidor.client.android.library.bean;

/**
 * Result of one refund channel. status 1 means refunded and 0 means failed; refundPrice is in fen.
 */
public class RefundChannelsBean {
    public String refundTypeName; //":"","//退款方式名称",
    public int status; //":0, //状态 0 失败  1 成功退款
    public int refundPrice; //":0//退款金额 单位分"
}
