package fanying.client.android.retrofit;

/**
 * Turns a failed call into the throwable the protocol method throws.
 */
public interface ErrorHandler {
    Throwable handleError(RetrofitError cause);
}
