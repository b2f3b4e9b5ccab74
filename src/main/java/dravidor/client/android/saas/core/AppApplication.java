/*
 * Sets up the application when the app starts. In the main process before Lollipop, it may block
 * startup until dex work is done. It reads the SHA1 digests of the APK's classes*.dex entries from
 * the JAR manifest and compares them with a value stored in SharedPreferences. If they differ, it
 * launches LoadDexActivity and polls for up to 30 seconds until installFinish has stored the
 * matching value. MultiDex is then installed in every process except ":mini" ones. After the main
 * process is created, an AccountEventHandler is registered on the common event bus in the
 * background.
 */
package dravidor.client.android.saas.core;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import fanying.client.android.support.EventBusUtil;
import fanying.client.android.utils.AndroidUtils;
import fanying.client.android.utils.LogUtils;
import fanying.client.android.utils.StringUtils;
import fanying.client.android.utils.executor.AsyncExecutor;

import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.saas.core.eventhandler.AccountEventHandler;
import dravidor.client.android.saas.core.ui.LoadDexActivity;

public class AppApplication extends BaseApplication {
    public static final String LOADDEXTAG = "LoadDex";
    /**
     * The SharedPreferences key under which installFinish stores the digest string that needWait
     * compares against.
     */
    private static final String KEY_DEX2_SHA1 = "dex2-SHA1-Digest";

    /**
     * Kept in a field so the registered handler stays referenced for the life of the application.
     */
    private AccountEventHandler mAccountEventHandler;

    public AppApplication(Application application, int tinkerFlags,
                          boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                          long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime,
                tinkerResultIntent);
    }


    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // The main process is the one whose name equals the package name.
        if (StringUtils.equals(AndroidUtils.getCurProcessName(app), app.getPackageName())) {
            // Only wait for the dex optimization before Lollipop
            String flag = getDexSHA1(base);
            // getDexSHA1 returns null on failure or "" when it finds no entries; both skip the
            // wait, as do Lollipop and later, and a stored digest that already matches.
            if (!TextUtils.isEmpty(flag) && !AndroidUtils.hasLollipop() && needWait(base, flag)) {
                waitForDexopt(base, flag);
            }
        }
        // Runs in the main process too, after any wait, and in every other process whose name
        // lacks ":mini".
        if (!StringUtils.contains(AndroidUtils.getCurProcessName(app), ":mini"))
            MultiDex.install(app);
    }

    @Override
    protected void onPostCreateMainProcess() {
        super.onPostCreateMainProcess();
        // Registration runs on AsyncExecutor, so events posted right after main-process creation
        // may arrive before the handler is registered.
        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                registerEventHandler();
            }
        });
    }


    private void registerEventHandler() {
        mAccountEventHandler = new AccountEventHandler(this);
        EventBusUtil.getInstance().getCommonEventBus().register(mAccountEventHandler);
    }


    /***
     * 是否需要同步
     */
    private boolean needWait(Context context, String sha1) {
        LogUtils.d(LOADDEXTAG, "dex-sha1 " + sha1);
        // The preferences file is named after versionName, so a new version starts with no stored
        // digest and waits again. MODE_MULTI_PROCESS lets this process read a value written by
        // another one.
        String flag = context.getSharedPreferences(
                AndroidUtils.getPackageInfo(context).versionName,
                Context.MODE_MULTI_PROCESS).getString(KEY_DEX2_SHA1, "");
        // The default "" never equals a non-empty digest, so a missing entry always means wait.
        return !StringUtils.equals(sha1, flag);
    }

    /**
     * Get the concatenated SHA1 digests of the classes*.dex entries
     */
    private String getDexSHA1(Context context) {
        JarFile jar = null;
        try {
            ApplicationInfo ai = context.getApplicationInfo();
            String source = ai.sourceDir;
            jar = new JarFile(source);
            Manifest mf = jar.getManifest();
            Map<String, Attributes> map = mf.getEntries();
            StringBuilder classesSHA1 = new StringBuilder();
            // Runs map.size() times and checks the names classes.dex, classes1.dex, classes2.dex
            // and so on; with 3 manifest entries those are the 3 names checked. Names with no
            // entry or no SHA1-Digest are skipped.
            for (int i = 0; i < map.size(); i++) {
                Attributes a = map.get("classes" + (i == 0 ? "" : i) + ".dex");
                if (a != null) {
                    String sha1 = a.getValue("SHA1-Digest");
                    if (sha1 != null) {
                        classesSHA1.append(sha1);
                    }
                }
            }
            // The digests are joined in index order with no separator; the result is "" if none
            // were found.
            return classesSHA1.toString();
        } catch (Throwable e) {
            // Any failure, including a missing manifest, is logged and leads to the null return
            // after the jar is closed.
            e.printStackTrace();
        } finally {
            if (jar != null) {
                try {
                    jar.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /***
     * 安装完成
     */
    public void installFinish(Context context) {
        // Writes the current digest to the same versionName-named preferences that needWait reads.
        SharedPreferences sp = context.getSharedPreferences(
                AndroidUtils.getPackageInfo(context).versionName, Context.MODE_MULTI_PROCESS);
        // commit writes synchronously, so a process polling needWait can see the value as soon as
        // this returns.
        sp.edit().putString(KEY_DEX2_SHA1, getDexSHA1(context)).commit();
    }

    /***
     * 同步dex
     */
    private void waitForDexopt(Context base, String flag) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(base, LoadDexActivity.class);
        intent.setComponent(componentName);
        // NEW_TASK is needed because base is not an activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        base.startActivity(intent);
        // Blocks the calling thread, checking needWait every 200 ms, until the stored digest
        // matches or 30 000 ms have passed; on timeout it returns without the match.
        long startWait = System.currentTimeMillis();
        long waitTime = 30 * 1000;
        while (needWait(base, flag)) {
            try {
                long nowWait = System.currentTimeMillis() - startWait;
                LogUtils.d(LOADDEXTAG, "wait ms :" + nowWait);
                if (nowWait >= waitTime) {
                    return;

                }
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // An interrupt is only logged, and the loop keeps polling.
                e.printStackTrace();
            }
        }
    }

}
