/*
 * A category's numeric id paired with its display name.
 */
package dravidor.client.android.library.bean;

public class CategoryBean {

	/**
	 * categoryId.
	 */
	public long categoryId;

	/**
	 * categoryName.
	 */
	public String categoryName;
}
