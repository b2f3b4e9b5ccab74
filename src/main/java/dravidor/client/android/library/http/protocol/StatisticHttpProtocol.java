/*
 * Declares three statistics POST calls, for hotel, goods and project sales. Each takes a @Tag
 * string and an FYPB.FY_CLIENT body, and returns an FYPB.FY_CLIENT response.
 */
package dravidor.client.android.library.http.protocol;

import fanying.client.android.retrofit.http.Body;
import fanying.client.android.retrofit.http.POST;
import fanying.client.android.retrofit.http.Tag;

import dravidor.client.android.library.http.gpb.FYPB;

public interface StatisticHttpProtocol {
    @POST("/statistic/hotelSale")
    FYPB.FY_CLIENT statisticHotelSale(@Tag String tag, @Body FYPB.FY_CLIENT statisticParams);

    @POST("/statistic/goodsSale")
    FYPB.FY_CLIENT statisticGoodsSale(@Tag String tag, @Body FYPB.FY_CLIENT statisticParams);

    /**
     * The _1_1 suffix makes this a different endpoint from the /statistic/projectSale path used by
     * ManageHttpProtocol.projectSale.
     */
    @POST("/statistic/projectSale_1_1")
    FYPB.FY_CLIENT statisticProjectSale(@Tag String tag, @Body FYPB.FY_CLIENT statisticParams);
}
