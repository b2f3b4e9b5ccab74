/*
 * Boots each process of the app by its process name and then serves as the process-wide holder of
 * account, channel and device identity state. The main process starts crash reporting, analytics,
 * the web core, activity counting, the account-scoped image pipeline and host cache, and three
 * seconds later the push logger. The file-download process only starts the downloader. login and
 * logout rebuild or clear the account-dependent caches and update push and analytics user state.
 * getPackageChannel and getInstallationId each compute their value once, on first call, and keep
 * it for later calls.
 */
package dravidor.client.android.library;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadLog;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.common.io.FileUtils;

import fanying.client.android.exception.ClientException;
import fanying.client.android.support.EventBusUtil;
import fanying.client.android.support.GsonUtils;
import fanying.client.android.utils.AndroidUtils;
import fanying.client.android.utils.ClientUtils;
import fanying.client.android.utils.DeviceInfo;
import fanying.client.android.utils.EnvironmentUtils;
import fanying.client.android.utils.LogUtils;
import fanying.client.android.utils.StringUtils;
import fanying.client.android.utils.executor.AsyncQueueExecutor;
import fanying.client.android.utils.executor.AsyncQueueExecutorWithHttp;
import fanying.client.android.utils.executor.MainThreadExecutor;
import fanying.client.android.utils.log.LogHelper;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONObject;

import dravidor.client.android.library.account.Account;
import dravidor.client.android.library.account.AccountManager;
import dravidor.client.android.library.bean.ChannelInfoBean;
import dravidor.client.android.library.controller.UserController;
import dravidor.client.android.library.http.HttpProtocolFactory;
import dravidor.client.android.library.store.local.sharepre.SystemPreferencesStore;
import dravidor.client.android.library.utils.FileLogUtils;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.library.utils.ResourceLoadUtils;

/**
 * Subclasses supply the constants LOG_GLOBALTAG, XIAOMI_PUSH_APPID, XIAOMI_PUSH_APPKEY,
 * BUGLY_RELEASE_APPID and UMENG_RELEASE_APPID through the base class, and may override onForground
 * and onBackgourd. The static app and appLike fields are written in onBaseContextAttached, so
 * every method here assumes that callback has already run.
 */
public abstract class BaseApplication extends BaseBrigeApplication {

    public static final int PLAT_ID = 1;
    public static volatile Application app;
    public static volatile BaseApplication appLike;

    public static final boolean RELEASE = true;
    public static final boolean DEBUG = false;
    public static final boolean DEBUG_TOAST = false;
    public static final boolean EMULATOR_CHECK = false;
    public static final int DEFAULT_CAMERA_IMGAGE_MAX_WIDTH = 1080;
    public static final int DEFAULT_CAMERA_IMGAGE_MAX_HEIGHT = 1080;
    public static final int DEFAULT_UPLOAD_IMGAGE_MAX_WIDTH = 1080;
    public static final int DEFAULT_UPLOAD_IMGAGE_MAX_HEIGHT = 1080;

    public static volatile String HOST_SESSION;

    public static final boolean IS_TEST_SERVER = false;

    public static volatile String HOST_BIZ = "http://api.example/";//业务接口host
    public static final String HOST_LOGIN = "http://api.example/";//登录接口host


    public static final String HOST_STATISTICS = "http://stats.example";//统计上报host

    /**
     * 内存中用于缓存文件对象列表的最大值.
     */
    public static final int FILE_OBJECT_CACHE_MAX_SIZE = 1024 * 1024;
    /**
     * Disk cache limits for the image pipeline: 10 MiB (10485760 bytes) is used when the device is
     * low on disk space, and 30 MiB (31457280 bytes) otherwise.
     */
    public static final int MIN_IMAGE_DISK_CACHE_SIZE = 1024 * 1024 * 10;
    public static final int MAX_IMAGE_DISK_CACHE_SIZE = 1024 * 1024 * 30;

