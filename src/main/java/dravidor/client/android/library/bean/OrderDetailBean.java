/*
 * Full order detail: ids, dates, amounts including discounts and refund, a pay status code,
 * cashier, marketer, member, items and pay types.
 */
package dravidor.client.android.library.bean;

import java.util.List;

import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.controller.R;

public class OrderDetailBean {

    public long orderId;
    public String orderSn;
    public String createDate;
    public String payDate;
    public int payableAmount;
    public int actualAmount;
    public int numCardDiscount;
    public int refundAmount;
    public int preferentialAmount;
    public int presentDiscount;
    public int payStatus;
    public CashierBean cashier;
    public MarketerBean marketer;
    public MemberBean memberDto;
    public List<OrderItemBean> items;
    public List<PayTypesBean> payTypes;

    /**
     * Maps payStatus 1 to 7 to localized strings through PetStringUtil. Example: payStatus 3 gives
     * the order_status_3 text, while 0 or 8 gives an empty string.
     */
    public String getPayStatus(){
        return payStatus==1?PetStringUtil.getString(R.string.order_status_1):
                payStatus==2?PetStringUtil.getString(R.string.order_status_2):
                payStatus==3?PetStringUtil.getString(R.string.order_status_3):
                payStatus==4?PetStringUtil.getString(R.string.order_status_4):
                payStatus==5?PetStringUtil.getString(R.string.order_status_5):
                payStatus==6?PetStringUtil.getString(R.string.order_status_6):
                payStatus==7?PetStringUtil.getString(R.string.order_status_7):"";
    }
}
