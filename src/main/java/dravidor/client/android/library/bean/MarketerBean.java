/*
 * Marketer identity: store employee id, employee number, name, integer type and phone number.
 */
package dravidor.client.android.library.bean;

public class MarketerBean {
    public long storeEmployeeId;
    public String employeeNum;
    public String employeeName;
    public int employeeType;
    public String phoneNumber;
}
