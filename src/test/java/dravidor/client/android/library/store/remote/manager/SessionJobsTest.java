package dravidor.client.android.library.store.remote.manager;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.saas.AppTestRunner;
import dravidor.client.android.saas.JobTests;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.boss.ui.login.LoginActivity;
import dravidor.client.android.saas.boss.ui.main.MainActivity;

import static dravidor.client.android.saas.JobTests.*;
import static org.junit.Assert.assertEquals;

/**
 * S6 a new start signs in again silently with the saved account; an account the server ends
 * (4117) is signed out to the login form. S7 the Me tab shows the profile the server holds.
 */
@RunWith(AppTestRunner.class)
public class SessionJobsTest {

    @After
    public void end() throws Exception {
        JobTests.end();
    }

    @Test
    public void reloginOnNewStartAndLogoutOn4117() {
        login(launch(), "13800138001", "boss1234");
        backend().expireSessions();
        backend().data.userByMobile("13800138001").userName = "王老板";
        // a new process: nothing signed in with the server yet
        BaseApplication.setAuthSuccess(false);
        // With the auth flag cleared, this launch behaves as a new process that must sign in again
        // with the saved account.
        Activity main = launch();
        assertEquals(MainActivity.class, main.getClass());
        // the profile comes after the screen is built: it shows when the tabs are rebuilt (resume)
        tap(main, R.id.img_me_setting);
        // Opening settings and going back resumes the main screen, and on resume the tabs are
        // rebuilt with the profile fetched after launch.
        main = back(next(main));
        tap(main, R.id.me);
        print(main);
        assertEquals("王老板", text(main, R.id.txt_username));
        assertEquals("2家", text(main, R.id.txt_store_count));

        backend().revokeSessions(10001);
        // launch ends on the screen after the splash; one more next follows the login form it
        // starts.
        Activity login = next(launch());
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals("13800138001", text(login, R.id.edit_mobile));
    }
}
