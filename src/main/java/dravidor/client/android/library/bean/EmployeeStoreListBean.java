/*
 * Wraps a list of EmployeeStoreBean store assignments.
 */
package dravidor.client.android.library.bean;

import java.util.List;

public class EmployeeStoreListBean{

    public List<EmployeeStoreBean> storeList;
}
