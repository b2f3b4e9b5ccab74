/*
 * Project statistics: sales amount, refund order count, count, and ProjectSaleBean rows that carry
 * category details.
 */
package dravidor.client.android.library.bean;

import java.util.List;

public class StatisticProjectListBean {
    public int saleAmount;
    public int refundOrder;
    public int count;
    public List<ProjectSaleBean> projectSaleList;
}
