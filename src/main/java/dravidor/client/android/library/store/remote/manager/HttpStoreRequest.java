/*
 * Collects in plain fields everything one store method call sends, so the sending code reads one
 * object instead of the annotations again. host, converter and fypbType stay null until they are
 * set.
 */
package dravidor.client.android.library.store.remote.manager;

import java.util.HashMap;
import java.util.Map;

import dravidor.client.android.library.http.HttpProtocolFactory;
import dravidor.client.android.library.store.remote.core.CheckSmsReq;
import dravidor.client.android.library.store.remote.core.GetSmsReq;
import dravidor.client.android.library.store.remote.core.LoginReq;
import dravidor.client.android.library.store.remote.core.RegisterReq;

/**
 * What one store method call sends, read from the method's Protocol* annotations and its
 * arguments. HttpStoreManager fills in the host, converter and type defaults.
 */
class HttpStoreRequest {
    Class<?> clazz;
    HttpProtocolFactory.Host host;
    HttpProtocolFactory.Converter converter;
    HttpProtocolFactory.FYPBType fypbType;
    String methodName;
    String tag;
    String bodyParams;
    /**
     * Starts empty, so values can be added without a null check.
     */
    Map<String, Object> protobufParams = new HashMap<>();
    LoginReq loginReq;
    RegisterReq registerReq;
    GetSmsReq getSmsReq;
    CheckSmsReq checkSmsReq;
}
