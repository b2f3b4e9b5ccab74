package fanying.client.android.retrofit.converter;

/**
 * A body could not be converted to or from an object.
 */
public class ConversionException extends Exception {
    public ConversionException(Throwable throwable) {
        super(throwable);
    }
}
