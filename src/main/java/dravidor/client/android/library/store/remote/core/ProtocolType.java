package dravidor.client.android.library.store.remote.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import dravidor.client.android.library.http.HttpProtocolFactory;

/**
 * The protobuf envelope of a store method's request: common, login or get-SMS.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ProtocolType {
    HttpProtocolFactory.FYPBType value();
}
