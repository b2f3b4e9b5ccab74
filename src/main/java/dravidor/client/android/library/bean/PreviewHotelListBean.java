/*
 * House type rows for the sales preview with their overall total, held as
 * SalePreviewListBean.hotel.
 */
package dravidor.client.android.library.bean;

import java.util.List;

public class PreviewHotelListBean {
    public List<PreviewHotelBean> details;
    public int totalAmount;             //总额 单位分
}
