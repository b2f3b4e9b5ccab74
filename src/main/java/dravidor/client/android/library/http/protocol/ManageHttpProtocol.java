/*
 * Declares POST calls for management lists and details (orders, members, member grades, employees,
 * goods, goods categories, refunds and member num cards) and for sale, payment, employee, goods
 * and project statistics. Each method takes a @Tag string and one FYPB.FY_CLIENT request body, and
 * returns an FYPB.FY_CLIENT response. The paths are fixed strings with no other parameters, so any
 * paging or filtering for the list calls has to travel inside the request body.
 */
package dravidor.client.android.library.http.protocol;

import fanying.client.android.retrofit.http.Body;
import fanying.client.android.retrofit.http.POST;
import fanying.client.android.retrofit.http.Tag;

import dravidor.client.android.library.http.gpb.FYPB;

public interface ManageHttpProtocol {
    @POST("/manage/orderList")
    FYPB.FY_CLIENT orderList(@Tag String tag, @Body FYPB.FY_CLIENT orderListParams);

    @POST("/manage/memberGradeList")
    FYPB.FY_CLIENT memberGradeList(@Tag String tag, @Body FYPB.FY_CLIENT memberGradeListParams);

    @POST("/manage/memberList")
    FYPB.FY_CLIENT memberList(@Tag String tag, @Body FYPB.FY_CLIENT memberListParams);

    @POST("/manage/orderDetail")
    FYPB.FY_CLIENT orderDetail(@Tag String tag, @Body FYPB.FY_CLIENT orderDetailParams);

    @POST("/statistic/sale")
    FYPB.FY_CLIENT statisticSale(@Tag String tag, @Body FYPB.FY_CLIENT statisticSaleParams);

    @POST("/statistic/saleIndex")
    FYPB.FY_CLIENT statisticSaleIndex(@Tag String tag, @Body FYPB.FY_CLIENT statisticSaleParams);

    @POST("/statistic/payment")
    FYPB.FY_CLIENT statisticPayment(@Tag String tag, @Body FYPB.FY_CLIENT statisticPaymentParams);

    @POST("/statistic/employeeSale")
    FYPB.FY_CLIENT statisticEmployeeSale(@Tag String tag, @Body FYPB.FY_CLIENT statisticEmployeeSaleParams);

    /**
     * Shares its path with EmployeeProtocol.employeeSaleDetail. Its body has the same parameter
     * name as statisticEmployeeSale's, but the two methods post to different endpoints.
     */
    @POST("/statistic/employeeSaleDetail")
    FYPB.FY_CLIENT statisticEmployeeSaleDetail(@Tag String tag, @Body FYPB.FY_CLIENT statisticEmployeeSaleParams);

    @POST("/manage/employeeList")
    FYPB.FY_CLIENT employeeList(@Tag String tag, @Body FYPB.FY_CLIENT employeeListParams);

    @POST("/manage/goodsList")
    FYPB.FY_CLIENT goodsList(@Tag String tag, @Body FYPB.FY_CLIENT goodsListParams);

    @POST("/manage/goodsCategoryList")
    FYPB.FY_CLIENT goodsCategoryList(@Tag String tag, @Body FYPB.FY_CLIENT goodsCategoryListParams);

    /**
     * Shares /statistic/goodsSale with StatisticHttpProtocol.statisticGoodsSale.
     */
    @POST("/statistic/goodsSale")
    FYPB.FY_CLIENT goodsSale(@Tag String tag, @Body FYPB.FY_CLIENT goodsSaleParams);

    @POST("/statistic/goodsCategorySale")
    FYPB.FY_CLIENT goodsCategorySale(@Tag String tag, @Body FYPB.FY_CLIENT goodsCategorySaleParams);

    /**
     * Posts to /statistic/projectSale, while StatisticHttpProtocol.statisticProjectSale posts to
     * the separate /statistic/projectSale_1_1 path.
     */
    @POST("/statistic/projectSale")
    FYPB.FY_CLIENT projectSale(@Tag String tag, @Body FYPB.FY_CLIENT projectSaleParams);

    @POST("/manage/refundList")
    FYPB.FY_CLIENT refundList(@Tag String tag, @Body FYPB.FY_CLIENT refundListParams);

    @POST("/manage/memberNumCardList")
    FYPB.FY_CLIENT memberNumCardList(@Tag String tag, @Body FYPB.FY_CLIENT memberNumCardListParams);

    @POST("/manage/refundDetail")
    FYPB.FY_CLIENT refundDetail(@Tag String tag, @Body FYPB.FY_CLIENT refundDetailParams);

    @POST("/manage/memberDetail")
    FYPB.FY_CLIENT memberDetail(@Tag String tag, @Body FYPB.FY_CLIENT memberDetailParams);
}
