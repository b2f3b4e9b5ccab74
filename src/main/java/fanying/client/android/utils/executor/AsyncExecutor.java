/*
 * One shared fixed-size pool for background tasks that run in parallel. Its instance is created on
 * the first getInstance call.
 */
package fanying.client.android.utils.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 通用后台线程池（并发执行）。
 */
public class AsyncExecutor extends ThreadPoolExecutor {

    /**
     * Twice the core count, held between 2 and 8: 1 core gives 2, 2 cores give 4 and 6 cores give
     * 8.
     */
    private static final int POOL_SIZE = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() * 2, 8));

    private static class SingletonHolder {
        private static final AsyncExecutor INSTANCE = new AsyncExecutor();
    }

    public static AsyncExecutor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AsyncExecutor() {
        // Core size equals maximum size and the queue is unbounded, so at most POOL_SIZE tasks run
        // at once and the rest wait in order.
        super(POOL_SIZE, POOL_SIZE, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory("AsyncExecutor"));
        // Core threads also end after 60 idle seconds and are created again when needed.
        allowCoreThreadTimeOut(true);
    }
}
