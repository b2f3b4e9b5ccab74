/*
 * An Executor that posts Runnables to a Handler on the main Looper. The Handler is created lazily
 * and shared through the singleton.
 */
package fanying.client.android.utils.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * 把任务投递到主线程（主 Looper）执行。
 */
public class MainThreadExecutor implements Executor {

    /**
     * Read and replaced only inside the synchronized getHandler. It stays null until the first
     * post.
     */
    private Handler mHandler;

    private static class SingletonHolder {
        private static final MainThreadExecutor INSTANCE = new MainThreadExecutor();
    }

    public static MainThreadExecutor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private MainThreadExecutor() {
    }

    private synchronized Handler getHandler() {
        Looper mainLooper = Looper.getMainLooper();
        // The Handler is rebuilt whenever the main Looper is no longer the one it was bound to, so
        // posts always reach the current main Looper.
        if (mHandler == null || mHandler.getLooper() != mainLooper) {
            mHandler = new Handler(mainLooper);
        }
        return mHandler;
    }

    @Override
    public void execute(Runnable runnable) {
        // Even a call made on the main thread runs the Runnable later, never inline.
        getHandler().post(runnable);
    }

    public void executeDelayed(Runnable runnable, long delayMillis) {
        // The delay is measured on the uptime clock, which does not count deep sleep.
        getHandler().postDelayed(runnable, delayMillis);
    }
}
