/*
 * A single-thread scheduled executor behind a lazily created singleton. Tasks run one at a time in
 * submission order, and delayed tasks run when they come due.
 */
package fanying.client.android.utils.executor;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 串行后台队列（单线程），支持延时执行。
 */
public class AsyncQueueExecutor extends ScheduledThreadPoolExecutor {

    private static class SingletonHolder {
        private static final AsyncQueueExecutor INSTANCE = new AsyncQueueExecutor();
    }

    public static AsyncQueueExecutor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AsyncQueueExecutor() {
        super(1, new NamedThreadFactory("AsyncQueueExecutor"));
    }

    public void executeDelayed(Runnable runnable, long delayMillis) {
        // The delay counts from this call. Tasks due at the same time run in the order they were
        // scheduled.
        schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }
}
