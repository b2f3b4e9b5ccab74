/*
 * Root of the sales preview: goods, per-project, payment-type and hotel sections, plus the count
 * of paid orders.
 */
package dravidor.client.android.library.bean;

import java.util.List;

public class SalePreviewListBean {
    public PreviewGoodsListBean goods;
    public List<PreviewProjectListBean> projects;
    public PreviewSaleListBean sale;
    public PreviewHotelListBean hotel;
    public int paymentedOrder;  //支付成功订单数
}
