/*
 * Cash preview totals for amount and prestore, plus three CashPreviewBean lists: actuals, details
 * and refunds. The totals are stored fields, not computed from the lists.
 */
package dravidor.client.android.library.bean;

import java.util.List;

public class CashPreviewListBean {

	/**
	 * totalAmount.
	 */
	public int totalAmount;

	/**
	 * totalPrestore.
	 */
	public int totalPrestore;

	/**
	 * actuals.
	 */
	public List<CashPreviewBean> actuals;

	/**
	 * details.
	 */
	public List<CashPreviewBean> details;

    /**
     * refunds.
     */
    public List<CashPreviewBean> refunds;
}
