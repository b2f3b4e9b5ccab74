/*
 * A single worker thread with an unbounded FIFO queue behind a lazily created singleton, so
 * network tasks run one after another in submission order.
 */
package fanying.client.android.utils.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 串行后台队列（单线程）：网络请求。
 */
public class AsyncQueueExecutorWithHttp extends ThreadPoolExecutor {

    private static class SingletonHolder {
        private static final AsyncQueueExecutorWithHttp INSTANCE = new AsyncQueueExecutorWithHttp();
    }

    public static AsyncQueueExecutorWithHttp getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AsyncQueueExecutorWithHttp() {
        super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory("AsyncQueueExecutorWithHttp"));
    }

    /**
     * 丢弃还没开始的任务（退出登录时调用），正在执行的任务照常结束。
     */
    public void reset() {
        // Removed tasks are neither run nor cancelled, so a Future that submit returned for one of
        // them never completes.
        getQueue().clear();
    }
}
