/*
 * Keeps the logged-in account in memory and, as JSON, in a private preferences file, and serves it
 * to the rest of the app. Reads go through getLoginAccount, which loads from disk once and then
 * returns the cached object; writes replace the cached object and the stored JSON together. All
 * account methods are synchronized on the singleton, and the last login mobile lives in the same
 * file under its own key.
 */
package dravidor.client.android.library.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;

import dravidor.client.android.library.BaseApplication;

/**
 * The logged-in account, kept as JSON in preferences (only Account's @Expose fields: its store
 * managers are built anew). When nobody is logged in the login account is a visitor (uid 0),
 * never null.
 */
public class AccountManager {

    private static final String PREFS_NAME = "account_manager";
    private static final String KEY_LOGIN_ACCOUNT = "login_account";
    private static final String KEY_LAST_LOGIN_MOBILE = "last_login_mobile";

    private final Gson mGson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getDeclaringClass() == Account.class && f.getAnnotation(Expose.class) == null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    /**
     * Null until first read; after that it is set only by saveLoginAccount and clearLoginAccount.
     */
    private volatile Account mLoginAccount;

    public static AccountManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AccountManager() {
    }

    private SharedPreferences getPreferences() {
        return BaseApplication.app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The login account, read once and then kept; a visitor when nobody is logged in.
     */
    public synchronized Account getLoginAccount() {
        if (mLoginAccount == null) {
            // Loaded lazily, so the preferences file is not read until the account is first
            // needed.
            mLoginAccount = getLoginAccountNoCache();
        }
        return mLoginAccount;
    }

    /**
     * The login account as saved, read again on each call; a visitor when nobody is logged in.
     */
    public synchronized Account getLoginAccountNoCache() {
        // A missing key gives null, which TextUtils.isEmpty treats as empty, so a fresh install
        // goes straight to the visitor.
        String json = getPreferences().getString(KEY_LOGIN_ACCOUNT, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                Account account = mGson.fromJson(json, Account.class);
                if (account != null) {
                    return account;
                }
            } catch (JsonParseException e) {
                // unreadable: as if logged out
            }
        }
        return Account.newAccount(Account.VISTOR_UID);
    }

    /**
     * Makes account the login account and saves it.
     */
    public synchronized void saveLoginAccount(Account account) {
        // Memory changes at once, while apply writes the file in the background.
        mLoginAccount = account;
        getPreferences().edit().putString(KEY_LOGIN_ACCOUNT, mGson.toJson(account)).apply();
    }

    /**
     * Writes the login account as it is now (changes made on it since it was saved) to disk at
     * once.
     */
    public synchronized void commmitToDisk() {
        Account account = getLoginAccount();
        // Visitors are never written, so committing while logged out leaves the stored data as it
        // is.
        if (!account.isVistor()) {
            // commit blocks until the file is written, unlike the apply in saveLoginAccount.
            getPreferences().edit().putString(KEY_LOGIN_ACCOUNT, mGson.toJson(account)).commit();
        }
    }

    /**
     * Forgets the login account: from now on the login account is a visitor.
     */
    public synchronized void clearLoginAccount() {
        // Removed from disk synchronously before memory changes, so a restart right after sees no
        // account.
        getPreferences().edit().remove(KEY_LOGIN_ACCOUNT).commit();
        mLoginAccount = Account.newAccount(Account.VISTOR_UID);
    }

    public String getLastLoginAccountMobile() {
        // Empty string when no mobile was ever saved.
        return getPreferences().getString(KEY_LAST_LOGIN_MOBILE, "");
    }

    public void saveLastLoginAccountMobile(String mobile) {
        getPreferences().edit().putString(KEY_LAST_LOGIN_MOBILE, mobile).apply();
    }

    private static class SingletonHolder {
        public static final AccountManager INSTANCE = new AccountManager();
    }
}
