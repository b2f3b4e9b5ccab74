/*
 * A method annotation kept at runtime, whose value is one of HttpProtocolFactory's FYPBType
 * constants and is read by reflection to choose the request to build.
 */
package dravidor.client.android.library.store.remote.core;

import dravidor.client.android.library.http.HttpProtocolFactory;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Which FYPB request a store method builds (Common when absent).
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ProtocolType {
    HttpProtocolFactory.FYPBType value();
}
