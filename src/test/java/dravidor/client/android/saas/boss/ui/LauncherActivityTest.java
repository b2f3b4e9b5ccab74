/*
 * Runs LauncherActivity on a plain Application rather than the app's own, so the shared app field
 * is set by hand. One test moves the main looper's fake clock across the launcher's delay and
 * checks that login is started. The other destroys the screen first, then checks that the delayed
 * start never happens and that the activity helper no longer holds it as top.
 */
package dravidor.client.android.saas.boss.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.saas.boss.ui.login.LoginActivity;
import fanying.client.android.utils.ActivitiesHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher waits three seconds on a delayed task, then sends a visitor to the login screen.
 * The base screen keeps that task (and every onSafe* hook) from running once it is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LauncherActivityTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Base screens read BaseApplication.app, and nothing sets it under the plain Application
        // configured here, so it is filled before each test.
        BaseApplication.app = mApp;
    }

    @Test
    public void visitorIsSentToLoginAfterThreeSeconds() {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity activity = controller.get();
        // The helper must register the screen as top as soon as it is set up.
        assertSame(activity, ActivitiesHelper.getInstance().getTopActivity());

        // 2900 ms is just short of the three-second delay, so nothing may have started yet;
        // another 200 ms brings the clock to 3100 and past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(mApp).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The launcher finishes itself together with starting login, so it does not stay in the
        // back stack.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nothingRunsOnceDestroyed() {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity activity = controller.get();
        // The screen is destroyed long before its delay ends; without the guard, the five-second
        // idle below would fire the task.
        controller.pause().stop().destroy();
        assertTrue(activity.isDestroyedActivity());
        assertNull(ActivitiesHelper.getInstance().getTopActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(mApp).getNextStartedActivity());
        // isFinishing staying false shows the delayed task never reached its finish call either.
        assertFalse(activity.isFinishing());
    }
}
