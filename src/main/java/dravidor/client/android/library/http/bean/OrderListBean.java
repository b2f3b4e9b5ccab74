/*
 * Adds an orderList of OrderBean entries to the inherited time and count fields.
 */
package dravidor.client.android.library.http.bean;

import java.util.List;

import dravidor.client.android.library.bean.OrderBean;

public class OrderListBean extends BasePageBean {
    public List<OrderBean> orderList;
}
