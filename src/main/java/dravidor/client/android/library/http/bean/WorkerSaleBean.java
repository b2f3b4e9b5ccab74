/*
 * Describes one sale line: actual and original int amounts, count, category name, title, sale
 * type, pay date string and int order status.
 */
package dravidor.client.android.library.http.bean;

public class WorkerSaleBean {
    public int actualAmount;
    public int count;
    public String categoryName;
    public String title;
    public int originalAmount;
    public String saleType;
    public String payDate;
    public int orderStatus;
}
