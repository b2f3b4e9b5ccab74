/*
 * Sales for one goods category: the category id and name with an integer count and amount.
 */
package dravidor.client.android.library.bean;

public class GoodsCategorySaleBean {

	/**
	 * categoryId.
	 */
	public long categoryId;

	/**
	 * categoryName.
	 */
	public String categoryName;

	/**
	 * count.
	 */
	public int count;

	/**
	 * amount.
	 */
	public int amount;
}
