/*
 * Wraps the list of stores returned as storeList.
 */
package dravidor.client.android.library.bean;

import java.util.List;

public class StoreListBean {
    public List<StoreBean> storeList;
}
