/*
 * Builds REST protocol proxies for three logical hosts, all sharing one OkHttp client (6 s
 * connect, 10 s read and write timeouts), one error handler and one User-Agent interceptor.
 * getProtocol uses the protobuf ProtoConverter and caches proxies per host, returning an existing
 * one of the requested class. The newJsonConverterProtocol variants use Gson and build a fresh
 * proxy on every call. Host URLs come from a static map filled by refreshHostCache, which runs at
 * construction and can be rerun; cached proxies keep their old endpoint until
 * clearHttpProtocolCache empties the cache. getClientInfo builds a protobuf CLIENT_INFO with app
 * and session details.
 */
package dravidor.client.android.library.http;

import android.text.TextUtils;

import fanying.client.android.retrofit.ErrorHandler;
import fanying.client.android.retrofit.RequestInterceptor;
import fanying.client.android.retrofit.RestAdapter;
import fanying.client.android.retrofit.RetrofitError;
import fanying.client.android.retrofit.client.Ok3Client;
import fanying.client.android.retrofit.converter.GsonConverter;
import fanying.client.android.support.GsonUtils;
import fanying.client.android.utils.DeviceUtils;
import fanying.client.android.utils.executor.AsyncExecutor;
import fanying.client.android.utils.executor.MainThreadExecutor;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.exception.HttpExceptionFilter;
import dravidor.client.android.library.exception.NoneHostAddressException;
import dravidor.client.android.library.http.gpb.FYPB;

public class HttpProtocolFactory {
    public static final String HOST_LOGIN_TEST_SERVER = "http://api-test.example/";
    public static final String HOST_STATISTICS_TEST_SERVER = "http://www.test.example:8087";

    public static final String HOST_LOGIN_RELEASE_SERVER = "http://api.example/";
    public static final String HOST_STATISTICS_RELEASE_SERVER = "http://stats.example";

    public enum FYPBType {
        Common,
        Login,
        GetSms,
    }

    public enum Converter {
        ProtoBuf,
        Json,
    }

    /**
     * Keys for both static maps; lookups fall back to Biz when a key has no host entry.
     */
    public enum Host {
        Statistics,
        Login,
        Biz,
    }

    private final OkHttpClient mOkHttpClient;
    private final Ok3Client mOkClient;

    /**
     * Per-host list of proxies already created; getProtocol scans it by interface class and
     * appends to it, and clearHttpProtocolCache empties it.
     */
    private static final Map<Host, List<Object>> mHttpProtocolCacheMap = new ConcurrentHashMap<>();
    /**
     * Written only by refreshHostCache, which replaces whole HostHolder entries rather than
     * editing them.
     */
    private static final Map<Host, HostHolder> mHttpHostMap = new ConcurrentHashMap<>();

    private final GsonConverter mGsonConverter;
    private final ProtoConverter mProtoConverter;

    /**
     * Endpoint data for one Host; only the host field is read when adapters are built.
     */
    private static class HostHolder {
        public String host;
        public String ipHost;
        public HostHolder(String host) {
            this.host = host;
        }

        public HostHolder(String host, String ipHost) {
            this.host = host;
            this.ipHost = ipHost;
        }
    }

    private static class SingletonHolder {
        public static final HttpProtocolFactory INSTANCE = new HttpProtocolFactory();
    }

    public static HttpProtocolFactory getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Every RetrofitError, whatever its cause, becomes the same code-0 load-failure HttpException,
     * so callers get no network detail from this path.
     */
    private ErrorHandler mErrorHandler = new ErrorHandler() {
        @Override
        public Throwable handleError(RetrofitError cause) {
            return HttpExceptionFilter.getInstance().getDefaultHttpException();
        }
    };

