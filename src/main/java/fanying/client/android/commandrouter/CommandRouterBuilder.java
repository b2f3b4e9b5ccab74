package fanying.client.android.commandrouter;

import java.util.HashMap;
import java.util.Map;

import fanying.client.android.commandrouter.driver.UriDriver;

/**
 * Builds a {@link CommandRouter}: the driver that reads links, and the converters that turn
 * parameter text into the types commands ask for.
 */
public class CommandRouterBuilder {
    private UriDriver mDriver;
    private final Map<Class<?>, CommandRouter.ValueConverter<?>> mConverters = new HashMap<Class<?>, CommandRouter.ValueConverter<?>>();

    public CommandRouterBuilder setDriver(UriDriver driver) {
        mDriver = driver;
        return this;
    }

    /** String, int/Integer, long/Long, double/Double and boolean/Boolean parameters. */
    public CommandRouterBuilder addGeneralValueConverters() {
        CommandRouter.ValueConverter<String> string = new CommandRouter.ValueConverter<String>() {
            @Override
            public String convert(String value) {
                return value;
            }
        };
        CommandRouter.ValueConverter<Integer> integer = new CommandRouter.ValueConverter<Integer>() {
            @Override
            public Integer convert(String value) {
                return Integer.valueOf(value.trim());
            }
        };
        CommandRouter.ValueConverter<Long> longValue = new CommandRouter.ValueConverter<Long>() {
            @Override
            public Long convert(String value) {
                return Long.valueOf(value.trim());
            }
        };
        CommandRouter.ValueConverter<Double> doubleValue = new CommandRouter.ValueConverter<Double>() {
            @Override
            public Double convert(String value) {
                return Double.valueOf(value.trim());
            }
        };
        CommandRouter.ValueConverter<Boolean> bool = new CommandRouter.ValueConverter<Boolean>() {
            @Override
            public Boolean convert(String value) {
                String text = value.trim();
                if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
                    return Boolean.TRUE;
                }
                if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
                    return Boolean.FALSE;
                }
                throw new IllegalArgumentException("not a boolean: " + value);
            }
        };
        mConverters.put(String.class, string);
        mConverters.put(Integer.class, integer);
        mConverters.put(int.class, integer);
        mConverters.put(Long.class, longValue);
        mConverters.put(long.class, longValue);
        mConverters.put(Double.class, doubleValue);
        mConverters.put(double.class, doubleValue);
        mConverters.put(Boolean.class, bool);
        mConverters.put(boolean.class, bool);
        return this;
    }

    public CommandRouter build() {
        return new CommandRouter(mDriver, mConverters);
    }
}