    /**
     * Set to true by login and to false by logout; other code reads it through isGetAuthSuccess.
     */
    private static volatile boolean sAuthSuccess = false;
    /**
     * Filled on demand by loadInstallationId; stays empty until getInstallationId is first called.
     */
    private volatile String mInstallationId;
    /**
     * Filled on the first call to getPackageChannel; after that the parsed or default channel is
     * returned without reading again.
     */
    private volatile ChannelInfoBean mPackageChannelInfo;

    /**
     * Count of activities currently started, shared by every instance because it is static; it
     * rises in onActivityStarted and falls in onActivityStopped.
     */
    private static volatile int sStartedActivityCount = 0;
    /**
     * Registered only in the main process. Besides logging each lifecycle step, it turns activity
     * start and stop calls into foreground and background events.
     */
    private Application.ActivityLifecycleCallbacks mPetstarActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            FileLogUtils.wtf("ACTIVITYLIFE--->", "onActivityCreated ---> " + activity.getClass().getName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            FileLogUtils.wtf("ACTIVITYLIFE--->", "onActivityStarted ---> " + activity.getClass().getName());
            // Foreground is signalled only on the change from zero to one started activity. A move
            // between two activities starts the new one before the old one stops, so the count
            // reaches 2 and does not fire again.
            sStartedActivityCount++;
            if (sStartedActivityCount == 1) {
                //切到前台
                onForground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            FileLogUtils.wtf("ACTIVITYLIFE--->", "onActivityResumed ---> " + activity.getClass().getName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            FileLogUtils.wtf("ACTIVITYLIFE--->", "onActivityPaused ---> " + activity.getClass().getName());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            FileLogUtils.wtf("ACTIVITYLIFE--->", "onActivityStopped ---> " + activity.getClass().getName());
            // isBackground is true at zero or less, so onBackgourd fires when the last started
            // activity stops.
            sStartedActivityCount--;
            if (isBackground()) {
                onBackgourd();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            FileLogUtils.wtf("ACTIVITYLIFE--->", "onActivitySaveInstanceState ---> " + activity.getClass().getName());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            FileLogUtils.wtf("ACTIVITYLIFE--->", "onActivityDestroyed ---> " + activity.getClass().getName());
        }
    };

    /**
     * Passes all arguments to the base class unchanged; no work is done until the context is
     * attached.
     */
    public BaseApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * Publishes the Application and this object through the static fields as early as possible,
     * because onCreate and every init method read app.
     */
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        app = getApplication();
        appLike = this;
    }

    /**
     * The same class runs in every process of the package, so the current process name chooses
     * what to start. The main process gets the logger, full startup and the downloader. A name
     * containing ":filedownloader" gets only the downloader. A name containing ":mini" gets
     * nothing. Any other process gets only the logger.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // The process name is looked up again in each else-if branch rather than kept in a local
        // variable.
        if (StringUtils.equals(AndroidUtils.getCurProcessName(app), app.getPackageName())) {
            initLogger();

            onPostCreateMainProcess();
            initDownloadManager();

        } else if (StringUtils.contains(AndroidUtils.getCurProcessName(app), ":filedownloader")) {

            initDownloadManager();

        } else if (StringUtils.contains(AndroidUtils.getCurProcessName(app), ":mini")) {

        } else {
            initLogger();
        }
    }

    /**
     * The image pipeline setup in setupNeedChangeAccountCacheModule reads the login account, so
     * AccountManager must be usable at this point.
     */
    protected void onPostCreateMainProcess() {
        initBugly();
        initUmeng();
        initX5Webcore();

        app.registerActivityLifecycleCallbacks(mPetstarActivityLifecycleCallbacks);

        setupNeedChangeAccountCacheModule();

        // Push logging is set up on the async queue after a 3000 ms delay, so it does not hold up
        // the main thread during startup.
        AsyncQueueExecutor.getInstance().executeDelayed(new Runnable() {
            @Override
            public void run() {
                initXiaoMiPush();

                maybeSetupStrictMode();

            }
        }, 3000);
    }

    /**
     * The X5 environment is started only when AndroidUtils.hasKitkat() is true and
     * AndroidUtils.hasLollipop() is false; on every other device this does nothing.
     */
    private void initX5Webcore() {
        if (AndroidUtils.hasKitkat() && !AndroidUtils.hasLollipop()) {
            QbSdk.initX5Environment(app, null);
        }
    }

    /**
     * True when no activity is started; the check uses <= 0, so a count below zero also counts as
     * background.
     */
    public boolean isBackground() {
        return sStartedActivityCount <= 0;
    }

    /**
     * Rebuilds everything whose storage depends on the current login account. Fresco is re-created
     * with that account's cache directory, ClientUtils is reset, and the session host is reloaded.
     * It runs at startup, on a fresh login and after logout.
     */
    public void setupNeedChangeAccountCacheModule() {
        Account account = AccountManager.getInstance().getLoginAccount();

        initFrescoImageLoader(account);

        ClientUtils.reset();

        refreshHostCache(account);
    }

    /**
     * The disk cache lives under the account's own image cache directory, so switching accounts
     * gives each user a separate image cache. The same method is called for every account change.
     */
    private void initFrescoImageLoader(Account account) {
        //把磁盘配置文件放在用户相关的路径——用于存放图片缓存
        File imageHttpCacheDir = account.getFileStoreManager().getHttpImageCacheDir();

        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(app)
                .setMaxCacheSize(MAX_IMAGE_DISK_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(MIN_IMAGE_DISK_CACHE_SIZE)
                .setBaseDirectoryName("image")
                .setBaseDirectoryPath(imageHttpCacheDir)
                .build();
        // Fetches go through the shared OkHttp client from HttpProtocolFactory, so image requests
        // use the same client as the rest of the app. The same supplier class sizes both the
        // decoded-bitmap cache and the encoded cache.
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory.newBuilder(app, HttpProtocolFactory.getInstance().getOkHttpClient())
                .setMainDiskCacheConfig(diskCacheConfig)
                .setMemoryTrimmableRegistry(NoOpMemoryTrimmableRegistry.getInstance())
                .setBitmapMemoryCacheParamsSupplier(new PetstarBitmapMemoryCacheParamsSupplier(app))
                .setEncodedMemoryCacheParamsSupplier(new PetstarBitmapMemoryCacheParamsSupplier(app))
                .experiment().setWebpSupportEnabled(true).setDownsampleEnabled(true)
                .build();

        // The trim callback compares only the suggested trim ratio against three known trim types.
        // When the ratio matches any of them, every memory cache of the pipeline is cleared; other
        // trim types leave the caches alone.
        NoOpMemoryTrimmableRegistry.getInstance().registerMemoryTrimmable(new MemoryTrimmable() {
            @Override
            public void trim(MemoryTrimType trimType) {
                final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();
                if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                        || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio) {

                    ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
                }
            }
        });

        // Fresco keeps a single global configuration, so an earlier pipeline is shut down before
        // the one for the new account is set up.
        if (Fresco.hasBeenInitialized()) {
            Fresco.shutDown();
        }

        Fresco.initialize(app, config);
    }

    /**
     * Sizes the memory caches from the heap the system gives the app: 128 entries at most, 64
     * eviction queue entries, and no per-entry size limit beyond Integer.MAX_VALUE.
     */
    @SuppressWarnings("deprecation")
    private static class PetstarBitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {
        private static final int MAX_CACHE_ENTRIES = 128;
        private static final int MAX_EVICTION_QUEUE_ENTRIES = 64;
        private static final int MAX_CACHE_ENTRY_SIZE = Integer.MAX_VALUE;

        private final Context mContext;

        public PetstarBitmapMemoryCacheParamsSupplier(Context context) {
            mContext = context;
        }

        @Override
        public MemoryCacheParams get() {
            // The byte limit is computed again on every get(), and the same value is used for the
            // total cache size and for the eviction queue size.
            return new MemoryCacheParams(
                    calculateMemoryCacheSize(mContext),
                    MAX_CACHE_ENTRIES,
                    calculateMemoryCacheSize(mContext),
                    MAX_EVICTION_QUEUE_ENTRIES,
                    MAX_CACHE_ENTRY_SIZE);
        }

        /**
         * Unchecked cast of getSystemService to whatever type the caller assigns. A wrong target
         * type fails with ClassCastException at the caller.
         */
        @SuppressWarnings("unchecked")
        static <T> T getService(Context context, String service) {
            return (T) context.getSystemService(service);
        }

        /**
         * Keeps the call to getLargeMemoryClass in a separate class marked for Honeycomb, and
         * calculateMemoryCacheSize calls it only after checking SDK_INT.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        private static class ActivityManagerHoneycomb {

            static int getLargeMemoryClass(ActivityManager activityManager) {
                return activityManager.getLargeMemoryClass();
            }
        }

        /**
         * Calculates cache size that equals to the
         * 1/6th of the available app memory, using the large
         * memory class when the app requests a large heap.
         *
         * @param context context
         * @return cache size in bytes
         */
        static int calculateMemoryCacheSize(Context context) {
            ActivityManager am = getService(context, Context.ACTIVITY_SERVICE);

            // The large memory class is used only when the manifest requests a large heap and the
            // SDK is Honeycomb or later; otherwise the normal memory class is used.
            boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
            int memoryClass = am.getMemoryClass();
            if (largeHeap && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                memoryClass = ActivityManagerHoneycomb.getLargeMemoryClass(am);
            }
            // The memory class is in megabytes and is multiplied before the division. For example,
            // a memory class of 192 gives 1048576 * 192 / 6 = 33554432 bytes, which is 32 MiB.
            return 1024 * 1024 * memoryClass / 6;
        }
    }

    /**
     * Empty hooks, called from the lifecycle callbacks when the first activity starts and when the
     * last one stops; subclasses override them.
     */
    public void onForground() {

    }

    public void onBackgourd() {

    }

    /**
     * Log output stays off because DEBUG is false, and the file log is set up with the same DEBUG
     * flag and the subclass's global tag.
     */
    private void initLogger() {
        LogHelper.configAllowLog = DEBUG || false;
        LogHelper.configTagPrefix = LOG_GLOBALTAG;
        FileLogUtils.init(app, DEBUG, LOG_GLOBALTAG);
    }

    /**
     * Registration is posted to the main thread. Any exception is printed and dropped, so a push
     * failure never breaks the login that called this method.
     */
    private void registerPush() {
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.d("XiaoMiPush", "开启小米推送");
                    MiPushClient.registerPush(app, XIAOMI_PUSH_APPID, XIAOMI_PUSH_APPKEY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the calling thread. It unsets the alias named by the current login account's uid, so
     * it has to run before logout clears that account.
     */
    private void unregisterPush() {
        try {
            LogUtils.d("XiaoMiPush", "关闭小米推送");
            MiPushClient.unregisterPush(app);
            MiPushClient.unsetAlias(app, String.valueOf(AccountManager.getInstance().getLoginAccount().getUid()), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Crash reports are tagged with the channel code from getPackageChannel, which reads the
     * channel file on first use, and reporting starts after a 10000 ms delay.
     */
    private void initBugly() {
        BuglyStrategy strategy = new BuglyStrategy();
        strategy.setAppChannel(String.valueOf(getPackageChannel().channelCode));
        strategy.setAppReportDelay(10 * 1000);
        Bugly.init(app,
                BUGLY_RELEASE_APPID,
                false,
                strategy
        );
    }

    /**
     * A relogin keeps the existing caches and only reloads the session host. A fresh login first
     * rebuilds the account-scoped modules and then clears HTTP, event and memory caches left by
     * the previous session. In both cases analytics, crash reporting and push are then bound to
     * the new uid.
     */
    public void login(boolean relogin) {
        setAuthSuccess(true);

        Account account = AccountManager.getInstance().getLoginAccount();

        if (relogin) {
            refreshHostCache(account);
        } else {
            setupNeedChangeAccountCacheModule();

            clearAccountCacheAndModule(account);
        }

        MobclickAgent.onProfileSignIn(String.valueOf(""), String.valueOf(account.getUid()));
        CrashReport.setUserId(String.valueOf(account.getUid()));
        registerPush();

        // Requests the logged-in user's profile from UserController, passing false and a null
        // callback.
        UserController.getInstance().getMyUserInfo(account, false, null);
    }

    /**
     * The order matters. Account preferences are written to disk, and queued HTTP work is reset,
     * before caches are cleared. The login account is cleared only after that, and
     * setupNeedChangeAccountCacheModule then runs against whatever account AccountManager reports
     * once the login is gone. The exception argument is not used.
     */
    public void logout(ClientException e) {
        MobclickAgent.onProfileSignOff();
        unregisterPush();

        Account account = AccountManager.getInstance().getLoginAccount();
        account.getPreferencesStoreManager().commmitToDisk();
        AsyncQueueExecutorWithHttp.getInstance().reset();

        // Runs while the old account is still the login account, so that account's own HTTP and
        // image memory caches are the ones emptied.
        clearAccountCacheAndModule(account);

        setAuthSuccess(false);

        AccountManager.getInstance().clearLoginAccount();
        setupNeedChangeAccountCacheModule();
    }

    /**
     * Clears in-memory state only: cached HTTP protocol objects, sticky events on both event
     * buses, the account's HTTP memory cache and the Fresco memory cache. Disk caches stay in
     * place.
     */
    private void clearAccountCacheAndModule(Account account) {
        HttpProtocolFactory.getInstance().clearHttpProtocolCache();

        EventBusUtil.getInstance().getCommonEventBus().removeAllStickyEvents();
        EventBusUtil.getInstance().getMessageEventBus().removeAllStickyEvents();

        account.getHttpCacheStoreManager().getMemoryCacheManager().removeAll();

        account.getImageCacheManager().getFrescoCacheManager().clearAllMemoryCache();
    }

    /**
     * Only the first element of the stored host cache array becomes HOST_SESSION.
     * HttpProtocolFactory is then told to refresh so it picks up the new value.
     */
    public void refreshHostCache(Account account) {
        HOST_SESSION = SystemPreferencesStore.getInstance().getHostCache(app, account)[0];
        HttpProtocolFactory.getInstance().refreshHostCache();
    }

    /**
     * Called both in the main process and in the ":filedownloader" process, so both processes
     * share the same downloader setup.
     */
    private void initDownloadManager() {
        FileDownloadLog.NEED_LOG = false;

        FileDownloader.init(app);
        // Progress callbacks from the downloader are posted to the UI thread at most once every
        // 200 ms.
        FileDownloader.setGlobalPost2UIInterval(200);
    }

    /**
     * Sends the push SDK's log output to LogUtils under the "XiaoMiPush" tag; the tag the SDK
     * supplies is ignored.
     */
    private void initXiaoMiPush() {
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                LogUtils.d("XiaoMiPush", content, t);
            }

            @Override
            public void log(String content) {
                LogUtils.d("XiaoMiPush", content);
            }
        };
        Logger.setLogger(app, newLogger);
    }

    /**
     * The analytics channel is the channel code as a string. Device checking follows the channel's
     * isCheckDevice flag, and encryption is turned on.
     */
    private void initUmeng() {
        String UMENG_APPID = UMENG_RELEASE_APPID;
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(app, UMENG_APPID, String.valueOf(getPackageChannel().channelCode));
        MobclickAgent.startWithConfigure(config);
        MobclickAgent.setScenarioType(app, MobclickAgent.EScenarioType.E_UM_NORMAL);

        MobclickAgent.setCatchUncaughtExceptions(false);//友盟不抓取异常，由bugly处理
        MobclickAgent.openActivityDurationTrack(false);//关闭activity自动统计
        MobclickAgent.setCheckDevice(getPackageChannel().isCheckDevice);

        MobclickAgent.enableEncrypt(true);
        MobclickAgent.setCatchUncaughtExceptions(false);
    }

    private void maybeSetupStrictMode() {
    }

    /**
     * Lazily loaded. An empty or null id makes the next call try loading again, and each load
     * writes the result back to every store.
     */
    public String getInstallationId() {
        if (TextUtils.isEmpty(mInstallationId)) {
            loadInstallationId();
        }
        return mInstallationId;
    }

    /**
     * The channel string comes from the Walle channel data in the APK, or failing that from the
     * "channel_info" string resource. It is split on commas into name, code, added time,
     * check-device flag, ignore-WebView-SSL flag and install-patch flag. Any string that is
     * missing or too short falls back to a fixed default channel.
     */
    public ChannelInfoBean getPackageChannel() {
        if (mPackageChannelInfo == null) {
            ChannelInfoBean defaultChannel;
            try {
                String copyFileStr = WalleChannelReader.getChannel(app);
                // The resource is consulted only when the APK carries no Walle channel value.
                if (TextUtils.isEmpty(copyFileStr)) {
                    copyFileStr = PetStringUtil.getString(ResourceLoadUtils.getStringId(app, "channel_info"));
                }
                if (!TextUtils.isEmpty(copyFileStr)) {
                    LogUtils.d("OTHER--->", "读取到渠道文件--->" + copyFileStr);
                    String[] data = copyFileStr.split(",");
                    // At least six fields are needed; anything after the sixth field is ignored.
                    // For example, "abc,1001,20170101,,1,0" gives name "abc", code 1001,
                    // isCheckDevice true because field 3 is empty, isIgnoreWebViewSSL true and
                    // isInstallPatch false.
                    if (data.length >= 6) {
                        ChannelInfoBean channelInfoBean = new ChannelInfoBean();
                        channelInfoBean.channelName = data[0];
                        channelInfoBean.channelCode = Integer.valueOf(data[1]);
                        channelInfoBean.addedTime = Long.valueOf(data[2]);
                        // An empty field counts as true for the check-device and install-patch
                        // flags, but the WebView SSL flag is true only when the field is exactly
                        // "1".
                        channelInfoBean.isCheckDevice = TextUtils.isEmpty(data[3]) || "1".equals(data[3]);
                        channelInfoBean.isIgnoreWebViewSSL = "1".equals(data[4]);
                        channelInfoBean.isInstallPatch = TextUtils.isEmpty(data[5]) || "1".equals(data[5]);
                        LogUtils.d("OTHER--->", "渠道信息--->" + GsonUtils.getInstance().parse(channelInfoBean));
                        FileLogUtils.wtf("OTHER--->", "渠道信息--->" + GsonUtils.getInstance().parse(channelInfoBean));
                        mPackageChannelInfo = channelInfoBean;
                        return channelInfoBean;
                    }
                }
                // An empty or too-short channel string is sent down the same IOException path as a
                // read failure, so both end in the default channel.
                throw new IOException();
            } catch (IOException e) {
                e.printStackTrace();
                FileLogUtils.wtf("OTHER--->", "读取渠道信息失败");
                // The default channel is code 2000, named "default", added time 20161101, with
                // device checking and patch install on and SSL ignoring off. It is cached, so
                // later calls do not retry the channel file.
                defaultChannel = new ChannelInfoBean();
                defaultChannel.channelCode = 2000;
                defaultChannel.channelName = "default";
                defaultChannel.addedTime = 20161101;
                defaultChannel.isCheckDevice = true;
                defaultChannel.isIgnoreWebViewSSL = false;
                defaultChannel.isInstallPatch = true;
                LogUtils.d("OTHER--->", "默认渠道信息--->" + GsonUtils.getInstance().parse(defaultChannel));
                FileLogUtils.wtf("OTHER--->", "默认渠道信息--->" + GsonUtils.getInstance().parse(defaultChannel));
                mPackageChannelInfo = defaultChannel;
            }
        }
        return mPackageChannelInfo;
    }

    /**
     * Tries each source in turn and moves on only while the id is still empty. The order is
     * app-private preferences, then the external file, then system Settings, then a new id derived
     * from hardware values. Whatever id results is then written back to all three stores, so an id
     * found in any one store is copied to the others.
     */
    private void loadInstallationId() {
        // 从应用的内部存储中获取, 识别是否是重装
        // 从外部存储中获取
        // Settings中获取
        // 使用硬件id生成
        // 随机生成
        try {
            mInstallationId = SystemPreferencesStore.getInstance().getInstallationId(app.getApplicationContext());
        } catch (Exception e) {
            LogUtils.d("INSTALLATION_ID", "从应用的内部存储中获取INSTALLATION_ID时发生错误--->" + e.getMessage());
            mInstallationId = null;
        }
        // Every failing read sets the id back to null, so a partial or failed read never stops the
        // next source from being tried.
        if (TextUtils.isEmpty(mInstallationId)) {
            // 从文件中获取
            try {
                File sdcardRootDir = EnvironmentUtils.getExternalStorageDirectoryIfExist();
                if (sdcardRootDir != null) {
                    File infoFile = new File(sdcardRootDir, ".youchong.info");
                    // The file holds a JSON object; optString returns an empty string when the key
                    // is missing, which lets the Settings lookup run next.
                    if (infoFile.exists() && infoFile.canRead()) {
                        String infoStr = FileUtils.readUtf8(infoFile);
                        JSONObject jb = new JSONObject(infoStr);
                        mInstallationId = jb.optString("INSTALLATION_ID");
                    }
                }
            } catch (Exception e) {
                LogUtils.d("INSTALLATION_ID", "从文件中获取INSTALLATION_ID时发生错误--->" + e.getMessage());
                mInstallationId = null;
            }
            if (TextUtils.isEmpty(mInstallationId)) {
                // 从Settings中获取
                try {
                    mInstallationId = Settings.System.getString(app.getContentResolver(), "YOUTPET_INSTALLATION_ID");
                } catch (Exception e) {
                    LogUtils.d("INSTALLATION_ID", "从Setting中获取INSTALLATION_ID时发生错误--->" + e.getMessage());
                    mInstallationId = null;
                }
                if (TextUtils.isEmpty(mInstallationId)) {
                    // 根据硬件获取
                    DeviceInfo deviceInfo = new DeviceInfo(app.getApplicationContext());
                    boolean getMAC = false,
                            getBLUEMAC = false,
                            getGSFID = false,
                            getAndroidId = false;
                    String mac = deviceInfo.getWifiMAC();
                    int getCount = 0;
                    // When AndroidUtils.hasM() is true, or the value is empty or "na", a random
                    // UUID takes the place of the Wi-Fi MAC and it is not counted. Only the two
                    // MAC values add to getCount, so getCount ranges from 0 to 2.
                    if (AndroidUtils.hasM() || TextUtils.isEmpty(mac) || "na".equals(mac)) {
                        mac = UUID.randomUUID().toString();
                        getMAC = false;
                    } else {
                        getMAC = true;
                        getCount++;
                    }
                    String blueMac = deviceInfo.getBluetoothMAC();
                    if (AndroidUtils.hasM() || TextUtils.isEmpty(blueMac) || "na".equals(blueMac)) {
                        blueMac = UUID.randomUUID().toString();
                        getBLUEMAC = false;
                    } else {
                        getBLUEMAC = true;
                        getCount++;
                    }
                    String gsfId = deviceInfo.getGSFID();
                    if (TextUtils.isEmpty(gsfId) || "na".equals(gsfId)) {
                        gsfId = UUID.randomUUID().toString();
                        getGSFID = false;
                    } else {
                        getGSFID = true;
                    }
                    String androidId = deviceInfo.getAndroidID();
                    if (TextUtils.isEmpty(androidId) || "na".equals(androidId)) {
                        androidId = UUID.randomUUID().toString();
                        getAndroidId = false;
                    } else {
                        getAndroidId = true;
                    }
                    LogUtils.d("INSTALLATION_ID", "获取到了mac--->" + mac + " isRandom--->" + !getMAC);
                    LogUtils.d("INSTALLATION_ID", "获取到了blueMac--->" + blueMac + " isRandom--->" + !getBLUEMAC);
                    LogUtils.d("INSTALLATION_ID", "获取到了gsfId--->" + gsfId + " isRandom--->" + !getGSFID);
                    LogUtils.d("INSTALLATION_ID", "获取到了androidId--->" + androidId + " isRandom--->" + !getAndroidId);
                    // Preference order: the GSF id when present, then both MACs together, then the
                    // Android id, then a random value. Each is turned into a name-based UUID, so
                    // the same input always gives the same id. For example, with no GSF id and
                    // only the Wi-Fi MAC found, getCount is 1, so the Android id is used if
                    // present.
                    if (getGSFID) {
                        mInstallationId = UUID.nameUUIDFromBytes(gsfId.getBytes()).toString();
                        LogUtils.d("INSTALLATION_ID", "根据gsfId生成InstallationId--->" + mInstallationId);
                    } else if (getCount >= 2) {
                        StringBuilder stringBuilder = new StringBuilder();
                        if (getMAC)
                            stringBuilder.append(mac);
                        if (getBLUEMAC)
                            stringBuilder.append(blueMac);
                        mInstallationId = UUID.nameUUIDFromBytes(stringBuilder.toString().getBytes()).toString();
                        LogUtils.d("INSTALLATION_ID", "根据获取到的各项值生成InstallationId--->" + mInstallationId);
                    } else if (getAndroidId) {
                        mInstallationId = UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
                        LogUtils.d("INSTALLATION_ID", "根据androidId生成InstallationId--->" + mInstallationId);
                    } else {
                        // Used only when no hardware value was found; a random UUID plus the
                        // current time produces a new id that matches nothing else.
                        mInstallationId = UUID.nameUUIDFromBytes((UUID.randomUUID().toString() + String.valueOf(System.currentTimeMillis())).getBytes()).toString();
                        LogUtils.d("INSTALLATION_ID", "随机生成InstallationId--->" + mInstallationId);
                    }
                } else {
                    LogUtils.d("INSTALLATION_ID", "从Setting中获取到了INSTALLATION_ID--->" + mInstallationId);
                }
            } else {
                LogUtils.d("INSTALLATION_ID", "从文件中获取到了INSTALLATION_ID--->" + mInstallationId);
            }
        } else {
            LogUtils.d("INSTALLATION_ID", "从应用的内部存储中获取到了INSTALLATION_ID--->" + mInstallationId);
        }

        // 保存
        try {
            // The save runs on every load, including when the id was read from preferences. Each
            // store's failure is caught on its own, so one failed write does not stop the others.
            SystemPreferencesStore.getInstance().saveInstallationId(app.getApplicationContext(), mInstallationId);
            LogUtils.d("INSTALLATION_ID", "保存INSTALLATION_ID到应用内存储成功--->");
        } catch (Exception e) {
            LogUtils.d("INSTALLATION_ID", "保存INSTALLATION_ID到应用内存储失败--->" + e.getMessage());
        }
        try {
            // The external file is overwritten with a JSON object holding only INSTALLATION_ID,
            // and nothing is written when no external storage directory is returned.
            File sdcardRootDir = EnvironmentUtils.getExternalStorageDirectoryIfExist();
            if (sdcardRootDir != null) {
                File infoFile = new File(sdcardRootDir, ".youchong.info");
                JSONObject jb = new JSONObject();
                jb.put("INSTALLATION_ID", mInstallationId);
                FileUtils.writeUtf8(infoFile, jb.toString());
                LogUtils.d("INSTALLATION_ID", "保存INSTALLATION_ID到文件成功--->");
            } else {
                LogUtils.d("INSTALLATION_ID", "保存INSTALLATION_ID到文件失败--->SD卡不存在");
            }
        } catch (Exception e) {
            LogUtils.d("INSTALLATION_ID", "保存INSTALLATION_ID到文件失败--->" + e.getMessage());
        }
        try {
            // Writing to system Settings may fail, for example without permission to write there;
            // the exception is only logged.
            Settings.System.putString(app.getContentResolver(), "YOUTPET_INSTALLATION_ID", mInstallationId);
            LogUtils.d("INSTALLATION_ID", "保存INSTALLATION_ID到Setting成功--->");
        } catch (Exception e) {
            LogUtils.d("INSTALLATION_ID", "保存INSTALLATION_ID到Setting失败--->" + e.getMessage());
        }
    }

    /**
     * Reflects the last call to setAuthSuccess, which login sets to true and logout sets to false.
     */
    public static boolean isGetAuthSuccess() {
        return sAuthSuccess;
    }

    public static void setAuthSuccess(boolean isAuthSuccess) {
        sAuthSuccess = isAuthSuccess;
    }
}
