/*
 * Declares POST calls for login, logout, password reset and change, user info and update, push
 * token updates and the user's store list. Each method sends one FYPB.FY_CLIENT body and returns
 * an FYPB.FY_CLIENT response. Calls without their own inputs still pass a body, named noParams.
 */
package dravidor.client.android.library.http.protocol;

import fanying.client.android.retrofit.http.Body;
import fanying.client.android.retrofit.http.POST;
import fanying.client.android.retrofit.http.Tag;

import dravidor.client.android.library.http.gpb.FYPB;

public interface UserHttpProtocol {

    /**
     * Uses the same /login/getVerifyCode path as BusinessHttpProtocol.getGraphicsVerifyCode.
     */
    @POST("/login/getVerifyCode")
    FYPB.FY_CLIENT getVerifyCode(@Tag String tag, @Body FYPB.FY_CLIENT verifyCodeParams);

    @POST("/login/login")
    FYPB.FY_CLIENT login(@Tag String tag, @Body FYPB.FY_CLIENT loginParams);

    @POST("/login/logout")
    FYPB.FY_CLIENT logout(@Tag String tag, @Body FYPB.FY_CLIENT noParams);

    @POST("/login/resetPassword")
    FYPB.FY_CLIENT resetPassword(@Tag String tag, @Body FYPB.FY_CLIENT resetPasswordParams);

    @POST("/user/info")
    FYPB.FY_CLIENT getUserInfo(@Tag String tag, @Body FYPB.FY_CLIENT noParams);

    @POST("/user/update")
    FYPB.FY_CLIENT update(@Tag String tag, @Body FYPB.FY_CLIENT updateParams);

    @POST("/user/updatePassword")
    FYPB.FY_CLIENT updatePassword(@Tag String tag, @Body FYPB.FY_CLIENT updatePasswordParams);

    @POST("/user/updateToken")
    FYPB.FY_CLIENT updatePushToken(@Body FYPB.FY_CLIENT updateTokenParams);

    @POST("/user/storeList")
    FYPB.FY_CLIENT userStoreList(@Tag String tag, @Body FYPB.FY_CLIENT noParams);
}
