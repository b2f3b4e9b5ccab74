/*
 * Boots the app through the test runner and checks the wiring that start-up leaves behind. The
 * application object must be the one the manifest names, and the static app and appLike fields
 * must point at it and at its boss delegate. Image loading, crash reporting, analytics and the
 * download helper must already be initialised with the release app ids and the package channel.
 */
package dravidor.client.android.saas.boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.AnalyticsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.saas.AppTestRunner;

/**
 * The app starts as the manifest names it: Tinker's shell creates the boss delegate, whose
 * onCreate sets up the SDKs, with the channel of the channel_info string (the APK has no Walle
 * channel).
 */
@RunWith(AppTestRunner.class)
public class BossApplicationTest {

    @Test
    public void tinkerShellStartsBossApplicationAndItsSdks() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PetstarApplication);
        assertTrue(BaseApplication.appLike instanceof BossApplication);
        assertSame(app, BaseApplication.app);

        // The crash reporter and analytics both receive the channel code as text, so both later
        // checks compare against String.valueOf of it, while the channel name is checked on its
        // own.
        String channel = String.valueOf(BaseApplication.appLike.getPackageChannel().channelCode);
        assertEquals("official", BaseApplication.appLike.getPackageChannel().channelName);

        assertTrue(Fresco.hasBeenInitialized());
        assertEquals(BaseApplication.BUGLY_RELEASE_APPID, CrashReport.getAppID());
        assertEquals(channel, CrashReport.getAppChannel());
        assertEquals(BaseApplication.UMENG_RELEASE_APPID, AnalyticsConfig.getAppkey(app));
        assertEquals(channel, AnalyticsConfig.getChannel(app));
        assertSame(app, FileDownloadHelper.getAppContext());
    }
}
