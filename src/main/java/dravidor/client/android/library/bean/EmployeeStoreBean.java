/*
 * An employee's store assignment: store id, name, address and phone, plus the employee id and an
 * integer work state, read through plain getters.
 */
package dravidor.client.android.library.bean;

public class EmployeeStoreBean {

    public long employeeId;
    public int employeeWorkState;
    public String storeName;
    public String address;
    public String storeTel;
    public long storeId;

    public String getStoreName() {
        return storeName;
    }

    public int getEmployeeWorkState() {
        return employeeWorkState;
    }

    public String getAddress() {
        return address;
    }

    public long getEmployeeId() {
        return employeeId;
    }

    /**
     * Work states at or below 2 count as to be activated. Example: 2 gives true and 3 gives false,
     * and negative values also give true.
     */
    public boolean isTobeActivated() {
        return getEmployeeWorkState() <= 2;
    }

    public String getStoreTel() {
        return storeTel;
    }

    public long getStoreId() {
        return storeId;
    }
}
