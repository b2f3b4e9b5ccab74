/*
 * Carries a list of goods sale entries plus two int totals, totalSaleCount and totalAmount, beside
 * the inherited time and count.
 */
package dravidor.client.android.library.http.bean;

import java.util.List;

import dravidor.client.android.library.bean.GoodsBean;

public class GoodsSaleListBean extends BasePageBean {
    public int totalSaleCount;
    public int totalAmount;
    public List<GoodsBean> goodsSaleList;
}
