/*
 * Employee summary: overall, monthly and weekly sale amounts, plus the employee's store.
 */
package dravidor.client.android.library.bean;

public class EmployeeIndexBean {

    public int saleAmount;
    public int monthSaleAmount;
    public int weekSaleAmount;
    public EmployeeStoreBean store;
}
