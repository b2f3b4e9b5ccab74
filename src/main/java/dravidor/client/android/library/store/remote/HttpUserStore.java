/*
 * Declares account and session remote calls bound to UserHttpProtocol. getVerifyCode, login,
 * logout and resetPassword pin HttpProtocolFactory.Host.Login, and the remaining four declare no
 * host. Each method passes a @ProtocolTag string first and declares ClientException.
 */
package dravidor.client.android.library.store.remote;

import fanying.client.android.exception.ClientException;

import org.json.JSONObject;

import dravidor.client.android.library.bean.LoginBean;
import dravidor.client.android.library.bean.StoreListBean;
import dravidor.client.android.library.bean.UserInfoBean;
import dravidor.client.android.library.http.HttpProtocolFactory;
import dravidor.client.android.library.http.bean.VerifyCodeBean;
import dravidor.client.android.library.http.protocol.UserHttpProtocol;
import dravidor.client.android.library.store.remote.core.LoginReq;
import dravidor.client.android.library.store.remote.core.ProtocolClazz;
import dravidor.client.android.library.store.remote.core.ProtocolHost;
import dravidor.client.android.library.store.remote.core.ProtocolLoginReqParam;
import dravidor.client.android.library.store.remote.core.ProtocolParam;
import dravidor.client.android.library.store.remote.core.ProtocolTag;
import dravidor.client.android.library.store.remote.core.ProtocolType;

public interface HttpUserStore {
    
    /**
     * Sends a plain mobile field and returns VerifyCodeBean. HttpBusinessStore.getVerifyCode
     * instead sends a GetSmsReq under FYPBType.GetSms and returns GetVerifyCodeBean.
     */
    @ProtocolClazz(UserHttpProtocol.class)
    @ProtocolHost(HttpProtocolFactory.Host.Login)
    VerifyCodeBean getVerifyCode(@ProtocolTag String tag, @ProtocolParam(name = "mobile") String mobile) throws ClientException;
    
    @ProtocolClazz(UserHttpProtocol.class)
    @ProtocolHost(HttpProtocolFactory.Host.Login)
    @ProtocolType(HttpProtocolFactory.FYPBType.Login)
    LoginBean login(@ProtocolTag String tag, @ProtocolLoginReqParam LoginReq loginReq,
            @ProtocolParam(name = "loginType") int loginType,
            @ProtocolParam(name = "sysVer") String sysVer,
            @ProtocolParam(name = "sysMac") String sysMac,
            @ProtocolParam(name = "sysModel") String sysModel,
            @ProtocolParam(name = "deviceMac") String deviceMac,
            @ProtocolParam(name = "deviceInfo") JSONObject deviceInfo,
            @ProtocolParam(name = "verifyCode") String verifyCode) throws ClientException;
    
    @ProtocolClazz(UserHttpProtocol.class)
    @ProtocolHost(HttpProtocolFactory.Host.Login)
    boolean logout(@ProtocolTag String tag) throws ClientException;
    
    /**
     * mobile, password and smsCode are all Strings, so argument order alone ties each value to its
     * field name.
     */
    @ProtocolClazz(UserHttpProtocol.class)
    @ProtocolHost(HttpProtocolFactory.Host.Login)
    boolean resetPassword(@ProtocolTag String tag, @ProtocolParam(name = "mobile") String mobile, @ProtocolParam(name = "password") String password,  @ProtocolParam(name = "smsCode") String smsCode) throws ClientException;

    @ProtocolClazz(UserHttpProtocol.class)
    StoreListBean userStoreList(@ProtocolTag String tag) throws ClientException;

    @ProtocolClazz(UserHttpProtocol.class)
    boolean updatePassword(@ProtocolTag String tag, @ProtocolParam(name = "oldPassword") String oldPassword, @ProtocolParam(name = "newPassword") String newPassword) throws ClientException;

    @ProtocolClazz(UserHttpProtocol.class)
    UserInfoBean getUserInfo(@ProtocolTag String tag, @ProtocolParam(name = "uid") long uid) throws ClientException;

    @ProtocolClazz(UserHttpProtocol.class)
    boolean updatePushToken(@ProtocolTag String tag, @ProtocolParam(name = "token") String token,
                            @ProtocolParam(name = "type") int type
                           ) throws ClientException;
}
