/*
 * Declares sale POST calls for the index, statistics and four preview views. Each takes a @Tag
 * string and an FYPB.FY_CLIENT body, and returns an FYPB.FY_CLIENT response.
 */
package dravidor.client.android.library.http.protocol;

import fanying.client.android.retrofit.http.Body;
import fanying.client.android.retrofit.http.POST;
import fanying.client.android.retrofit.http.Tag;

import dravidor.client.android.library.http.gpb.FYPB;

public interface StoreHttpProtocol {
    @POST("/sale/index")
    FYPB.FY_CLIENT saleIndex(@Tag String tag, @Body FYPB.FY_CLIENT saleIndexParams);

    @POST("/sale/statistics")
    FYPB.FY_CLIENT saleStatistics(@Tag String tag, @Body FYPB.FY_CLIENT saleStatisticsParams);

    /**
     * This method and the three preview calls after it take a body named saleStatisticsParams,
     * like saleStatistics, yet each posts to its own /sale path.
     */
    @POST("/sale/guestPreview")
    FYPB.FY_CLIENT saleGuestPreview(@Tag String tag, @Body FYPB.FY_CLIENT saleStatisticsParams);

    @POST("/sale/prestorePreview")
    FYPB.FY_CLIENT salePreStorePreview(@Tag String tag, @Body FYPB.FY_CLIENT saleStatisticsParams);

    @POST("/sale/cashPreview")
    FYPB.FY_CLIENT saleCashPreview(@Tag String tag, @Body FYPB.FY_CLIENT saleStatisticsParams);

    @POST("/sale/salePreview")
    FYPB.FY_CLIENT saleSalePreview(@Tag String tag, @Body FYPB.FY_CLIENT saleStatisticsParams);
}
