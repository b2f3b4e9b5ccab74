package dravidor.client.android.library.store.remote.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import dravidor.client.android.library.http.HttpProtocolFactory;

/**
 * The host group (business, login, statistics) a store method's request goes to.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ProtocolHost {
    HttpProtocolFactory.Host value();
}
