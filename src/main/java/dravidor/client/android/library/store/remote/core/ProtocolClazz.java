/*
 * Kept at runtime so it can be read by reflection from store methods; value names the interface
 * that holds the protocol method.
 */
package dravidor.client.android.library.store.remote.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The protocol interface whose same-named method a store method calls.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ProtocolClazz {
    Class<?> value();
}
