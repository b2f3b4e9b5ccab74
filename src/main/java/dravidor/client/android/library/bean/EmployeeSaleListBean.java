/*
 * Paged list of employee sales; the paging fields come from BasePageBean.
 */
package dravidor.client.android.library.bean;

import java.util.List;

import dravidor.client.android.library.http.bean.BasePageBean;

public class EmployeeSaleListBean extends BasePageBean{

    public List<EmployeeSaleBean> sales;
}
