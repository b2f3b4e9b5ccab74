/*
 * One payment statistics row: a payment type name with its total.
 */
package dravidor.client.android.library.bean;

public class PaymentStatisticBean {
    public String payTypeName;                  // 名称
    public int amount;          // 总金额
}
