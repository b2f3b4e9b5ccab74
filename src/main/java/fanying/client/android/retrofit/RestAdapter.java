package fanying.client.android.retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Executor;

import fanying.client.android.retrofit.client.Ok3Client;
import fanying.client.android.retrofit.converter.ConversionException;
import fanying.client.android.retrofit.converter.Converter;
import fanying.client.android.retrofit.http.Body;
import fanying.client.android.retrofit.http.POST;
import fanying.client.android.retrofit.http.Tag;
import fanying.client.android.retrofit.mime.TypedByteArray;
import fanying.client.android.retrofit.mime.TypedOutput;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;

/**
 * Makes protocol interfaces callable: every {@link POST} method of the interface handed to
 * {@link #create(Class)} posts its converted {@link Body} argument to the endpoint plus the
 * method's path, tagged with its {@link Tag} argument, and returns the converted response.
 * Calls are synchronous and run on the calling thread. A failure goes to the error handler and
 * the throwable it returns is thrown.
 */
public class RestAdapter {

    public enum LogLevel {
        NONE,
    }

    private final String mEndpoint;
    private final Ok3Client mClient;
    private final Converter mConverter;
    private final RequestInterceptor mRequestInterceptor;
    private final ErrorHandler mErrorHandler;

    private RestAdapter(Builder builder) {
        mEndpoint = builder.mEndpoint;
        mClient = builder.mClient;
        mConverter = builder.mConverter;
        mRequestInterceptor = builder.mRequestInterceptor;
        mErrorHandler = builder.mErrorHandler;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException(service.getName() + " is not an interface");
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] { service },
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        return invokeRequest(method, args);
                    }
                });
    }

    private Object invokeRequest(Method method, Object[] args) throws Throwable {
        POST post = method.getAnnotation(POST.class);
        if (post == null) {
            throw new IllegalArgumentException(method.getName() + " has no @POST");
        }
        Object body = null;
        String tag = null;
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        for (int i = 0; i < parameterAnnotations.length; i++) {
            for (Annotation annotation : parameterAnnotations[i]) {
                if (annotation.annotationType() == Body.class) {
                    body = args[i];
                } else if (annotation.annotationType() == Tag.class) {
                    tag = (String) args[i];
                }
            }
        }

        String url = mEndpoint.endsWith("/")
                ? mEndpoint.substring(0, mEndpoint.length() - 1) + post.value()
                : mEndpoint + post.value();
        final Request.Builder request = new Request.Builder().url(url);
        if (tag != null) {
            request.tag(tag);
        }
        if (mRequestInterceptor != null) {
            mRequestInterceptor.intercept(new RequestInterceptor.RequestFacade() {
                @Override
                public void addHeader(String name, String value) {
                    request.addHeader(name, value);
                }
            });
        }
        request.post(body == null ? RequestBody.create(null, new byte[0]) : toRequestBody(mConverter.toBody(body)));

        TypedByteArray responseBody;
        Response response = null;
        try {
            response = mClient.execute(request.build());
            ResponseBody rawBody = response.body();
            MediaType contentType = rawBody == null ? null : rawBody.contentType();
            responseBody = new TypedByteArray(contentType == null ? null : contentType.toString(),
                    rawBody == null ? new byte[0] : rawBody.bytes());
        } catch (IOException e) {
            throw handleError(new RetrofitError("POST " + url + " failed: " + e, e));
        } finally {
            if (response != null) {
                response.close();
            }
        }
        if (!response.isSuccessful()) {
            throw handleError(new RetrofitError("POST " + url + ": HTTP " + response.code()
                    + " " + response.message(), null));
        }
        try {
            return mConverter.fromBody(responseBody, method.getGenericReturnType());
        } catch (ConversionException e) {
            throw handleError(new RetrofitError("POST " + url + ": bad response body", e));
        }
    }

    private Throwable handleError(RetrofitError error) {
        if (mErrorHandler == null) {
            return error;
        }
        Throwable throwable = mErrorHandler.handleError(error);
        return throwable == null ? error : throwable;
    }

    private static RequestBody toRequestBody(final TypedOutput output) {
        final MediaType mediaType = output.mimeType() == null ? null : MediaType.parse(output.mimeType());
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                return output.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                output.writeTo(sink.outputStream());
            }
        };
    }

    public static class Builder {
        private String mEndpoint;
        private Ok3Client mClient;
        private Converter mConverter;
        private RequestInterceptor mRequestInterceptor;
        private ErrorHandler mErrorHandler;

        public Builder setEndpoint(String endpoint) {
            mEndpoint = endpoint;
            return this;
        }

        public Builder setClient(Ok3Client client) {
            mClient = client;
            return this;
        }

        /**
         * Calls are synchronous and run on the caller's thread, so neither executor is used.
         */
        public Builder setExecutors(Executor httpExecutor, Executor callbackExecutor) {
            return this;
        }

        public Builder setConverter(Converter converter) {
            mConverter = converter;
            return this;
        }

        public Builder setRequestInterceptor(RequestInterceptor requestInterceptor) {
            mRequestInterceptor = requestInterceptor;
            return this;
        }

        public Builder setErrorHandler(ErrorHandler errorHandler) {
            mErrorHandler = errorHandler;
            return this;
        }

        /**
         * Nothing is logged at {@link LogLevel#NONE}, the only level.
         */
        public Builder setLogLevel(LogLevel logLevel) {
            return this;
        }

        public RestAdapter build() {
            if (mEndpoint == null || mClient == null || mConverter == null) {
                throw new IllegalStateException("endpoint, client and converter are required");
            }
            return new RestAdapter(this);
        }
    }
}
