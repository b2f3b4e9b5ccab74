/*
 * Holds the version numbers from the build config and fixed identifiers shared by the application
 * classes, and passes Tinker's start-up arguments straight to DefaultApplicationLike.
 */
package dravidor.client.android.library;

import android.app.Application;
import android.content.Intent;

import com.tencent.tinker.entry.DefaultApplicationLike;

import dravidor.client.android.saas.BuildConfig;

/**
 * Bridge between Tinker's application delegate and the app: the Tinker shell
 * (saas.boss.PetstarApplication) creates the delegate by name, and everything the app does at
 * start-up runs in the subclasses. Also holds the per-build constants.
 */
public abstract class BaseBrigeApplication extends DefaultApplicationLike {

    /**
     * Taken from BuildConfig, so they always match the build that produced the app.
     */
    public static final String VERSIONNAME = BuildConfig.VERSION_NAME;
    public static final int VERSIONCODE = BuildConfig.VERSION_CODE;

    /**
     * 服务端区分客户端应用的id.
     */
    public static final int YOUET_APPID = 1;

    public static final String LOG_GLOBALTAG = "Petsaas";

    /**
     * Fixed ids and keys for release builds. Unlike the version constants they do not come from
     * BuildConfig, so every build carries the same values.
     */
    public static final String BUGLY_RELEASE_APPID = "900000000";
    public static final String UMENG_RELEASE_APPID = "000000000000000000000000";
    public static final String XIAOMI_PUSH_APPID = "2882303761500000000";
    public static final String XIAOMI_PUSH_APPKEY = "5000000000000";

    /**
     * Adds nothing of its own: the delegate is built with exactly the arguments the Tinker shell
     * passes in.
     */
    public BaseBrigeApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }
}
