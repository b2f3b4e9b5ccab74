/*
 * Holds one StoreBean with eight int figures: three sale kinds, a sale amount, paid and refunded
 * order counts, and week and month sales.
 */
package dravidor.client.android.library.http.bean;

import dravidor.client.android.library.bean.StoreBean;

public class TodayStoreBean {
    public StoreBean store;
    public int houseSale;
    public int goodsSale;
    public int projectSale;
    public int saleAmount;
    public int paymentedOrder;
    public int refundOrder;
    public int weekSale;
    public int monthSale;

}
