/*
 * Sums a list of prestore card purchase beans into one row with a fixed localized label, the total
 * number bought and the total amount.
 */
package dravidor.client.android.saas.boss.ui.home.data;

import java.util.List;

import dravidor.client.android.library.bean.PreStoreCardNumBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;

public class PreStoreCardGroupData implements SalePreviewData {
    private List<PreStoreCardNumBean> mCardNumBeanList;

    public PreStoreCardGroupData(List<PreStoreCardNumBean> cardNumBean) {
        mCardNumBeanList = cardNumBean;
    }

    @Override
    public String getName() {
        return PetStringUtil.getString(R.string.card_num_buy);
    }

    @Override
    public int getNum() {
        // Sums buyNum over every bean, so an empty list gives 0; the list itself must be non-null.
        int num = 0;
        for (PreStoreCardNumBean numBean : mCardNumBeanList) {
            num = num + numBean.buyNum;
        }
        return num;
    }

    @Override
    public int getPrice() {
        // Sums amount the same way: amounts 300 and 200 give 500.
        int num = 0;
        for (PreStoreCardNumBean numBean : mCardNumBeanList) {
            num = num + numBean.amount;
        }
        return num;
    }
}
