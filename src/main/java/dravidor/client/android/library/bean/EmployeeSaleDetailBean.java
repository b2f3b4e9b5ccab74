/*
 * A sale type, given by integer code and name, with its amounts and its category breakdown.
 */
package dravidor.client.android.library.bean;

import java.util.List;

public class EmployeeSaleDetailBean {

    public String typeName;
    public int saleAmount;
    public int originalAmount;
    public int type;

    public List<EmployeeSaleCategoryBean> categorys;
}
