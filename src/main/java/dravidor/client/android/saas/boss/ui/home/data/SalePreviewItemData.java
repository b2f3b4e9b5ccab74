/*
 * Shows one cash preview bean as a row named by its pay type.
 */
package dravidor.client.android.saas.boss.ui.home.data;

import dravidor.client.android.library.bean.CashPreviewBean;

public class SalePreviewItemData implements SalePreviewData {
    private CashPreviewBean mSaleBean;

    public SalePreviewItemData(CashPreviewBean saleBean) {
        mSaleBean = saleBean;
    }

    @Override
    public String getName() {
        return mSaleBean.payTypeName;
    }

    @Override
    public int getNum() {
        // Returns the constant -1, as CashGroupData does, rather than a count.
        return -1;
    }

    @Override
    public int getPrice() {
        // Price includes prestore as well as amount, matching the per-bean sum in CashGroupData.
        return mSaleBean.amount + mSaleBean.prestore;
    }
}
