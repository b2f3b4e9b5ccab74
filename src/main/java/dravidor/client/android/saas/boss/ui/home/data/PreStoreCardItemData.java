/*
 * Shows a single prestore card bean as one row, reading title, buyNum and amount straight from it;
 * the bean must be non-null because each getter reads it.
 */
package dravidor.client.android.saas.boss.ui.home.data;

import dravidor.client.android.library.bean.PreStoreCardNumBean;

public class PreStoreCardItemData implements SalePreviewData {
    private PreStoreCardNumBean mStoreCardNumBean;

    public PreStoreCardItemData(PreStoreCardNumBean cardNumBean) {
        mStoreCardNumBean = cardNumBean;
    }

    @Override
    public String getName() {
        return mStoreCardNumBean.title;
    }

    @Override
    public int getNum() {
        return mStoreCardNumBean.buyNum;
    }

    @Override
    public int getPrice() {
        return mStoreCardNumBean.amount;
    }
}
