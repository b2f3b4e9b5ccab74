/*
 * A page of goods sales rows with overall amount, sale count, page number and count.
 */
package dravidor.client.android.library.bean;

import java.util.List;

public class StatisticGoodsListBean {
    public int totalAmount;
    public int totalSaleCount;
    public int pageNum;
    public int count;
    public List<GoodsSaleBean> goodsSaleList;
}
