/*
 * Declares business-level remote calls as annotated interface methods, each naming
 * BusinessHttpProtocol through @ProtocolClazz and declaring ClientException. Every method takes a
 * String marked @ProtocolTag as its first argument. Its other arguments carry the field names
 * given in @ProtocolParam. Most methods also pin HttpProtocolFactory.Host.Login as the host, but
 * the two advertisement calls declare none.
 */
package dravidor.client.android.library.store.remote;

import fanying.client.android.exception.ClientException;

import dravidor.client.android.library.bean.AdListBean;
import dravidor.client.android.library.bean.CheckVersionBean;
import dravidor.client.android.library.bean.ConfigureBean;
import dravidor.client.android.library.bean.GetUploadTokenBean;
import dravidor.client.android.library.bean.GetVerifyCodeBean;
import dravidor.client.android.library.http.HttpProtocolFactory;
import dravidor.client.android.library.http.bean.VerifyCodeBean;
import dravidor.client.android.library.http.protocol.BusinessHttpProtocol;
import dravidor.client.android.library.store.remote.core.GetSmsReq;
import dravidor.client.android.library.store.remote.core.ProtocolClazz;
import dravidor.client.android.library.store.remote.core.ProtocolGetSmsReqParam;
import dravidor.client.android.library.store.remote.core.ProtocolHost;
import dravidor.client.android.library.store.remote.core.ProtocolParam;
import dravidor.client.android.library.store.remote.core.ProtocolTag;
import dravidor.client.android.library.store.remote.core.ProtocolType;

public interface HttpBusinessStore {
    
    @ProtocolClazz(BusinessHttpProtocol.class)
    @ProtocolHost(HttpProtocolFactory.Host.Login)
    @ProtocolType(HttpProtocolFactory.FYPBType.GetSms)
    GetVerifyCodeBean getVerifyCode(@ProtocolTag String tag, @ProtocolGetSmsReqParam GetSmsReq getSmsReq) throws ClientException;
    
    /**
     * Returns a boxed Boolean, unlike the primitive boolean results declared in HttpUserStore;
     * type and account go out under exactly those field names.
     */
    @ProtocolClazz(BusinessHttpProtocol.class)
    @ProtocolHost(HttpProtocolFactory.Host.Login)
    Boolean getEmailVerifyCode(@ProtocolTag String tag, @ProtocolParam(name = "type") int type, @ProtocolParam(name = "account") String account) throws ClientException;
    
    @ProtocolClazz(BusinessHttpProtocol.class)
    @ProtocolHost(HttpProtocolFactory.Host.Login)
    VerifyCodeBean getGraphicsVerifyCode(@ProtocolTag String tag, @ProtocolParam(name = "account") String account) throws ClientException;
    
    @ProtocolClazz(BusinessHttpProtocol.class)
    AdListBean getAdvertiseList(@ProtocolTag String tag, @ProtocolParam(name = "type") int type) throws ClientException;
    
    @ProtocolClazz(BusinessHttpProtocol.class)
    AdListBean getAdvertising(@ProtocolTag String tag, @ProtocolParam(name = "type") int type) throws ClientException;
    
    @ProtocolClazz(BusinessHttpProtocol.class)
    @ProtocolHost(HttpProtocolFactory.Host.Login)
    ConfigureBean getConfigure(@ProtocolTag String tag, @ProtocolParam(name = "dpi") String dpi) throws ClientException;
    
    @ProtocolClazz(BusinessHttpProtocol.class)
    @ProtocolHost(HttpProtocolFactory.Host.Login)
    CheckVersionBean checkVersion(@ProtocolTag String tag) throws ClientException;
    
    /**
     * type and serviceType are both int, so swapping the two arguments still compiles and sends
     * each value under the other's field name.
     */
    @ProtocolClazz(BusinessHttpProtocol.class)
    @ProtocolHost(HttpProtocolFactory.Host.Login)
    GetUploadTokenBean getUploadToken(@ProtocolTag String tag, @ProtocolParam(name = "type") int type, @ProtocolParam(name = "serviceType") int serviceType) throws ClientException;
}
