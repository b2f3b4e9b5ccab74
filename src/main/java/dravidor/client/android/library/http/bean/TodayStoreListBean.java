/*
 * Carries a list of TodayStoreBean rows and four int totals, and exposes the rows through
 * PageBean's getPageBeanList.
 */
package dravidor.client.android.library.http.bean;

import java.util.List;

public class TodayStoreListBean extends PageBean<TodayStoreBean>{
    public int totalHouseSale;
    public int totalGoodsSale;
    public int totalProjectSale;
    public int totalSaleAmount;
    public List<TodayStoreBean> todayList;

    /**
     * Returns the todayList reference itself, so the result is null while the field is unset.
     */
    @Override
    public List<TodayStoreBean> getPageBeanList() {
        return todayList;
    }
}
