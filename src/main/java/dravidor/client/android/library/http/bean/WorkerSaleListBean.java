/*
 * Adds a saleList of WorkerSaleBean entries to the inherited time and count fields.
 */
package dravidor.client.android.library.http.bean;

import java.util.List;

public class WorkerSaleListBean extends BasePageBean {
    public List<WorkerSaleBean> saleList;
}
