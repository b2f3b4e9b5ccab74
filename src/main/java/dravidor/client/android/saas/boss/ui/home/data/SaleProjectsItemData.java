/*
 * Shows a single project detail bean as a row named by its category, passing its count and amount
 * straight through; these are the same entries SaleProjectsGroupData totals.
 */
package dravidor.client.android.saas.boss.ui.home.data;

import dravidor.client.android.library.bean.PreviewProjectBean;

public class SaleProjectsItemData implements SalePreviewData {
    private PreviewProjectBean mProjectBean;

    public SaleProjectsItemData(PreviewProjectBean projectBean) {
        mProjectBean = projectBean;
    }

    @Override
    public String getName() {
        return mProjectBean.categoryName;
    }

    @Override
    public int getNum() {
        return mProjectBean.count;
    }

    @Override
    public int getPrice() {
        return mProjectBean.amount;
    }
}
