/*
 * Declares the management-side remote operations as annotated interface methods. Each one binds to
 * ManageHttpProtocol through @ProtocolClazz, takes a leading @ProtocolTag string and lists its
 * request arguments as @ProtocolParam entries with explicit names. Each returns a typed bean or
 * throws ClientException. The methods share no state and need no call order; they cover employees,
 * goods and categories, members and their cards, orders, refunds and sales statistics. Paged
 * listings take pageNum and pageSize, and time-bounded queries take beginDate and endDate as long
 * values.
 */
package dravidor.client.android.library.store;

import fanying.client.android.exception.ClientException;

import dravidor.client.android.library.bean.EmployeeSaleDetailListBean;
import dravidor.client.android.library.bean.EmployeeSaleListBean;
import dravidor.client.android.library.bean.GoodsCategorySaleListBean;
import dravidor.client.android.library.bean.MemberBean;
import dravidor.client.android.library.bean.MemberGradeListBean;
import dravidor.client.android.library.bean.OrderDetailBean;
import dravidor.client.android.library.bean.PaymentStatisticListBean;
import dravidor.client.android.library.bean.ProjectsSaleListBean;
import dravidor.client.android.library.bean.RefundDetailBean;
import dravidor.client.android.library.bean.StatisticSaleIndexBean;
import dravidor.client.android.library.bean.StatisticsSaleListBean;
import dravidor.client.android.library.http.bean.CategoryListBean;
import dravidor.client.android.library.http.bean.EmployeeListBean;
import dravidor.client.android.library.http.bean.GoodsListBean;
import dravidor.client.android.library.http.bean.GoodsSaleListBean;
import dravidor.client.android.library.http.bean.MemberListBean;
import dravidor.client.android.library.http.bean.NumCardListBean;
import dravidor.client.android.library.http.bean.OrderListBean;
import dravidor.client.android.library.http.bean.RefundListBean;
import dravidor.client.android.library.http.protocol.ManageHttpProtocol;
import dravidor.client.android.library.store.remote.core.ProtocolClazz;
import dravidor.client.android.library.store.remote.core.ProtocolParam;
import dravidor.client.android.library.store.remote.core.ProtocolTag;

/**
 * Conventions a new method should match: storeId, pageNum and pageSize are never marked
 * autoFilter, while every keyword parameter is. In the five storeId-plus-date-range statistics
 * calls (goodsCategorySale, projectSale, statisticPayment, statisticSale, statisticSaleIndex),
 * beginDate is plain and only endDate carries autoFilter, whereas the list calls mark both dates.
 * statisticEmployeeSaleDetail marks none of its parameters, memberList takes no storeId, and
 * memberGradeList passes only the tag. The annotation's name string is separate from the Java
 * parameter name, so renaming one leaves the other unchanged.
 */
public interface HttpManageStore {

    //员工列表
    @ProtocolClazz(ManageHttpProtocol.class)
    EmployeeListBean employeeList(@ProtocolTag String tag,
                                      @ProtocolParam(name = "storeId")
                                              long storeId,
                                      @ProtocolParam(name = "pageNum")
                                              int pageNum,
                                      @ProtocolParam(name = "pageSize")
                                              int pageSize) throws ClientException;

    //商品种类列表
    @ProtocolClazz(ManageHttpProtocol.class)
    CategoryListBean goodsCategoryList(@ProtocolTag String tag,
                                  @ProtocolParam(name = "storeId")
                                          long storeId) throws ClientException;

    //获取商品销售对比接口
    @ProtocolClazz(ManageHttpProtocol.class)
    GoodsCategorySaleListBean goodsCategorySale(@ProtocolTag String tag,
                                @ProtocolParam(name = "storeId")
                                        long storeId,
                                @ProtocolParam(name = "beginDate")
                                        long beginDate,
                                @ProtocolParam(name = "endDate", autoFilter = true)
                                        long endDate) throws ClientException;

    //商品列表
    @ProtocolClazz(ManageHttpProtocol.class)
    GoodsListBean goodsList(@ProtocolTag String tag,
                                  @ProtocolParam(name = "storeId")
                                          long storeId,
                                  @ProtocolParam(name = "categoryId", autoFilter = true)
                                          long categoryId,
                                  @ProtocolParam(name = "sortType")
                                          int sortType,
                                  @ProtocolParam(name = "pageNum")
                                          int pageNum,
                                  @ProtocolParam(name = "pageSize")
                                          int pageSize,
                                  @ProtocolParam(name = "keyword", autoFilter = true)
                                          String keyword) throws ClientException;

    //商品销售对比列表
    @ProtocolClazz(ManageHttpProtocol.class)
    GoodsSaleListBean goodsSale(@ProtocolTag String tag,
                            @ProtocolParam(name = "storeId")
                                    long storeId,
                            @ProtocolParam(name = "categoryId", autoFilter = true)
                                    long categoryId,
                            @ProtocolParam(name = "beginDate", autoFilter = true)
                                    long beginDate,
                            @ProtocolParam(name = "endDate", autoFilter = true)
                                    long endDate,
                            @ProtocolParam(name = "pageNum")
                                    int pageNum,
                            @ProtocolParam(name = "pageSize")
                                    int pageSize,
                            @ProtocolParam(name = "keyword", autoFilter = true)
                                    String keyword) throws ClientException;

    //会员信息
    @ProtocolClazz(ManageHttpProtocol.class)
    MemberBean memberDetail(@ProtocolTag String tag,
                                     @ProtocolParam(name = "memberId")
                                             long memberId) throws ClientException;

    //会员等级列表
    @ProtocolClazz(ManageHttpProtocol.class)
    MemberGradeListBean memberGradeList(@ProtocolTag String tag) throws ClientException;

