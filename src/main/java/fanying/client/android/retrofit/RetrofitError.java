package fanying.client.android.retrofit;

/**
 * A call failed: the network (cause is the IOException), an HTTP status outside 2xx (no cause),
 * or converting the body (cause is the ConversionException).
 */
public class RetrofitError extends RuntimeException {
    RetrofitError(String message, Throwable cause) {
        super(message, cause);
    }
}
