package dravidor.client.android.library.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import dravidor.client.android.saas.AppTestRunner;
import org.robolectric.Shadows;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.account.Account;
import dravidor.client.android.library.account.AccountManager;
import dravidor.client.android.library.bean.UserInfoBean;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import fanying.client.android.exception.ClientException;
import stubs.server.StandInBackend;

/**
 * Login and profile through the real transport (HttpStoreManager, the RestAdapter proxy, OkHttp,
 * ProtoConverter and the native yourpetsign stand-in) against the in-process stand-in backend.
 */
@RunWith(AppTestRunner.class)
public class UserControllerLoginTest {

    private StandInBackend mBackend;

    /** What a listener was told: the value of onNext or the error. */
    private static class Outcome<T> extends Listener<T> {
        /**
         * volatile so that a write from whichever thread delivers the callback is seen by the
         * polling loop in await.
         */
        volatile boolean done;
        volatile T value;
        volatile ClientException error;

        @Override
        public void onNext(Controller controller, T result) {
            value = result;
            done = true;
        }

        @Override
        public void onError(Controller controller, ClientException e) {
            error = e;
            done = true;
        }

        Outcome<T> await() throws InterruptedException {
            // 20 seconds in nanoseconds; nanoTime does not move when the wall clock is changed.
            long end = System.nanoTime() + 20_000_000_000L;
            while (!done && System.nanoTime() < end) {
                // Runs what has been posted to the main looper, where a callback delivered by
                // posting lands.
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // One more idle after done, so work posted with or after the callback also runs before
            // the test asserts.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // Fails with "no answer" when neither callback came within 20 s.
            assertTrue("no answer", done);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        mBackend = StandInBackend.restartForTests();
        AccountManager.getInstance().clearLoginAccount();
    }

    /** Later tests in the same sandbox start logged out, as a fresh install. */
    @After
    public void tearDown() {
        AccountManager.getInstance().clearLoginAccount();
        BaseApplication.setAuthSuccess(false);
    }

    private Outcome<Boolean> login(String mobile, String password, String verifyCode) throws Exception {
        Outcome<Boolean> outcome = new Outcome<>();
        // A fresh account with uid 0 is passed in; tests read the signed-in account afterwards
        // from AccountManager, not from this object.
        UserController.getInstance().login(Account.newAccount(0), mobile, password, verifyCode, outcome);
        return outcome.await();
    }

    private UserInfoBean userInfo(Account account) throws Exception {
        Outcome<UserInfoBean> outcome = new Outcome<>();
        UserController.getInstance().getMyUserInfo(account, false, outcome);
        outcome.await();
        // Any error fails the calling test here, so callers only look at the returned bean.
        assertEquals(null, outcome.error);
        return outcome.value;
    }

    @Test
    public void rightPasswordLogsInWithSessionAndProfile() throws Exception {
        Outcome<Boolean> outcome = login("13800138001", "boss1234", "");
        assertEquals(null, outcome.error);
        assertEquals(Boolean.TRUE, outcome.value);

        Account account = AccountManager.getInstance().getLoginAccount();
        assertEquals(10001, account.getUid());
        assertFalse(account.isVistor());
        assertFalse(account.getSessionKey().isEmpty());
        assertEquals("王大宠", account.getUserName());
        assertEquals(301, account.getEmployee().storeEmployeeId);

        UserInfoBean info = userInfo(account);
        assertEquals(10001, info.user.uid);
        assertEquals("王大宠", info.user.userName);
        assertEquals("13800138001", info.user.mobile);
        // Read from the account AccountManager returns now, because fetching the profile updates
        // the saved account.
        assertEquals("user/10001.jpg", AccountManager.getInstance().getLoginAccount().getIcon());
    }

    @Test
    public void wrongCredentialsGiveTheMappedErrors() throws Exception {
        // Three failing logins, each awaited on its own Outcome and each answered with its own
        // code.
        assertEquals(4102, login("13800138002", "wrong", "").error.getCode());
        assertEquals(4101, login("13899999999", "boss1234", "").error.getCode());
        assertEquals(4103, login("13800138003", "stop1234", "").error.getCode());
        // After the failures the login account is still a visitor: nothing was partly signed in.
        assertTrue(AccountManager.getInstance().getLoginAccount().isVistor());
    }

    @Test
    public void staleSessionIsRenewedByRelogin() throws Exception {
        login("13800138001", "boss1234", "");
        String before = AccountManager.getInstance().getLoginAccount().getSessionKey();
        // The old session key is now refused by the server, so the profile request below only
        // succeeds if the client signs in again.
        mBackend.expireSessions();

        UserInfoBean info = userInfo(AccountManager.getInstance().getLoginAccount());
        assertEquals("王大宠", info.user.userName);
        String after = AccountManager.getInstance().getLoginAccount().getSessionKey();
        // A different, non-empty key shows that a new session was issued and the old one was not
        // reused.
        assertNotEquals(before, after);
        assertFalse(after.isEmpty());
    }
}
