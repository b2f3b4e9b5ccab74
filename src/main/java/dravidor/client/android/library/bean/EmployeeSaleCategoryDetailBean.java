/*
 * Leaf row of a sale category: a title with sale and original amounts.
 */
package dravidor.client.android.library.bean;

public class EmployeeSaleCategoryDetailBean {

    public int saleAmount;
    public int originalAmount;
    public String title;
}
