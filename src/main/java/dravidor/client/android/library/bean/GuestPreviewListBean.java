/*
 * Totals of new and old guests, with their per-date GuestPreviewBean rows.
 */
package dravidor.client.android.library.bean;

import java.util.List;

public class GuestPreviewListBean {

	/**
	 * totalNewGuest.
	 */
	public int totalNewGuest;

	/**
	 * totalOldGuest.
	 */
	public int totalOldGuest;

	/**
	 * details.
	 */
	public List<GuestPreviewBean> details;
}
