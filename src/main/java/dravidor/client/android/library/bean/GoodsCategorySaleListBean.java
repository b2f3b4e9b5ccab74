package dravidor.client.android.library.bean;

import java.util.List;

/**
 * 商品分类销售列表bean.
 * 
 */
public class GoodsCategorySaleListBean {
    /**
     * goodsCategorySaleList.
     */
    public List<GoodsCategorySaleBean> goodsCategorySaleList;

    /**
     * refundOrder.
     */
    public int refundOrder;
}
