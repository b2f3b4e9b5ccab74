/*
 * Runs the password change as one ordered scenario. The form's rejections come first, while it
 * stays open; then the accepted change; then two later sign-ins that depend on the server now
 * holding the new password. change fills the three fields and submits, and each case is read back
 * through the toast it raised.
 */
package dravidor.client.android.saas.worker.ui.me;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.account.AccountManager;
import dravidor.client.android.saas.JobTests;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.worker.WorkerTestRunner;
import dravidor.client.android.saas.worker.ui.main.MainActivity;

import static dravidor.client.android.saas.JobTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The worker changes the password from the Me tab; the form refuses mistaken entries; the
 * new password then serves the silent relogin and the login form, the old one no longer does.
 */
@RunWith(WorkerTestRunner.class)
public class ChangePasswordJobsTest {

    @After
    public void end() throws Exception {
        JobTests.end();
    }

    private static void change(Activity form, String old, String password, String again) {
        type(form, R.id.edit_old_password, old);
        type(form, R.id.edit_new_password, password);
        type(form, R.id.edit_new_password_check, again);
        tap(form, R.id.btn_find_password);
    }

    @Test
    public void changesPasswordForLaterLogins() {
        Activity main = login(launch(), "13800138002", "work1234");
        tap(main, R.id.me);
        tap(main, R.id.layout_changepwd);
        Activity form = next(main);

        // The confirmation differs from the new password.
        change(form, "work1234", "new12345", "new12346");
        assertEquals(form.getString(R.string.login_input_error_7), toast());
        // A space in the new password fails the password rule even when both entries match.
        change(form, "work1234", "new 1234", "new 1234");
        assertEquals(form.getString(R.string.login_input_error_6), toast());
        // A wrong old password passes the local checks and is refused with the server's message.
        change(form, "work9999", "new12345", "new12345");
        assertEquals("原密码错误", toast());
        assertFalse(form.isFinishing());

        change(form, "work1234", "new12345", "new12345");
        // Success shows its own string and closes the form.
        assertEquals(form.getString(R.string.login_input_error_9), toast());
        assertTrue(form.isFinishing());
        back(form);
        // back on the main screen, the Me page is still the one shown
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_switcher)).getCurrentItem());

        // a new start after the server forgot the session: the silent relogin uses the new password
        backend().expireSessions();
        BaseApplication.setAuthSuccess(false);
        main = launch();
        assertEquals(MainActivity.class, main.getClass());
        // Today's figure loads only if that silent sign-in succeeded with the new password.
        assertEquals("880.00", text(main, R.id.today_sale_num));

        // signed out: the login form takes the new password, not the old one
        AccountManager.getInstance().clearLoginAccount();
        Activity login = launch();
        typeLogin(login, "13800138002", "work1234");
        // The old password is now refused with the server's wrong-password message.
        assertEquals("密码错误", toast());
        assertEquals(MainActivity.class, login(login, "13800138002", "new12345").getClass());
    }
}
