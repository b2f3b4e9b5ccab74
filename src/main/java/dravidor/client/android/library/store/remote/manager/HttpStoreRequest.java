package dravidor.client.android.library.store.remote.manager;

import java.util.HashMap;
import java.util.Map;

import dravidor.client.android.library.http.HttpProtocolFactory;
import dravidor.client.android.library.store.remote.core.CheckSmsReq;
import dravidor.client.android.library.store.remote.core.GetSmsReq;
import dravidor.client.android.library.store.remote.core.LoginReq;
import dravidor.client.android.library.store.remote.core.RegisterReq;

/**
 * One store call as HttpStoreManager reads it from the method's and parameters' annotations:
 * protocol interface and method, host, envelope, converter, tag and the parameters.
 */
class HttpStoreRequest {

    Class<?> clazz;
    HttpProtocolFactory.Host host;
    HttpProtocolFactory.Converter converter;
    HttpProtocolFactory.FYPBType fypbType;
    String methodName;
    String tag;
    String bodyParams;
    Map<String, Object> protobufParams = new HashMap<String, Object>();
    LoginReq loginReq;
    RegisterReq registerReq;
    GetSmsReq getSmsReq;
    CheckSmsReq checkSmsReq;
}
