/*
 * Adds a refundList of RefundDetailBean entries to the inherited time and count fields.
 */
package dravidor.client.android.library.http.bean;

import java.util.List;

import dravidor.client.android.library.bean.RefundDetailBean;

public class RefundListBean extends BasePageBean {
    public List<RefundDetailBean> refundList;
}
