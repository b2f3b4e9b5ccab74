/*
 * Payment type rows for the sales preview plus their total, held as SalePreviewListBean.sale.
 */
package dravidor.client.android.library.bean;

import java.util.List;

public class PreviewSaleListBean {
    public List<PreviewSaleBean> details;
    public int totalAmount;             //总额 单位分
}
