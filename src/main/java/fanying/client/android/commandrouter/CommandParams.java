/*
 * Holds one routed link's raw string values together with the router's converters, keyed by target
 * class, and converts a value to the wanted type only when it is asked for.
 */
package fanying.client.android.commandrouter;

import java.util.Map;

/**
 * The parameters of a routed link, read as the type a command wants through the router's value
 * converters.
 */
public class CommandParams {
    private final Map<String, String> mValues;
    private final Map<Class<?>, CommandRouter.ValueConverter<?>> mConverters;

    /**
     * Package-private, so only the router package builds one; both maps are kept as given, not
     * copied.
     */
    CommandParams(Map<String, String> values, Map<Class<?>, CommandRouter.ValueConverter<?>> converters) {
        mValues = values;
        mConverters = converters;
    }

    /**
     * The value of {@code name} as {@code type}; null when it is absent, cannot be converted, or
     * no converter for the type was added.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String name, Class<T> type) {
        String value = mValues.get(name);
        // The lookup is by exact class, so asking for int.class finds nothing when only
        // Integer.class has a converter.
        CommandRouter.ValueConverter<?> converter = mConverters.get(type);
        if (value == null || converter == null) {
            return null;
        }
        // A RuntimeException from a converter, such as one caused by badly formed text, becomes
        // null instead of reaching the caller.
        try {
            return (T) converter.convert(value);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
