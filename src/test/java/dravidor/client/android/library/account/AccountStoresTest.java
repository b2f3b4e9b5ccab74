/*
 * Robolectric tests of per-account storage and of the saved login account, using AccountManager,
 * RedDotMsgPreferencesStore and SystemPreferencesStore. Each test makes fresh Account instances
 * for a uid and checks that data written through one instance reads back through another, while a
 * different uid sees only defaults. setUp and tearDown both clear the login account, so the
 * outcome does not depend on test order.
 */
package dravidor.client.android.library.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.store.local.sharepre.RedDotMsgPreferencesStore;
import dravidor.client.android.library.store.local.sharepre.SystemPreferencesStore;

/**
 * What is kept per account (selected store, red dot, session) stays with that account, and the
 * login account survives a restart of the process until it is cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountStoresTest {

    @Before
    public void setUp() {
        // BaseApplication.app is pointed at the Robolectric application before the next line makes
        // the first AccountManager call.
        BaseApplication.app = RuntimeEnvironment.getApplication();
        AccountManager.getInstance().clearLoginAccount();
    }

    @After
    public void tearDown() {
        // Clearing again leaves no saved login behind for whatever runs next.
        AccountManager.getInstance().clearLoginAccount();
    }

    private static Account account(long uid) {
        // Each call returns a new instance, so the tests show that state lives in storage keyed by
        // uid, not in the object itself.
        Account account = Account.newAccount(uid);
        account.setUid(uid);
        return account;
    }

    @Test
    public void settingsAreKeptPerAccount() {
        Application app = RuntimeEnvironment.getApplication();
        account(21).setSelectedStoreId(5);
        RedDotMsgPreferencesStore.saveNewVersionRedDotIsShowed(account(21), true);
        SystemPreferencesStore.getInstance().saveHostCache(app, account(21), "session", "s21");

        // another instance of the same account sees them, after a flush to disk as well
        Account again = account(21);
        // Reading after commmitToDisk shows the values survive the flush, not just an in-memory
        // copy.
        again.getPreferencesStoreManager().commmitToDisk();
        assertEquals(5, again.getSelectedStoreId());
        assertTrue(RedDotMsgPreferencesStore.getNewVersionRedDotIsShowed(again));
        // getHostCache returns an array, and its first element holds the saved session value.
        assertEquals("s21", SystemPreferencesStore.getInstance().getHostCache(app, again)[0]);

        // another account does not
        Account other = account(22);
        // Uid 22 must get the defaults: 0, false and null.
        assertEquals(0, other.getSelectedStoreId());
        assertFalse(RedDotMsgPreferencesStore.getNewVersionRedDotIsShowed(other));
        assertNull(SystemPreferencesStore.getInstance().getHostCache(app, other)[0]);
    }

    @Test
    public void loginAccountIsPersistedUntilCleared() {
        // setUp cleared the login, so the manager reports a visitor account.
        assertTrue(AccountManager.getInstance().getLoginAccount().isVistor());

        Account account = account(31);
        AccountManager.getInstance().saveLoginAccount(account);
        // setters of any instance of the login account change the saved copy
        account(31).setMobile("13800000000");
        // Set through the original instance, while the mobile number was set through a second one.
        // Both must show up in the saved copy.
        account.setSessionKey("session-31");
        // Flushed before the read below, so the check covers what was written to storage.
        AccountManager.getInstance().commmitToDisk();

        // The read-back account must carry uid 31, the mobile number and the session key.
        Account saved = AccountManager.getInstance().getLoginAccountNoCache();
        assertEquals(31, saved.getUid());
        assertEquals("13800000000", saved.getMobile());
        assertEquals("session-31", saved.getSessionKey());

        // After clearLoginAccount, both the cached and the uncached getters must return a visitor
        // again.
        AccountManager.getInstance().clearLoginAccount();
        assertTrue(AccountManager.getInstance().getLoginAccount().isVistor());
        assertTrue(AccountManager.getInstance().getLoginAccountNoCache().isVistor());
    }
}
