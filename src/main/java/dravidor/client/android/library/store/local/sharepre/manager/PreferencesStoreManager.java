/*
 * Reads and writes long values of one account. Each sits under the key group + "_" + key in the
 * account's own preferences file, which is opened once, on first use.
 */
package dravidor.client.android.library.store.local.sharepre.manager;

import android.content.Context;
import android.content.SharedPreferences;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.account.Account;

/**
 * Settings of one account, in a preferences file of its own (named by the account's uuid), so
 * accounts never see each other's values.
 */
public class PreferencesStoreManager {

    private final Account mAccount;
    private SharedPreferences mPreferences;

    public PreferencesStoreManager(Account account) {
        mAccount = account;
    }

    /**
     * synchronized so that two threads asking at the same moment open the file only once and share
     * one SharedPreferences.
     */
    private synchronized SharedPreferences getPreferences() {
        if (mPreferences == null) {
            mPreferences = BaseApplication.app.getSharedPreferences("account_" + mAccount.getUuid(), Context.MODE_PRIVATE);
        }
        return mPreferences;
    }

    public long getLongCacheByAccount(String group, String key) {
        // For example, group "order" and key "last" read "order_last"; a key never saved reads 0.
        return getPreferences().getLong(group + "_" + key, 0);
    }

    /**
     * Kept at once in memory; written to disk in the background (commmitToDisk waits for it).
     */
    public void saveLongCacheByAccount(long value, String group, String key) {
        getPreferences().edit().putLong(group + "_" + key, value).apply();
    }

    /**
     * Writes this account's settings to disk now.
     */
    public void commmitToDisk() {
        // commit of an empty edit blocks the calling thread until the file is written.
        getPreferences().edit().commit();
    }
}
