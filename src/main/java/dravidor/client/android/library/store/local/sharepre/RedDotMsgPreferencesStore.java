/*
 * Remembers, for each account, whether the new-version red dot is showing. The flags live in one
 * app-wide preferences file under the key "new_version_<uuid>", and an account never saved reads
 * false.
 */
package dravidor.client.android.library.store.local.sharepre;

import android.content.Context;
import android.content.SharedPreferences;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.account.Account;

/**
 * Red dots of one account: "a newer version exists" on the "me" tab.
 */
public class RedDotMsgPreferencesStore {

    private static final String PREFS_NAME = "red_dot_msg";
    private static final String KEY_NEW_VERSION = "new_version_";

    private static SharedPreferences getPreferences() {
        return BaseApplication.app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getNewVersionRedDotIsShowed(Account account) {
        return getPreferences().getBoolean(KEY_NEW_VERSION + account.getUuid(), false);
    }

    public static void saveNewVersionRedDotIsShowed(Account account, boolean show) {
        // apply updates the value in memory at once, so the next get sees it, and writes the file
        // in the background.
        getPreferences().edit().putBoolean(KEY_NEW_VERSION + account.getUuid(), show).apply();
    }
}
