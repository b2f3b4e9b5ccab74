/*
 * A goods row: id, name, category and specification as text, and integer price, stock, amount and
 * sale count. Category here is text, not an id.
 */
package dravidor.client.android.library.bean;

public class GoodsBean {

	/**
	 * goodsId.
	 */
	public long goodsId;

	/**
	 * 商品名称.
	 */
	public String goodsName;

	/**
	 * category.
	 */
	public String category;

	/**
	 * specification.
	 */
	public String specification;

	/**
	 * price.
	 */
	public int price;

	/**
	 * stock.
	 */
	public int stock;

	/**
	 * amount.
	 */
	public int amount;

	/**
	 * saleCount.
	 */
	public int saleCount;
}
