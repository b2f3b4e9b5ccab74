package dravidor.client.android.library.bean;

/**
 * 商品销售bean.
 * 
 */
public class GoodsSaleBean {

    /**
     * goodsId.
     */
    public long goodsId;

    /**
     * category.
     */
    public String category;

    /**
     * 商品名称.
     */
    public String goodsName;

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
