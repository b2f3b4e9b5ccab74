/*
 * Cashier on an order: store employee id, employee number, name, integer type and phone number.
 */
package dravidor.client.android.library.bean;

public class CashierBean {

	/**
	 * storeEmployeeId.
	 */
	public long storeEmployeeId;

	/**
	 * employeeNum.
	 */
	public String employeeNum;

	/**
	 * employeeName.
	 */
	public String employeeName;

	/**
	 * employeeType.
	 */
	public int employeeType;

	/**
	 * phoneNumber.
	 */
	public String phoneNumber;
}
