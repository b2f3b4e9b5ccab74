/*
 * Hotel statistics: sales amount, refund order count, count and HotelBean rows.
 */
package dravidor.client.android.library.bean;

import java.util.List;

public class StatisticHotelListBean {
    public int saleAmount;
    public int refundOrder;
    public int count;
    public List<HotelBean> hotels;
}
