/*
 * Event carrying a store's id and name, copied from either a StoreBean or an EmployeeStoreBean.
 * Only the name has a getter, and HomePageFragment puts it in its store label.
 */
package dravidor.client.android.saas.worker.ui.event;

import dravidor.client.android.library.bean.EmployeeStoreBean;
import dravidor.client.android.library.bean.StoreBean;

public class StoreChangeEvent {
    private long storeId;
    private String storeName;

    public StoreChangeEvent(StoreBean storeBean) {
        this.storeId = storeBean.storeId;
        this.storeName = storeBean.storeName;
    }

    public StoreChangeEvent(EmployeeStoreBean storeBean) {
        this.storeId = storeBean.storeId;
        this.storeName = storeBean.storeName;
    }

    public String getStoreName() {
        return storeName;
    }
}
