/*
 * Holds one labelled amount row under a sale group: the activity passes a localized label and an
 * amount taken from the bean, returned as name and price, with the count fixed at -1.
 */
package dravidor.client.android.saas.boss.ui.manage.statisticSale.data;

import dravidor.client.android.saas.boss.ui.home.data.SalePreviewData;

public class StatisticSaleItemData implements SalePreviewData {

    private String mType;
    private int mAmount;

    public StatisticSaleItemData(String type, int amount) {
        this.mType = type;
        this.mAmount = amount;
    }

    @Override
    public String getName() {
        return mType;
    }

    @Override
    public int getNum() {
        return -1;
    }

    @Override
    public int getPrice() {
        return mAmount;
    }
}