    private RequestInterceptor mRequestInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            // Built per request, giving a value shaped like Client-Android-<version>-<device
            // model>-<device name>.
            request.addHeader("User-Agent", "Client-Android-" + BaseApplication.VERSIONNAME
                    + "-" + DeviceUtils.getDeviceModel() + "-" + DeviceUtils.getDeviceName());
        }
    };

    private HttpProtocolFactory(){
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient().newBuilder();
        // All three timeouts apply to every proxy, because every adapter shares this one client
        // via mOkClient.
        okHttpClientBuilder.connectTimeout(6000, TimeUnit.MILLISECONDS)
                        .readTimeout(10000, TimeUnit.MILLISECONDS)
                        .writeTimeout(10000, TimeUnit.MILLISECONDS);
        mOkHttpClient = okHttpClientBuilder.build();
        mOkClient = new Ok3Client(mOkHttpClient);
        mGsonConverter = new GsonConverter(GsonUtils.getInstance().getGson());
        mProtoConverter = new ProtoConverter();

        // Runs last in the constructor so the host map is filled before any caller can reach the
        // singleton through getInstance.
        refreshHostCache();
    }

    /**
     * Overwrites all three entries and reads BaseApplication.HOST_BIZ at call time, so rerunning
     * picks up a changed value; proxies already cached by getProtocol still point at the old
     * endpoint until clearHttpProtocolCache is called.
     */
    public void refreshHostCache() {
        mHttpHostMap.put(Host.Statistics, new HostHolder(HttpProtocolFactory.HOST_STATISTICS_RELEASE_SERVER));
        mHttpHostMap.put(Host.Login, new HostHolder(HttpProtocolFactory.HOST_LOGIN_RELEASE_SERVER));
        mHttpHostMap.put(Host.Biz, new HostHolder(BaseApplication.HOST_BIZ));
    }

    public OkHttpClient getOkHttpClient(){
        return mOkHttpClient;
    }


    /**
     * Drops cached proxies for every host, so the next getProtocol call builds new ones against
     * the current host map.
     */
    public void clearHttpProtocolCache() {
        mHttpProtocolCacheMap.clear();
    }

    @SuppressWarnings("unchecked")
    public <T> T getProtocol(Host host, Class<T> protocolCls) {
        T protocol;

        // The first request for a host creates its list; later calls return the first cached
        // object that is an instance of the requested interface.
        if(!mHttpProtocolCacheMap.containsKey(host)){
            mHttpProtocolCacheMap.put(host, new CopyOnWriteArrayList<Object>());
        } else {
            List<Object> httpProtocolCaches = mHttpProtocolCacheMap.get(host);
            for(Object cache: httpProtocolCaches){
                if(protocolCls.isInstance(cache)){
                    protocol = (T)cache;

                    return protocol;
                }
            }
        }
        // Same lookup as the JSON variant: the host's own entry, else the Biz entry.
        HostHolder hostHolder;
        if (mHttpHostMap.containsKey(host)) {
            hostHolder = mHttpHostMap.get(host);
        } else {
            hostHolder = mHttpHostMap.get(Host.Biz);
        }

        // An empty or null base URL fails fast with NoneHostAddressException instead of building
        // an adapter without an endpoint.
        if (TextUtils.isEmpty(hostHolder.host)) {
            throw new NoneHostAddressException("no host address");
        }

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(hostHolder.host)
                .setClient(mOkClient)
                .setExecutors(AsyncExecutor.getInstance(), MainThreadExecutor.getInstance())
                .setErrorHandler(mErrorHandler)
                .setConverter(mProtoConverter)
                .setRequestInterceptor(mRequestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();

        // Retrofit-style proxy whose method calls go through the shared client, the protobuf
        // converter and the interceptor set above.
        protocol = adapter.create(protocolCls);

        // Appended so a later call with the same host and class returns this proxy instead of
        // building another; the list was created above if it was missing.
        mHttpProtocolCacheMap.get(host).add(protocol);

        return protocol;
    }

    @SuppressWarnings("unchecked")
    public <T> T newJsonConverterProtocol(Host host, Class<T> protocolCls){
        T protocol;
        HostHolder hostHolder;
        if (mHttpHostMap.containsKey(host)) {
            hostHolder = mHttpHostMap.get(host);
        } else {
            hostHolder = mHttpHostMap.get(Host.Biz);
        }

        if (TextUtils.isEmpty(hostHolder.host)) {
            throw new NoneHostAddressException("no host address");
        }

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(hostHolder.host)
                .setClient(mOkClient)
                .setExecutors(AsyncExecutor.getInstance(), MainThreadExecutor.getInstance())
                .setErrorHandler(mErrorHandler)
                .setConverter(mGsonConverter)
                .setRequestInterceptor(mRequestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        protocol = adapter.create(protocolCls);

        return protocol;
    }

    @SuppressWarnings("unchecked")
    public <T> T newJsonConverterProtocol(String host, Class<T> protocolCls){
        T protocol;

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(host)
                .setClient(mOkClient)
                .setExecutors(AsyncExecutor.getInstance(), MainThreadExecutor.getInstance())
                .setErrorHandler(mErrorHandler)
                .setConverter(mGsonConverter)
                .setRequestInterceptor(mRequestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        protocol = adapter.create(protocolCls);

        return protocol;
    }

    /**
     * Cancellation goes through the one shared Ok3Client, so a tag can match requests made through
     * any proxy this factory built.
     */
    public void cancelRequest(String tag){
        mOkClient.cancel(tag);
    }

    public FYPB.CLIENT_INFO getClientInfo(String sessionId){
        // Uses 0 as the seq value.
        return getClientInfo(0, sessionId);
    }

    public FYPB.CLIENT_INFO getClientInfo(int cmd, String sessionId){
        FYPB.CLIENT_INFO.Builder clientInfo = FYPB.CLIENT_INFO.newBuilder();
        // Null or empty session ids fall back to the current time in milliseconds as a decimal
        // string, so a session id is always set.
        clientInfo.setSessionId(TextUtils.isEmpty(sessionId) ? String.valueOf(System.currentTimeMillis()) : sessionId);
        clientInfo.setSeq(cmd);
        clientInfo.setAppVer(BaseApplication.VERSIONCODE);
        clientInfo.setPlat(1);
        clientInfo.setLanguage(2);
        clientInfo.setAppId(BaseApplication.YOUET_APPID);
        return clientInfo.build();
    }
}
