/*
 * Singleton that runs app-level jobs off the calling thread and reports each result to a Listener
 * through a Controller bound to an Account. The operation methods either build a Controller
 * themselves and drive it by hand, or delegate to runDataController or runCommandController with a
 * ControllerRunnable and an error string resource. Either way the sequence is callStart, then
 * work, then callNext and callComplete, or callError. Cache clean-up, cache sizing and unzipping
 * use background executors directly. getAdverts layers a memory cache, a file cache and a network
 * fetch. checkVersion throttles itself through a static timestamp shared by every caller.
 */
package dravidor.client.android.library.controller;

import android.app.Activity;
import android.net.Uri;

import fanying.client.android.exception.ClientException;
import fanying.client.android.utils.Helper;
import fanying.client.android.utils.ScreenUtils;
import fanying.client.android.utils.executor.AsyncQueueExecutorWithIO;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import net.lingala.zip4j.core.ZipFile;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.account.Account;
import dravidor.client.android.library.bean.AdListBean;
import dravidor.client.android.library.bean.CheckVersionBean;
import dravidor.client.android.library.bean.ConfigureBean;
import dravidor.client.android.library.bean.GetVerifyCodeBean;
import dravidor.client.android.library.controller.core.BaseControllers;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.ControllerRunnable;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.store.local.cache.CacheResult;
import dravidor.client.android.library.store.remote.HttpBusinessStore;
import dravidor.client.android.library.store.remote.core.GetSmsReq;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.controller.R;

public final class BusinessControllers extends BaseControllers {

    /**
     * Private, so the holder's INSTANCE is the only object of this class.
     */
    private BusinessControllers() {
    }

    public static BusinessControllers getInstance() {
        // Holder idiom: INSTANCE is created when SingletonHolder is first loaded, and the JVM
        // makes class initialization thread safe without locking here.
        return SingletonHolder.INSTANCE;
    }

