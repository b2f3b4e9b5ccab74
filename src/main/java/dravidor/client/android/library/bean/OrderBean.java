/*
 * Order summary row: ids, a pay status code, payable, actual and preferential amounts, date
 * strings, joined item and pay type names, cashier and member.
 */
package dravidor.client.android.library.bean;

public class OrderBean {

    public long orderId;
    public String orderSn;
    public int payStatus;
    public int payableAmount;
    public int actualAmount;
    public int preferentialAmount;
    public String createDate;
    public String payDate;
    public String itemsName;
    public String payTypesName;

    public CashierBean cashier;
    public MemberBean memberDto;
}
