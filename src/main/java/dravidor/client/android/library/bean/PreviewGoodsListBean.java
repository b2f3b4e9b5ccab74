/*
 * Goods category rows for the sales preview plus their overall total, held as
 * SalePreviewListBean.goods.
 */
package dravidor.client.android.library.bean;

import java.util.List;

public class PreviewGoodsListBean {
    public List<PreviewGoodsBean> details;
    public int totalAmount;             //总额 单位分
}
