/*
 * Adds an employeeList of EmployeeBean entries to the inherited time and count fields.
 */
package dravidor.client.android.library.http.bean;

import java.util.List;

import dravidor.client.android.library.bean.EmployeeBean;

public class EmployeeListBean extends BasePageBean {
    public List<EmployeeBean> employeeList;
}
