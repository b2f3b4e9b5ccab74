/*
 * Declares the single employee sale list POST call, which takes a @Tag string and an
 * FYPB.FY_CLIENT body and returns an FYPB.FY_CLIENT response.
 */
package dravidor.client.android.library.http.protocol;

import fanying.client.android.retrofit.http.Body;
import fanying.client.android.retrofit.http.POST;
import fanying.client.android.retrofit.http.Tag;

import dravidor.client.android.library.http.gpb.FYPB;

public interface WorkerHttpProtocol {
    @POST("/employee/saleList")
    FYPB.FY_CLIENT saleList(@Tag String tag, @Body FYPB.FY_CLIENT saleListParams);
}
