/*
 * Adapts one sale-type entry to a group header row: its name as the name, its saleAmount as the
 * price, and a fixed -1 as the count.
 */
package dravidor.client.android.saas.boss.ui.manage.statisticSale.data;

import dravidor.client.android.library.bean.StatisticsSaleBean;
import dravidor.client.android.saas.boss.ui.home.data.SalePreviewData;

public class StatisticSaleGroupData implements SalePreviewData {

    private StatisticsSaleBean saleBean;

    public StatisticSaleGroupData(StatisticsSaleBean goodsListBean) {
        this.saleBean = goodsListBean;
    }

    @Override
    public String getName() {
        return saleBean.name;
    }

    @Override
    public int getNum() {
        return -1;
    }

    @Override
    public int getPrice() {

        // Falls back to 0 when the bean is null.
        int price = 0;
        if (saleBean != null) {
            price = saleBean.saleAmount;
        }

        return price;
    }
}
