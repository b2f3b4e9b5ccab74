package dravidor.client.android.library.bean;

/**
 * Service order row parsed from OrderItemBean.items; field names must match the JSON keys exactly.
 */
public class OrderDetailServiceBean {
    public int originalPrice; //":"原价",
    public int discountPrice; //":"会员价",
    public long protocolServiceDetailsId; //":"服务协议记录ID",
    public String serviceItemName;  //":"服务名称",
    public long serviceItemId;   //":"服务项目ID",
    public int num;         //":"服务次数",
    public int actualAmout; //":"实际金额"
    public int discountNumCard;         //":"次卡抵扣",
    public int discountAmount;  //":实际价格
}
