/*
 * Rolls a list of cash preview beans up into one row under a caller-given name. The price is the
 * summed amount plus prestore, and the count is the constant -1 rather than a tally.
 */
package dravidor.client.android.saas.boss.ui.home.data;

import java.util.List;

import dravidor.client.android.library.bean.CashPreviewBean;

public class CashGroupData implements SalePreviewData {
    private List<CashPreviewBean> mSaleListBean;
    private String mName;

    public CashGroupData(String name, List<CashPreviewBean> saleBeans) {
        mSaleListBean = saleBeans;
        mName = name;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public int getNum() {
        return -1;
    }

    @Override
    public int getPrice() {
        // Adds amount and prestore for each bean: beans (100, 20) and (50, 0) give 170. The list
        // must be non-null.
        int num = 0;
        for (CashPreviewBean numBean : mSaleListBean) {
            num += numBean.amount + numBean.prestore;
        }
        return num;
    }
}
