/*
 * Wraps the app-wide "system" preferences file behind a singleton made on first use. Each getter
 * and setter opens the file through the Context it is given and reads or writes a single key.
 */
package dravidor.client.android.library.store.local.sharepre;

import android.content.Context;
import android.content.SharedPreferences;

import dravidor.client.android.library.account.Account;

/**
 * App-wide settings: the installation id, the id of the apk download, and the host cache (the
 * session of each account).
 */
public class SystemPreferencesStore {

    private static final String PREFS_NAME = "system";
    private static final String KEY_INSTALLATION_ID = "installation_id";
    private static final String KEY_DOWNLOAD_APK_ID = "download_apk_id";
    private static final String KEY_HOST_SESSION = "session";

    public static SystemPreferencesStore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SystemPreferencesStore() {
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String hostKey(Account account, String key) {
        // Keys are per account: uuid "a1" with key "session" gives "host_a1_session", so accounts
        // never share host entries.
        return "host_" + account.getUuid() + "_" + key;
    }

    /**
     * @return the account's cached hosts: [0] its session, null when it has none
     */
    public String[] getHostCache(Context context, Account account) {
        // Only the "session" key is read back, so saveHostCache must be called with that key for
        // getHostCache to return it. The array always has exactly one element.
        return new String[]{getPreferences(context).getString(hostKey(account, KEY_HOST_SESSION), null)};
    }

    public void saveHostCache(Context context, Account account, String key, String value) {
        getPreferences(context).edit().putString(hostKey(account, key), value).apply();
    }

    public String getInstallationId(Context context) {
        // Null until saveInstallationId has been called.
        return getPreferences(context).getString(KEY_INSTALLATION_ID, null);
    }

    public void saveInstallationId(Context context, String installationId) {
        getPreferences(context).edit().putString(KEY_INSTALLATION_ID, installationId).apply();
    }

    public void saveDownloadApkId(Context context, long downloadId) {
        getPreferences(context).edit().putLong(KEY_DOWNLOAD_APK_ID, downloadId).apply();
    }

    private static class SingletonHolder {
        /**
         * Built when SingletonHolder is first used, from getInstance. Class initialisation makes
         * that happen only once, even across threads.
         */
        public static final SystemPreferencesStore INSTANCE = new SystemPreferencesStore();
    }
}
