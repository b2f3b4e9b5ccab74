/*
 * Wraps the per-payment-type total rows returned as payTypeList.
 */
package dravidor.client.android.library.bean;

import java.util.List;

public class PaymentStatisticListBean {
    public List<PaymentStatisticBean> payTypeList;
}
