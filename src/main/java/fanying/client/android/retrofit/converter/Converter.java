package fanying.client.android.retrofit.converter;

import java.lang.reflect.Type;

import fanying.client.android.retrofit.mime.TypedInput;
import fanying.client.android.retrofit.mime.TypedOutput;

/**
 * Turns a @Body argument into a request body and a response body into the method's return type.
 */
public interface Converter {
    Object fromBody(TypedInput body, Type type) throws ConversionException;

    TypedOutput toBody(Object object);
}
