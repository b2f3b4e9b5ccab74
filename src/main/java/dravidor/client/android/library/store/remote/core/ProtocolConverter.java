package dravidor.client.android.library.store.remote.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import dravidor.client.android.library.http.HttpProtocolFactory;

/**
 * How a store method's request body is converted: protobuf or JSON.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ProtocolConverter {
    HttpProtocolFactory.Converter value();
}
