/*
 * Kept at runtime and read by reflection; when the protocol method is looked up, value replaces
 * the store method's own name.
 */
package dravidor.client.android.library.store.remote.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The protocol method name, when it differs from the store method name.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ProtocolMethod {
    String value();
}
