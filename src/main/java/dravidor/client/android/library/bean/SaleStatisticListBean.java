/*
 * Wraps the series of dated sales amounts returned as statisticList.
 */
package dravidor.client.android.library.bean;

import java.util.List;

public class SaleStatisticListBean {
    public List<SaleStatisticBean> statisticList;
}
