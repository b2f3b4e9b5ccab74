/*
 * Walks one worker through the app start as a single ordered scenario. Each failed login attempt
 * reuses the same login activity and reads the toast it raised, and the successful attempt hands
 * back the main activity. The final launch depends on the account that this login saved. print
 * returns the texts a screen shows, so assertions can check them.
 */
package dravidor.client.android.saas.worker.ui;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import dravidor.client.android.saas.JobTests;
import dravidor.client.android.saas.worker.WorkerTestRunner;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.worker.ui.login.LoginActivity;
import dravidor.client.android.saas.worker.ui.main.MainActivity;

import static dravidor.client.android.saas.JobTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * S1, S3 (worker): from the launcher to the login form, the form's checks, sign-in to the main tabs;
 * a new start with the saved account lands on the main tabs. Prints what each screen shows
 * (README's start command).
 */
@RunWith(WorkerTestRunner.class)
public class WorkerStartTest {

    @After
    public void end() throws Exception {
        // Shared JobTests cleanup runs after every test here, as the scenario leaves a signed-in
        // account behind.
        JobTests.end();
    }

    @Test
    public void startsSignsInAndShowsTheScreens() {
        Activity login = launch();
        print(login);
        assertEquals(LoginActivity.class, login.getClass());

        // Empty mobile, then empty password, each answered with its own input-error string.
        typeLogin(login, "", "work1234");
        assertEquals(login.getString(R.string.login_input_error_1), toast());
        typeLogin(login, "13800138002", "");
        assertEquals(login.getString(R.string.login_input_error_3), toast());
        // a malformed number is refused before any request; an unknown one by the server
        typeLogin(login, "1380013800", "work1234");
        assertEquals(login.getString(R.string.login_input_error_2), toast());
        // The next two toasts carry the server's own messages, compared as plain text: first an
        // unregistered number, then a wrong password for the registered one.
        typeLogin(login, "13800138009", "work1234");
        assertEquals("该手机号尚未注册", toast());
        typeLogin(login, "13800138002", "work4321");
        assertEquals("密码错误", toast());

        Activity main = login(login, "13800138002", "work1234");
        assertEquals(MainActivity.class, main.getClass());
        // The Me tab shows the signed-in worker's name, number and current store.
        tap(main, R.id.me);
        assertTrue(print(main).containsAll(java.util.Arrays.asList("李晓美", "13800138002", "宠星旗舰店")));

        // Launching again without signing out skips the login form and opens the main tabs
        // directly.
        Activity again = launch();
        assertEquals(MainActivity.class, again.getClass());
        print(again);
    }
}
