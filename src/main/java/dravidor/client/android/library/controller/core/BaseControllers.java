/*
 * Runs controller work off the main thread and delivers listener callbacks on it, with an optional
 * cache step before network work. runCommandController sends the runnable to the HTTP queue.
 * runDataController may first check the account's memory cache, then its file cache on the IO
 * queue, and only then queue the runnable on the HTTP queue, optionally saving the result. Every
 * listener call goes through postToListener, which drops it when there is no listener or the
 * controller is cancelled by the time the main thread runs it.
 */
package dravidor.client.android.library.controller.core;

import fanying.client.android.exception.ClientException;
import fanying.client.android.utils.executor.AsyncExecutor;
import fanying.client.android.utils.executor.AsyncQueueExecutorWithHttp;
import fanying.client.android.utils.executor.AsyncQueueExecutorWithIO;
import fanying.client.android.utils.executor.MainThreadExecutor;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import dravidor.client.android.library.account.Account;
import dravidor.client.android.library.store.local.cache.CacheResult;
import dravidor.client.android.library.store.local.cache.manager.HttpCacheStoreManager;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.controller.R;

/**
 * Base of the controllers. A controller method returns a Controller at once, does its work off
 * the main thread and tells the Listener on the main thread. Nothing reaches the listener of a
 * cancelled controller.
 */
public abstract class BaseControllers {

    protected BaseControllers() {
    }

    protected <T> Controller runDataController(ControllerCacheParams cacheParams, Account account, Listener<T> listener, ControllerRunnable<T> runnable) {
        // Unexpected failures get the load_fail string as their message.
        return runDataController(cacheParams, account, listener, runnable, R.string.load_fail);
    }

