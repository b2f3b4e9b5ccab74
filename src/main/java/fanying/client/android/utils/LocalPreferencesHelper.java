/*
 * Wraps one private SharedPreferences file named by the caller. Reads return null when a key is
 * absent, and writes use apply.
 */
package fanying.client.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名字存取的本地 SharedPreferences。
 */
public class LocalPreferencesHelper {

    private final SharedPreferences mPreferences;

    public LocalPreferencesHelper(Context context, String prefsName) {
        mPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return mPreferences.getString(key, null);
    }

    public void saveOrUpdate(String key, String value) {
        // apply updates memory at once and the disk in the background, so a getString right after
        // already sees the new value.
        mPreferences.edit().putString(key, value).apply();
    }
}