    /**
     * Extracts the archive at destinationUri's path into unZipUri's path on the IO queue executor
     * and reports true on success. It returns no Controller, unlike the other operations.
     */
    public void unZipFolder(final Account account, final Uri destinationUri, final Uri unZipUri, Listener<Boolean> listener) {
        final Controller controller = new Controller(account, listener);
        callStart(controller);
        AsyncQueueExecutorWithIO.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ZipFile zipFile = new ZipFile(destinationUri.getPath());
                    // An invalid archive is turned into an exception so that it takes the same
                    // cleanup path as a failed extraction.
                    if (!zipFile.isValidZipFile()) {
                        throw new ClientException("unzip error");
                    }
                    zipFile.extractAll(unZipUri.getPath());
                    callNext(controller, true);
                    callComplete(controller);
                } catch (Exception e) {
                    // On any failure the source archive is deleted if it exists, so a corrupt or
                    // partial file is not tried again. Files already extracted into unZipUri are
                    // left as they are.
                    File file = new File(destinationUri.getPath());
                    if (file.exists()) {
                        file.delete();
                    }
                    callError(controller, new ClientException(e));
                }
            }
        });
    }

    /**
     * Clears the Fresco memory cache, the HTTP memory cache, the file cache and, when an Activity
     * is given, the WebView cache, in that order. The first exception skips the remaining steps,
     * and only a fixed string message is reported.
     */
    public Controller clearAllCache(final Account account, final Activity activity, Listener<String> listener) {
        final Controller controller = new Controller(account, listener);
        callStart(controller);
        runToAsyncThread(new Runnable() {
            @Override
            public void run() {
                try {
                    account.getImageCacheManager().getFrescoCacheManager().clearAllMemoryCache();
                    account.getHttpCacheStoreManager().getMemoryCacheManager().removeAll();
                    account.getFileStoreManager().clearFileCache();
                    // The activity may be null; the WebView cache is then left untouched.
                    if (activity != null) {
                        Helper.clearWebViewCache(activity);
                    }
                    // The empty string is only a success signal; the listener gets no data from
                    // it.
                    callNext(controller, "");
                    callComplete(controller);
                } catch (Exception e) {
                    callError(controller, new ClientException(PetStringUtil.getString(R.string.pet_text_2246)));
                }
            }
        });
        return controller;
    }

    /**
     * Clears only the file store cache, leaving memory caches alone, and reports true when it
     * finishes without throwing.
     */
    public Controller clearFileCache(final Account account, Listener<Boolean> listener) {
        final Controller controller = new Controller(account, listener);
        callStart(controller);
        runToAsyncThread(new Runnable() {
            @Override
            public void run() {
                try {
                    account.getFileStoreManager().clearFileCache();
                    callNext(controller, true);
                    callComplete(controller);
                } catch (Exception e) {
                    callError(controller, new ClientException(PetStringUtil.getString(R.string.pet_text_2245)));
                }
            }
        });
        return controller;
    }

    /**
     * Sizing runs on a background thread because it walks the file store. The listener receives
     * the Long from calculateCacheSize.
     */
    public Controller calculateCacheSize(final Account account, Listener<Long> listener) {
        final Controller controller = new Controller(account, listener);
        callStart(controller);
        runToAsyncThread(new Runnable() {
            @Override
            public void run() {
                try {
                    callNext(controller, account.getFileStoreManager().calculateCacheSize(true));
                    callComplete(controller);
                } catch (Exception e) {
                    callError(controller, new ClientException(PetStringUtil.getString(R.string.pet_text_2247)));
                }
            }
        });
        return controller;
    }

    /**
     * The configuration request sends the device screen dpi taken from the application context.
     * The controller tag is passed so the store can associate the request with this controller.
     */
    public Controller getConfigure(final Account account, Listener<ConfigureBean> listener) {
        return runDataController(null, account, listener, new ControllerRunnable<ConfigureBean>() {
            @Override
            public ConfigureBean run(Controller controller) {
                return account.getHttpStoreManager().getStore(HttpBusinessStore.class).getConfigure(controller.getTag(), ScreenUtils.getDpi(BaseApplication.app));
            }
        }, R.string.pet_text_2249);
    }

    /**
     * Static, so one timestamp is shared by all accounts. Starting at 0 makes the first throttled
     * check pass.
     */
    private static long mLastCheckVersionTime = 0;

    // With checkTime set, the server is asked at most once per 30 minutes
    public Controller checkVersion(final Account account, boolean checkTime, Listener<CheckVersionBean> listener) {
        // 1800000 ms is 30 minutes. Example: last check at 10:00, call at 10:20 gives 1,200,000,
        // which is below the limit, so the request is skipped. abs also lets a clock moved back by
        // 30 minutes or more through.
        if (!checkTime || (Math.abs(System.currentTimeMillis() - mLastCheckVersionTime) >= 1800000)) {
            return runCommandController(account, listener, new ControllerRunnable<CheckVersionBean>() {
                @Override
                public CheckVersionBean run(Controller controller) {
                    return account.getHttpStoreManager().getStore(HttpBusinessStore.class).checkVersion(controller.getTag());
                }

                @Override
                public void onPostRun(Controller controller, CheckVersionBean result) {
                    super.onPostRun(controller, result);
                    // The timestamp is set in onPostRun rather than when the request is issued.
                    mLastCheckVersionTime = System.currentTimeMillis();
                }
            }, R.string.pet_text_2250);
        }
        // Throttled path: a bare Controller is returned, and no start, next, complete or error
        // call is made for it here.
        return new Controller(account, listener);
    }

    /**
     * isNeedCache enables cache reads and the later save; isOnlyCache skips the network. Both
     * caches are keyed by "Adverts" plus type.
     */
    public Controller getAdverts(final Account account, final boolean isNeedCache, final boolean isOnlyCache, final int type, Listener<AdListBean> listener) {
        final Controller controller = new Controller(account, listener);
        callStart(controller);
        // Holder for a flag that is set on the calling thread and read later inside the queued
        // runnable.
        final AtomicBoolean isCallCache = new AtomicBoolean(false);
        if (isNeedCache) {
            final CacheResult<AdListBean> cache = account.getHttpCacheStoreManager().getMemoryCache(AdListBean.class, "Adverts", type);
            if (cache != null) {
                // A memory hit is delivered synchronously on the calling thread, before any
                // background work starts.
                callCacheComplete(controller, cache.result);
                isCallCache.set(true);
            }
        }
        runToAsyncCommandQueueWithIO(new Runnable() {
            @Override
            public void run() {
                try {
                    // The file cache is read only when memory missed. A file miss reports
                    // callCacheFail. With isNeedCache false, no cache callback fires at all.
                    if (!isCallCache.get() && isNeedCache) {
                        CacheResult<AdListBean> cache = account.getHttpCacheStoreManager().getFileCache(AdListBean.class, "Adverts", type);
                        if (cache != null) {
                            callCacheComplete(controller, cache.result);
                        } else {
                            callCacheFail(controller);
                        }
                    }
                    if (!isOnlyCache) {
                        // The network fetch is handed to the HTTP executor, so the command queue
                        // is not held up while the request runs.
                        runToAsyncThreadWithHttp(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AdListBean result = account.getHttpStoreManager().getStore(HttpBusinessStore.class).getAdvertiseList(controller.getTag(), type);
                                    callNext(controller, result);
                                    callComplete(controller);
                                    // Saved only when caching was requested, so a later call with
                                    // isNeedCache can serve this result from cache.
                                    if (isNeedCache) {
                                        account.getHttpCacheStoreManager().saveCache(result, "Adverts", type);
                                    }
                                } catch (ClientException e) {
                                    callError(controller, e);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callError(controller, new ClientException(e));
                                }
                            }
                        });
                    } else {
                        // Cache-only mode completes once the cache callbacks have run, without any
                        // network request.
                        callComplete(controller);
                    }
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    e.printStackTrace();
                    callError(controller, new ClientException(e));
                }

            }
        });
        return controller;
    }

    public Controller getVerifyCode(final Account account, final String mobile, final int type, Listener<GetVerifyCodeBean> listener) {
        return runCommandController(account, listener, new ControllerRunnable<GetVerifyCodeBean>() {
            @Override
            public GetVerifyCodeBean run(Controller controller) {
                // The first GetSmsReq argument is fixed at "86"; only the mobile number and type
                // come from the caller.
                return account.getHttpStoreManager().getStore(HttpBusinessStore.class).getVerifyCode(controller.getTag(), new GetSmsReq("86", mobile, type));
            }
        }, R.string.pet_text_2251);
    }

    /**
     * Nested holder class, loaded lazily on the first getInstance call.
     */
    private static class SingletonHolder {
        public static final BusinessControllers INSTANCE = new BusinessControllers();
    }
}
