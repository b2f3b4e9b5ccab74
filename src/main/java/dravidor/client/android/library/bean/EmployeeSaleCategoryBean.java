/*
 * A titled sale category with original and sale amounts and its detail rows.
 */
package dravidor.client.android.library.bean;

import java.util.List;

public class EmployeeSaleCategoryBean {

    public int originalAmount;
    public int saleAmount;
    public String title;

    public List<EmployeeSaleCategoryDetailBean> details;
}
