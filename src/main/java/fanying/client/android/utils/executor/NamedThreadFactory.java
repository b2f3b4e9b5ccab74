/*
 * Creates threads named with a prefix and a counter, and marks every one as a daemon.
 */
package fanying.client.android.utils.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 给后台线程起名字的 ThreadFactory（后台线程设为守护线程，不阻止进程退出）。
 */
class NamedThreadFactory implements ThreadFactory {

    private final String mName;
    /**
     * Starts at 1, so the first thread is named "AsyncExecutor-1". The counter is atomic because a
     * pool may create threads from several threads at once.
     */
    private final AtomicInteger mCount = new AtomicInteger(1);

    NamedThreadFactory(String name) {
        mName = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, mName + "-" + mCount.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
