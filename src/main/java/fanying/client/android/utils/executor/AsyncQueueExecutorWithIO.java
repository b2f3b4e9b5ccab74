/*
 * A single worker thread with an unbounded FIFO queue behind a lazily created singleton, so file
 * tasks run strictly one after another.
 */
package fanying.client.android.utils.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 串行后台队列（单线程）：文件读写。
 */
public class AsyncQueueExecutorWithIO extends ThreadPoolExecutor {

    private static class SingletonHolder {
        /**
         * The holder class is loaded on the first getInstance call, which creates the instance
         * exactly once without explicit locking.
         */
        private static final AsyncQueueExecutorWithIO INSTANCE = new AsyncQueueExecutorWithIO();
    }

    public static AsyncQueueExecutorWithIO getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AsyncQueueExecutorWithIO() {
        super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory("AsyncQueueExecutorWithIO"));
    }
}
