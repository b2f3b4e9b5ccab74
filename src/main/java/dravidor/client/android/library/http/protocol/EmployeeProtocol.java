/*
 * Declares three employee POST calls. Each takes a @Tag string and an FYPB.FY_CLIENT body named
 * employeeParams, and returns an FYPB.FY_CLIENT response.
 */
package dravidor.client.android.library.http.protocol;

import fanying.client.android.retrofit.http.Body;
import fanying.client.android.retrofit.http.POST;
import fanying.client.android.retrofit.http.Tag;

import dravidor.client.android.library.http.gpb.FYPB;

public interface EmployeeProtocol {
    @POST("/employee/index")
    FYPB.FY_CLIENT employeeIndex(@Tag String tag, @Body FYPB.FY_CLIENT employeeParams);

    @POST("/employee/storeList")
    FYPB.FY_CLIENT employeeStoreList(@Tag String tag, @Body FYPB.FY_CLIENT employeeParams);

    /**
     * Posts to the same /statistic/employeeSaleDetail path as
     * ManageHttpProtocol.statisticEmployeeSaleDetail.
     */
    @POST("/statistic/employeeSaleDetail")
    FYPB.FY_CLIENT employeeSaleDetail(@Tag String tag, @Body FYPB.FY_CLIENT employeeParams);
}
