package fanying.client.android.retrofit;

/**
 * Called for every request before it is sent.
 */
public interface RequestInterceptor {
    void intercept(RequestFacade request);

    interface RequestFacade {
        void addHeader(String name, String value);
    }
}
