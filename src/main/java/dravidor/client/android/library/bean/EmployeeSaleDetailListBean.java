/*
 * Top of the sale-detail tree: overall amounts and the per-type detail rows.
 */
package dravidor.client.android.library.bean;

import java.util.List;

public class EmployeeSaleDetailListBean {

    public int saleAmount;
    public int originalAmount;

    public List<EmployeeSaleDetailBean> details;
}
