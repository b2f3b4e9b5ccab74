/*
 * Pairs an employee with that employee's integer sale amount.
 */
package dravidor.client.android.library.bean;

public class EmployeeSaleBean {

    public EmployeeBean employee;
    public int saleAmount;
}
