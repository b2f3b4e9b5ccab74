/*
 * Declares Retrofit-style POST calls for advertising, configuration, the upload token, version
 * checks and verification codes. Each method sends one FYPB.FY_CLIENT body and returns an
 * FYPB.FY_CLIENT response. All methods except getUploadToken also take a @Tag string.
 */
package dravidor.client.android.library.http.protocol;

import fanying.client.android.retrofit.http.Body;
import fanying.client.android.retrofit.http.POST;
import fanying.client.android.retrofit.http.Tag;

import dravidor.client.android.library.http.gpb.FYPB;

public interface BusinessHttpProtocol {

    @POST("/system/advertiseList")
    FYPB.FY_CLIENT getAdvertiseList(@Tag String tag, @Body FYPB.FY_CLIENT advertiseParams);

    @POST("/system/GetAdvertising")
    FYPB.FY_CLIENT getAdvertising(@Tag String tag, @Body FYPB.FY_CLIENT advertiseParams);

    @POST("/login/getConfigure")
    FYPB.FY_CLIENT getConfigure(@Tag String tag, @Body FYPB.FY_CLIENT configureParams);

    //获取上传的认证
    @POST("/upload/getToken")
    FYPB.FY_CLIENT getUploadToken(@Body FYPB.FY_CLIENT noParams);

    @POST("/system/checkVersion")
    FYPB.FY_CLIENT checkVersion(@Tag String tag, @Body FYPB.FY_CLIENT version);

    /**
     * Posts to the same /login/getVerifyCode path as UserHttpProtocol.getVerifyCode, so the two
     * methods reach one endpoint.
     */
    @POST("/login/getVerifyCode")
    FYPB.FY_CLIENT getGraphicsVerifyCode(@Tag String tag, @Body FYPB.FY_CLIENT verifyCodeParams);

    @POST("/login/getEmailCode")
    FYPB.FY_CLIENT getEmailVerifyCode(@Tag String tag, @Body FYPB.FY_CLIENT verifyCodeParams);

    /**
     * Despite its name, this method posts to /login/getSmsCode, not to the /login/getVerifyCode
     * path that getGraphicsVerifyCode uses.
     */
    @POST("/login/getSmsCode")
    FYPB.FY_CLIENT getVerifyCode(@Tag String tag,@Body FYPB.FY_CLIENT sendVerifyCodeParams);

    @POST("/login/checkSmsCode")
    FYPB.FY_CLIENT checkVerifyCode(@Tag String tag,@Body FYPB.FY_CLIENT checkVerifyCode);
}
