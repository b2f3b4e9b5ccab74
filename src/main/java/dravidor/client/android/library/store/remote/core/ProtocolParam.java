/*
 * Kept at runtime, so each argument's name and filter flag can be read by reflection when the
 * params are built.
 */
package dravidor.client.android.library.store.remote.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One named value of the JSON params a common request carries.
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface ProtocolParam {
    /**
     * The key that the argument's value is put under.
     */
    String name();

    /** Leave out numeric values that are zero or negative. */
    boolean autoFilter() default false;
}
