/*
 * One cash-preview row: a pay type's name with its integer amount and prestore.
 */
package dravidor.client.android.library.bean;

public class CashPreviewBean {

	/**
	 * payTypeName.
	 */
	public String payTypeName;

	/**
	 * amount.
	 */
	public int amount;

	/**
	 * prestore.
	 */
	public int prestore;
}
