/*
 * Holds one refund: ids, the order reference, the item type code, dates, status and amount, the
 * refund channels, the member and marketer, and a type-specific info JSON object. getType labels
 * type using the same TYPE_ codes and strings as OrderItemBean, and returns "" for other codes.
 * Each of the five getRefundDetail…Bean methods parses info into its own bean class on the first
 * call and caches the result, so the caller chooses the getter that matches type. info must be
 * non-null before any of these getters runs.
 */
package dravidor.client.android.library.bean;

import com.google.gson.JsonObject;

import fanying.client.android.support.GsonUtils;

import java.util.List;

import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.controller.R;

public class RefundDetailBean {
    public long storeId;                    // 门店ID
    public long refundId; //false long 退款单id
    public String refundName; //false string 退款人
    public String refundSn; //false string 退款单号
    public long memberId; //false string 用户id
    public int deductionRecharge; //false int 可抵扣充值金额
    public int deductionGive; //false int 可抵扣赠送金额
    public long orderId; //false int 订单id
    public String orderSn; //false string 订单号
    public int type; //false int 类型: 1商品 2服务 3寄养 4会员充值 5权益卡
    public String itemsName; //false string 项目名称
    public String applyDate; //false date 申请时间
    public String createDate; //false date 创建时间
    public String finishDate; //false date 完成时间
    public int refundStatus; //false int 退款状态 0 未退款  1退款8
    public String remark; //false string 备注
    public String updateDate;

    public int refundAmount;//false int 退款金额 单位：分
    public String payTypesName; //false string 退款方式(拼接字符串)
    /**
     * A single JSON object whose fields depend on type. Unlike OrderItemBean.items, it is parsed
     * as one bean rather than a list.
     */
    public JsonObject info;
    public List<RefundChannelsBean> channels;
    public MemberBean member;
    public MarketerBean marketer;
    public String getType() {
        return type == OrderItemBean.TYPE_GOOD
                ? PetStringUtil.getString(R.string.order_type_1)
                : type == OrderItemBean.TYPE_SERVICE
                ? PetStringUtil.getString(R.string.order_type_2)
                : type == OrderItemBean.TYPE_FOSTER
                ? PetStringUtil.getString(R.string.order_type_3)
                : type == OrderItemBean.TYPE_RECHARGE
                ? PetStringUtil.getString(R.string.order_type_4)
                : type == OrderItemBean.TYPE_NUMCARD
                ? PetStringUtil.getString(R.string.order_type_5)
                : "";
    }
    /**
     * Each cache stays null until its getter runs. A null parse result leaves it null, so the next
     * call parses info again.
     */
    private RefundDetailGoodBean mRefundDetailGoodBean;
    private RefundDetailServiceBean mRefundDetailServiceBean;
    private RefundDetailFosterBean mRefundDetailFosterBean;
    private RefundDetailRechargeBean mRefundDetailRechargeBean;
    private RefundDetailNumCardBean mRefundDetailNumCardBean;
    public RefundDetailGoodBean getRefundDetailGoodBean(){
        if(mRefundDetailGoodBean == null){
            // info.toString gives the object's JSON text, which is reparsed here into
            // RefundDetailGoodBean; the other four getters do the same with their own class.
            mRefundDetailGoodBean = GsonUtils.getInstance().parseIfNull(RefundDetailGoodBean.class, info.toString());
        }
        return mRefundDetailGoodBean;
    }

    public RefundDetailServiceBean getRefundDetailServiceBean(){
        if(mRefundDetailServiceBean == null){
            mRefundDetailServiceBean = GsonUtils.getInstance().parseIfNull(RefundDetailServiceBean.class, info.toString());
        }
        return mRefundDetailServiceBean;
    }

    public RefundDetailFosterBean getRefundDetailFosterBean(){
        if(mRefundDetailFosterBean == null){
            mRefundDetailFosterBean = GsonUtils.getInstance().parseIfNull(RefundDetailFosterBean.class, info.toString());
        }
        return mRefundDetailFosterBean;
    }
    public RefundDetailRechargeBean getRefundDetailRechargeBean(){
        if(mRefundDetailRechargeBean == null){
            mRefundDetailRechargeBean = GsonUtils.getInstance().parseIfNull(RefundDetailRechargeBean.class, info.toString());
        }
        return mRefundDetailRechargeBean;
    }
    public RefundDetailNumCardBean getRefundDetailNumCardBean(){
        if(mRefundDetailNumCardBean == null){
            mRefundDetailNumCardBean = GsonUtils.getInstance().parseIfNull(RefundDetailNumCardBean.class, info.toString());
        }
        return mRefundDetailNumCardBean;
    }
}