    /**
     * Cache first, then network: with cacheParams reading, the saved result is delivered
     * (onCacheComplete) or its absence told (onCacheFail) before the request runs; with
     * cacheParams saving, the result is saved under the same key. Then as runCommandController.
     */
    protected <T> Controller runDataController(final ControllerCacheParams cacheParams, final Account account, Listener<T> listener, final ControllerRunnable<T> runnable, final int errorStringRes) {
        final Controller controller = new Controller(account, listener);
        callStart(controller);
        // No account, no cacheParams, or a result type that cannot be found all turn caching off
        // in both directions, since the caches need the class to read results back.
        final Class<T> resultClass = account != null && cacheParams != null ? getResultClass(runnable) : null;
        final boolean readCache = resultClass != null && cacheParams.isReadCache();
        final boolean saveCache = resultClass != null && cacheParams.isSaveCache();
        // Without cache reading, the request goes straight to the HTTP queue and still saves its
        // result when saveCache is set.
        if (!readCache) {
            runToAsyncThreadWithHttp(new Runnable() {
                @Override
                public void run() {
                    execute(controller, runnable, errorStringRes, saveCache ? cacheParams : null);
                }
            });
            return controller;
        }
        final HttpCacheStoreManager cacheStore = account.getHttpCacheStoreManager();
        final AtomicBoolean isCallCache = new AtomicBoolean(false);
        // The memory check runs on the calling thread; a hit is delivered at once and the file
        // read is then skipped.
        CacheResult<T> memoryCache = cacheStore.getMemoryCache(resultClass, cacheParams.getKey(), cacheParams.getKeyParts());
        if (memoryCache != null) {
            callCacheComplete(controller, memoryCache.result);
            isCallCache.set(true);
        }
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                // Example: with no memory hit and no file, the listener gets onCacheFail; with a
                // file hit it gets onCacheComplete. A failing file read counts as a miss, and the
                // network request follows either way.
                if (!isCallCache.get()) {
                    CacheResult<T> fileCache = null;
                    try {
                        fileCache = cacheStore.getFileCache(resultClass, cacheParams.getKey(), cacheParams.getKeyParts());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (fileCache != null) {
                        callCacheComplete(controller, fileCache.result);
                    } else {
                        callCacheFail(controller);
                    }
                }
                // Queued from inside the IO task, so the request starts only after the cache step
                // is done and the cache callbacks have been posted.
                runToAsyncThreadWithHttp(new Runnable() {
                    @Override
                    public void run() {
                        execute(controller, runnable, errorStringRes, saveCache ? cacheParams : null);
                    }
                });
            }
        });
        return controller;
    }

    protected <T> Controller runCommandController(Account account, Listener<T> listener, ControllerRunnable<T> runnable) {
        // Same as the five-argument form, with the generic load-failure text.
        return runCommandController(account, listener, runnable, R.string.load_fail);
    }

    /**
     * onStart, then the runnable on the HTTP queue: its result goes to onNext and onComplete; a
     * ClientException to onError as it is, any other failure as a ClientException with the text
     * errorStringRes.
     */
    protected <T> Controller runCommandController(Account account, Listener<T> listener, final ControllerRunnable<T> runnable, final int errorStringRes) {
        final Controller controller = new Controller(account, listener);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                execute(controller, runnable, errorStringRes, null);
            }
        });
        return controller;
    }

    private <T> void execute(Controller controller, ControllerRunnable<T> runnable, int errorStringRes, ControllerCacheParams saveParams) {
        // A controller cancelled while it waited in the queue never runs its work.
        if (controller.isCanceled()) {
            return;
        }
        try {
            // onPostRun sees the result on the worker thread, before it is saved or delivered.
            T result = runnable.run(controller);
            runnable.onPostRun(controller, result);
            // Null results are still delivered to onNext but are never cached.
            if (saveParams != null && result != null) {
                controller.getAccount().getHttpCacheStoreManager().saveCache(result, saveParams.getKey(), saveParams.getKeyParts());
            }
            callNext(controller, result);
            callComplete(controller);
        } catch (ClientException e) {
            callError(controller, e);
        } catch (Exception e) {
            e.printStackTrace();
            callError(controller, new ClientException(PetStringUtil.getString(errorStringRes)));
        }
    }

    /**
     * T of an anonymous ControllerRunnable&lt;T&gt;, when it is a plain class (what the caches
     * can read back); else null.
     */
    @SuppressWarnings("unchecked")
    private static <T> Class<T> getResultClass(ControllerRunnable<T> runnable) {
        // Only a subclass that names its type argument carries it: an anonymous subclass declared
        // with <User> gives User.class, while one declared with List<User> gives a
        // ParameterizedType and so null.
        Type type = runnable.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type result = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (result instanceof Class) {
                return (Class<T>) result;
            }
        }
        return null;
    }

    protected void callStart(final Controller controller) {
        postToListener(controller, new Runnable() {
            @Override
            public void run() {
                controller.getListener().onStart(controller);
            }
        });
    }

    @SuppressWarnings("unchecked")
    protected void callNext(final Controller controller, final Object result) {
        postToListener(controller, new Runnable() {
            @Override
            public void run() {
                controller.getListener().onNext(controller, result);
            }
        });
    }

    protected void callComplete(final Controller controller) {
        postToListener(controller, new Runnable() {
            @Override
            public void run() {
                controller.getListener().onComplete(controller);
            }
        });
    }

    protected void callError(final Controller controller, final ClientException e) {
        postToListener(controller, new Runnable() {
            @Override
            public void run() {
                controller.getListener().onError(controller, e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    protected void callCacheComplete(final Controller controller, final Object result) {
        postToListener(controller, new Runnable() {
            @Override
            public void run() {
                controller.getListener().onCacheComplete(controller, result);
            }
        });
    }

    protected void callCacheFail(final Controller controller) {
        postToListener(controller, new Runnable() {
            @Override
            public void run() {
                controller.getListener().onCacheFail(controller);
            }
        });
    }

    protected void callProgress(final Controller controller, final ProgressListener progressListener, final float progress) {
        if (progressListener == null) {
            return;
        }
        // Unlike postToListener, this needs only progressListener, not a Listener on the
        // controller.
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!controller.isCanceled()) {
                    progressListener.onProgress(controller, progress);
                }
            }
        });
    }

    /**
     * Runs the call on the main thread, unless there is no listener or the controller is
     * cancelled by then.
     */
    private void postToListener(final Controller controller, final Runnable call) {
        // Checked when posting; cancellation is checked again on the main thread, so a cancel
        // between post and run still stops the call.
        if (controller.getListener() == null) {
            return;
        }
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!controller.isCanceled()) {
                    call.run();
                }
            }
        });
    }

    protected void runToAsyncThread(Runnable runnable) {
        // Plain background executor, used by PictureController's decoding.
        AsyncExecutor.getInstance().execute(runnable);
    }

    protected void runToAsyncThreadWithHttp(Runnable runnable) {
        // HTTP work runs on its own queue, separate from the IO queue that reads the file cache.
        AsyncQueueExecutorWithHttp.getInstance().execute(runnable);
    }

    protected void runToAsyncCommandQueueWithIO(Runnable runnable) {
        AsyncQueueExecutorWithIO.getInstance().execute(runnable);
    }
}