    //会员列表
    @ProtocolClazz(ManageHttpProtocol.class)
    MemberListBean memberList(@ProtocolTag String tag,
                            @ProtocolParam(name = "beginDate", autoFilter = true)
                                    long beginDate,
                            @ProtocolParam(name = "endDate", autoFilter = true)
                                    long endDate,
                            @ProtocolParam(name = "gender", autoFilter = true)
                                    int gender,
                            @ProtocolParam(name = "gradeId", autoFilter = true)
                                    long gradeId,
                            @ProtocolParam(name = "sortType", autoFilter = true)
                                    int sortType,
                            @ProtocolParam(name = "pageNum")
                                    int pageNum,
                            @ProtocolParam(name = "pageSize")
                                    int pageSize,
                            @ProtocolParam(name = "keyword", autoFilter = true)
                                    String keyword) throws ClientException;

    //会员卡列表
    @ProtocolClazz(ManageHttpProtocol.class)
    NumCardListBean memberNumCardList(@ProtocolTag String tag,
                            @ProtocolParam(name = "memberId")
                                    long memberId,
                            @ProtocolParam(name = "pageNum")
                                    int pageNum,
                            @ProtocolParam(name = "pageSize")
                                    int pageSize) throws ClientException;

    //订单详情
    @ProtocolClazz(ManageHttpProtocol.class)
    OrderDetailBean orderDetail(@ProtocolTag String tag,
                            @ProtocolParam(name = "orderId")
                                    long orderId) throws ClientException;

    //商家端订单列表
    @ProtocolClazz(ManageHttpProtocol.class)
    OrderListBean orderList(@ProtocolTag String tag,
                            @ProtocolParam(name = "storeId")
                                    long storeId,
                            @ProtocolParam(name = "beginDate", autoFilter = true)
                                    long beginDate,
                            @ProtocolParam(name = "endDate", autoFilter = true)
                                    long endDate,
                            @ProtocolParam(name = "payStatus", autoFilter = true)
                            int payStatus,
                            @ProtocolParam(name = "pageNum")
                                    int pageNum,
                            @ProtocolParam(name = "pageSize")
                                    int pageSize,
                            @ProtocolParam(name = "keyword", autoFilter = true)
                                    String keyword) throws ClientException;

    //项目销售对比列表
    @ProtocolClazz(ManageHttpProtocol.class)
    ProjectsSaleListBean projectSale(@ProtocolTag String tag,
                               @ProtocolParam(name = "storeId")
                                       long storeId,
                               @ProtocolParam(name = "beginDate")
                                       long beginDate,
                               @ProtocolParam(name = "endDate", autoFilter = true)
                                       long endDate) throws ClientException;

    //退款单详情
    @ProtocolClazz(ManageHttpProtocol.class)
    RefundDetailBean refundDetail(@ProtocolTag String tag,
                           @ProtocolParam(name = "refundId")
                                   long refundId) throws ClientException;

    //退款单列表
    @ProtocolClazz(ManageHttpProtocol.class)
    RefundListBean refundList(@ProtocolTag String tag,
                           @ProtocolParam(name = "storeId")
                                   long storeId,
                           @ProtocolParam(name = "beginDate", autoFilter = true)
                                   long beginDate,
                           @ProtocolParam(name = "endDate", autoFilter = true)
                                   long endDate,
                           @ProtocolParam(name = "pageNum")
                                   int pageNum,
                           @ProtocolParam(name = "pageSize")
                                   int pageSize,
                           @ProtocolParam(name = "keyword", autoFilter = true)
                                   String keyword) throws ClientException;

    //员工销售统计
    @ProtocolClazz(ManageHttpProtocol.class)
    EmployeeSaleListBean statisticEmployeeSale(@ProtocolTag String tag,
                                        @ProtocolParam(name = "storeId")
                                                long storeId,
                                        @ProtocolParam(name = "type")
                                                int type) throws ClientException;

    //员工销售对比数据
    @ProtocolClazz(ManageHttpProtocol.class)
    EmployeeSaleDetailListBean statisticEmployeeSaleDetail(@ProtocolTag String tag,
                                               @ProtocolParam(name = "storeId")
                                                       long storeId,
                                               @ProtocolParam(name = "type")
                                                       int type,
                                               @ProtocolParam(name = "storeEmployeeId")
                                                       long storeEmployeeId,
                                               @ProtocolParam(name = "beginDate")
                                                       long beginDate,
                                               @ProtocolParam(name = "endDate")
                                                       long endDate) throws ClientException;

    //支付统计
    @ProtocolClazz(ManageHttpProtocol.class)
    PaymentStatisticListBean statisticPayment(@ProtocolTag String tag,
                                   @ProtocolParam(name = "storeId")
                                           long storeId,
                                   @ProtocolParam(name = "beginDate")
                                           long beginDate,
                                   @ProtocolParam(name = "endDate", autoFilter = true)
                                           long endDate) throws ClientException;

    //销售统计
    @ProtocolClazz(ManageHttpProtocol.class)
    StatisticsSaleListBean statisticSale(@ProtocolTag String tag,
                                                   @ProtocolParam(name = "storeId")
                                                           long storeId,
                                                   @ProtocolParam(name = "beginDate")
                                                           long beginDate,
                                                   @ProtocolParam(name = "endDate", autoFilter = true)
                                                           long endDate) throws ClientException;

    //商家数据总览
    @ProtocolClazz(ManageHttpProtocol.class)
    StatisticSaleIndexBean statisticSaleIndex(@ProtocolTag String tag,
                                   @ProtocolParam(name = "storeId")
                                           long storeId,
                                   @ProtocolParam(name = "beginDate")
                                           long beginDate,
                                   @ProtocolParam(name = "endDate", autoFilter = true)
                                           long endDate) throws ClientException;

}
