/*
 * Keeps the last response saved under a key, so it can be delivered before fresh data arrives.
 * saveCache writes to an in-memory LRU and to a JSON file named by the MD5 of the key.
 * getMemoryCache reads only memory, while getFileCache reads the file and puts a hit back into
 * memory. All of them turn the key and its parts into the same string through makeKey.
 */
package dravidor.client.android.library.store.local.cache.manager;

import android.text.TextUtils;
import android.util.LruCache;

import de.greenrobot.common.io.FileUtils;

import fanying.client.android.support.GsonUtils;
import fanying.client.android.utils.code.MD5;

import java.io.File;
import java.io.IOException;

import dravidor.client.android.library.account.Account;
import dravidor.client.android.library.store.local.cache.CacheResult;

/**
 * Response cache of one account: a key (name + parts, e.g. "Adverts", type) maps to the last
 * result saved under it, kept in memory and as JSON in the account's http data cache dir.
 */
public class HttpCacheStoreManager {

    /**
     * The LruCache counts entries, not bytes, so the 64 most recently used keys stay in memory.
     */
    private static final int MEMORY_CACHE_ENTRIES = 64;

    private final Account mAccount;
    private final MemoryCacheManager mMemoryCacheManager = new MemoryCacheManager();

    public HttpCacheStoreManager(Account account) {
        mAccount = account;
    }

    public MemoryCacheManager getMemoryCacheManager() {
        return mMemoryCacheManager;
    }

    /**
     * @return the value saved under the key if it is in memory and of that class, else null
     */
    @SuppressWarnings("unchecked")
    public <T> CacheResult<T> getMemoryCache(Class<T> clazz, String key, Object... keyParts) {
        Object value = mMemoryCacheManager.get(makeKey(key, keyParts));
        // isInstance is false both for null and for a value of another class, so either counts as
        // a miss.
        if (clazz.isInstance(value)) {
            return new CacheResult<T>((T) value);
        }
        return null;
    }

    /**
     * @return the value saved under the key on disk, null if none or unreadable; a hit is also
     * put in memory
     */
    public <T> CacheResult<T> getFileCache(Class<T> clazz, String key, Object... keyParts) {
        String cacheKey = makeKey(key, keyParts);
        File file = getCacheFile(cacheKey);
        if (!file.isFile()) {
            return null;
        }
        try {
            T value = GsonUtils.getInstance().parseIfNull(clazz, FileUtils.readUtf8(file));
            if (value == null) {
                return null;
            }
            mMemoryCacheManager.put(cacheKey, value);
            return new CacheResult<T>(value);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Saves data under the key, in memory and on disk. Null data is not saved.
     */
    public void saveCache(Object data, String key, Object... keyParts) {
        if (data == null) {
            return;
        }
        String cacheKey = makeKey(key, keyParts);
        // Memory is updated before the JSON is built, so the value stays cached in memory even
        // when it gives no JSON and nothing reaches disk.
        mMemoryCacheManager.put(cacheKey, data);
        String json = GsonUtils.getInstance().parseIfNull(data);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        File file = getCacheFile(cacheKey);
        // The lock keeps two saves through this manager from writing the same side file at once.
        synchronized (this) {
            try {
                // The JSON is written whole into a side file that is then renamed over the cache
                // file, so getFileCache reads either the old content or the new. If the rename
                // fails, the side file is removed and the old file stays.
                File tmp = new File(file.getPath() + ".tmp");
                FileUtils.writeUtf8(tmp, json);
                if (!tmp.renameTo(file)) {
                    tmp.delete();
                }
            } catch (IOException e) {
                file.delete();
            }
        }
    }

    private File getCacheFile(String cacheKey) {
        // Hashing gives a file name of fixed length, free of the separator and of any other
        // characters in the key parts.
        return new File(mAccount.getFileStoreManager().getHttpDataCacheDir(), MD5.md5(cacheKey));
    }

    private static String makeKey(String key, Object... keyParts) {
        StringBuilder builder = new StringBuilder(key);
        if (keyParts != null) {
            for (Object part : keyParts) {
                // For example, key "Adverts" with parts 2 and "top" gives "Adverts|2|top". A null
                // part adds "null", and a null parts array leaves the key as it is.
                builder.append('|').append(part);
            }
        }
        return builder.toString();
    }

    /**
     * The memory part of the cache.
     */
    public static class MemoryCacheManager {

        private final LruCache<String, Object> mCache = new LruCache<String, Object>(MEMORY_CACHE_ENTRIES);

        Object get(String key) {
            return mCache.get(key);
        }

        void put(String key, Object value) {
            mCache.put(key, value);
        }

        public void removeAll() {
            mCache.evictAll();
        }
    }
}
