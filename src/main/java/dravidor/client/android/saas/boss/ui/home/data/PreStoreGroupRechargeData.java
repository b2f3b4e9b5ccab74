/*
 * Shows a recharge summary bean as one row under a fixed localized label, adding first and refill
 * recharges together.
 */
package dravidor.client.android.saas.boss.ui.home.data;

import dravidor.client.android.library.bean.PreStoreReChargeBean;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;

public class PreStoreGroupRechargeData implements SalePreviewData {
    private PreStoreReChargeBean mChargeBean;

    public PreStoreGroupRechargeData(PreStoreReChargeBean chargeBean) {
        mChargeBean = chargeBean;
    }

    @Override
    public String getName() {
        return PetStringUtil.getString(R.string.member_recharg);
    }

    @Override
    public int getNum() {
        // A null bean gives 0; otherwise first plus refill counts, so 3 first and 5 refill give 8.
        return mChargeBean != null ? mChargeBean.firstRechargeNum + mChargeBean.refillRechargeNum : 0;
    }

    @Override
    public int getPrice() {
        // Same null rule as the count, adding the two amounts instead.
        return mChargeBean != null ? mChargeBean.firstRechargeAmount + mChargeBean.refillRechargeAmount : 0;
    }
}
