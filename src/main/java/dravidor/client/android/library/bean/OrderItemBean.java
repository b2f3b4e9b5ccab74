/*
 * Describes one item of an order with a numeric type code, ids, a description and the raw JSON
 * entries in items. getType maps the code to a localized label through PetStringUtil and returns
 * an empty string for any code outside 1 to 5. Each of the five getOrderDetail…Beans methods
 * parses the same items array into a list of its own bean type on the first call and caches that
 * list. The caller picks the getter that matches type, and items must be non-null before any
 * getter runs, since each one calls items.toString().
 */
package dravidor.client.android.library.bean;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import fanying.client.android.support.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.controller.R;

public class OrderItemBean {

    /**
     * These codes are compared against type here in getType and also in RefundDetailBean.getType.
     */
    public static final int TYPE_GOOD = 1;//商品
    public static final int TYPE_SERVICE = 2;//服务
    public static final int TYPE_FOSTER = 3;//寄养
    public static final int TYPE_RECHARGE = 4;//会员充值
    public static final int TYPE_NUMCARD = 5;//权益卡



    /**
     * Compared against the TYPE_ constants; any value that matches none of them makes getType
     * return "".
     */
    public int type;                    // 1 商品单 2 服务单 3 寄养单
    public long orderDetailId;          // 订单详情ID
    public long targetId;               // 来源ID   寄养单id   服务记录id   出库单id
    public String details;              // 详情描述  寄养等  单号
    /**
     * Each getter joins these back into JSON text with List.toString and reparses that text. For
     * example, two entries become "[{…}, {…}]", a JSON array.
     */
    public List<JsonObject> items;
    public String getType() {
        return type == TYPE_GOOD
                ? PetStringUtil.getString(R.string.order_type_1)
                : type == TYPE_SERVICE
                ? PetStringUtil.getString(R.string.order_type_2)
                : type == TYPE_FOSTER
                ? PetStringUtil.getString(R.string.order_type_3)
                : type == TYPE_RECHARGE
                ? PetStringUtil.getString(R.string.order_type_4)
                : type == TYPE_NUMCARD
                ? PetStringUtil.getString(R.string.order_type_5)
                : "";
    }
    /**
     * Parse caches, one per bean kind. Each stays null until its getter runs. If a parse returns
     * null, the field stays null and the next call parses items again.
     */
    private List<OrderDetailGoodBean> mOrderDetailGoodBeans;
    private List<OrderDetailServiceBean> mOrderDetailServiceBeans;
    private List<OrderDetailFosterBean> mOrderDetailFosterBeans;
    private List<OrderDetailRechargeBean> mOrderDetailRechargeBeans;
    private List<OrderDetailNumCardBean> mOrderDetailNumCardBeans;
    public List<OrderDetailGoodBean> getOrderDetailGoodBeans(){
        if(mOrderDetailGoodBeans == null){
            // The anonymous TypeToken subclass keeps the generic ArrayList element type at
            // runtime, so Gson knows which bean to build for each entry.
            mOrderDetailGoodBeans = GsonUtils.getInstance().parseIfNull(new TypeToken<ArrayList<OrderDetailGoodBean>>(){}.getType(), items.toString());
        }
        return mOrderDetailGoodBeans;
    }

    public List<OrderDetailServiceBean> getOrderDetailServiceBeans(){
        if(mOrderDetailServiceBeans == null){
            mOrderDetailServiceBeans = GsonUtils.getInstance().parseIfNull(new TypeToken<ArrayList<OrderDetailServiceBean>>(){}.getType(), items.toString());
        }
        return mOrderDetailServiceBeans;
    }

    public List<OrderDetailFosterBean> getOrderDetailFosterBeans(){
        if(mOrderDetailFosterBeans == null){
            mOrderDetailFosterBeans = GsonUtils.getInstance().parseIfNull(new TypeToken<ArrayList<OrderDetailFosterBean>>(){}.getType(), items.toString());
        }
        return mOrderDetailFosterBeans;
    }
    public List<OrderDetailRechargeBean> getOrderDetailRechargeBeans(){
        if(mOrderDetailRechargeBeans == null){
            mOrderDetailRechargeBeans = GsonUtils.getInstance().parseIfNull(new TypeToken<ArrayList<OrderDetailRechargeBean>>(){}.getType(), items.toString());
        }
        return mOrderDetailRechargeBeans;
    }
    public List<OrderDetailNumCardBean> getOrderDetailNumCardBeans(){
        if(mOrderDetailNumCardBeans == null){
            mOrderDetailNumCardBeans = GsonUtils.getInstance().parseIfNull(new TypeToken<ArrayList<OrderDetailNumCardBean>>(){}.getType(), items.toString());
        }
        return mOrderDetailNumCardBeans;
    }

}
