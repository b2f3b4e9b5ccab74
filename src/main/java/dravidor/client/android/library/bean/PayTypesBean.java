package dravidor.client.android.library.bean;

/**
 * One payment attempt against an order. payPrice and orderPayTypeId are long, while most amounts
 * elsewhere are int.
 */
public class PayTypesBean {
    public int payTypeId; //false int 支付方式id
    public int storePaymentConfigId; //false int 门店支付配置id
    public int storePaymentId; //false int 门店支付id
    public long payPrice; //false long 支付金额
    public int payStatus; //false int 支付状态 0未支付 1支付成功；1支付失败 3支付取消)
    public long operatorId; //false int 操作人id
    public long orderId; //false int 本次支付关联的订单id
    public String payResult; //false string orderPayTypeId
    public long orderPayTypeId; //false long 支付时的订单撮合id 十位数
    public String paymentName; //false string 支付名称
}
