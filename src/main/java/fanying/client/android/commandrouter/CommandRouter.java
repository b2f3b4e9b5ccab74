package fanying.client.android.commandrouter;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import fanying.client.android.commandrouter.driver.UriDriver;

/**
 * Routes in-app links to the commands registered for them. Commands are registered app-wide by
 * link (query ignored); {@link #executeCommand(Context, String)} runs the one registered for the
 * link's command name and says whether the link was handled.
 */
public class CommandRouter {

    public interface Command {
        /** Returns true when the link was handled. */
        boolean execute(Context context, CommandParams params);
    }

    public interface ValueConverter<T> {
        /** Throws a RuntimeException when the text is not a value of the type. */
        T convert(String value);
    }

    private static final Map<String, Command> sCommands = new ConcurrentHashMap<String, Command>();
    private static final UriDriver sKeyDriver = new UriDriver();

    private final UriDriver mDriver;
    private final Map<Class<?>, ValueConverter<?>> mConverters;

    CommandRouter(UriDriver driver, Map<Class<?>, ValueConverter<?>> converters) {
        mDriver = driver;
        mConverters = new HashMap<Class<?>, ValueConverter<?>>(converters);
    }

    /** Registers {@code command} for every link whose command name is that of {@code link}. */
    public static void registerCommand(String link, Command command) {
        String name = sKeyDriver.getCommandName(link);
        if (name != null && command != null) {
            sCommands.put(name, command);
        }
    }

    public static void unregisterCommand(String link) {
        String name = sKeyDriver.getCommandName(link);
        if (name != null) {
            sCommands.remove(name);
        }
    }

    public boolean executeCommand(Context context, String url) {
        if (mDriver == null || TextUtils.isEmpty(url)) {
            return false;
        }
        String name = mDriver.getCommandName(url);
        Command command = name == null ? null : sCommands.get(name);
        if (command == null) {
            return false;
        }
        return command.execute(context, new CommandParams(mDriver.getParams(url), mConverters));
    }
}
