/*
 * Posts TokenExpireEvent on the common event bus twice after a real login. The first time the
 * backend still accepts the boss, so the session key must change. The second time the boss is
 * disabled in the backend data, so the app must move on to LoginActivity with a visitor account.
 * The disabled flag is turned back on in a finally block, because the backend data is shared
 * through JobTests.
 */
package dravidor.client.android.saas.core.eventhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import dravidor.client.android.library.account.Account;
import dravidor.client.android.library.account.AccountManager;
import dravidor.client.android.library.event.TokenExpireEvent;
import dravidor.client.android.saas.AppTestRunner;
import dravidor.client.android.saas.JobTests;
import dravidor.client.android.saas.boss.ui.login.LoginActivity;
import fanying.client.android.support.EventBusUtil;
import stubs.server.StandInBackend;
import stubs.server.StandInData;

/**
 * A posted TokenExpireEvent makes the handler AppApplication registers log in again with the
 * saved account (a new session from the server); when the server refuses the account, the app
 * signs out to the login screen.
 */
@RunWith(AppTestRunner.class)
public class AccountEventHandlerTest {

    @After
    public void end() throws Exception {
        JobTests.end();
    }

    @Test
    public void tokenExpiryRelogsInOrSignsOut() {
        StandInBackend backend = JobTests.backend();
        Activity main = JobTests.login(JobTests.launch(), "13800138001", "boss1234");
        Account account = AccountManager.getInstance().getLoginAccount();
        // The session key is saved before the event is posted, so the test can prove that a new
        // key replaced it.
        String session = account.getSessionKey();

        EventBusUtil.getInstance().getCommonEventBus().post(new TokenExpireEvent(account));
        // Lets the background work run, so the re-login has finished before the account is read
        // again.
        JobTests.settle();
        String renewed = AccountManager.getInstance().getLoginAccount().getSessionKey();
        // The check fails if the new key is empty or is still the old one.
        assertFalse(renewed.isEmpty() || renewed.equals(session));

        StandInData.User boss = backend.data.user(account.getUid());
        // This changes the backend's own record for the logged-in uid, so the next re-login
        // attempt is refused.
        boss.enabled = false;
        try {
            EventBusUtil.getInstance().getCommonEventBus().post(new TokenExpireEvent(account));
            JobTests.settle();
        } finally {
            boss.enabled = true;
        }
        assertEquals(LoginActivity.class, JobTests.next(main).getClass());
        // After sign-out, the account that AccountManager reports is a visitor.
        assertTrue(AccountManager.getInstance().getLoginAccount().isVistor());
    }
}
