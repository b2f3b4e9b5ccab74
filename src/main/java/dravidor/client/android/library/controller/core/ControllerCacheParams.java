/*
 * Carries the cache settings of one request to where the cache is read and written. The two flags
 * are independent, so a request can read only, save only, do both or do neither.
 */
package dravidor.client.android.library.controller.core;

/**
 * Cache entry of a data request (key and its parts, e.g. "getOrderList", storeId, page...) and
 * whether to deliver it before the request and to save the result after it.
 */
public class ControllerCacheParams {

    private final boolean mReadCache;
    private final boolean mSaveCache;
    private final String mKey;
    private final Object[] mKeyParts;

    public ControllerCacheParams(boolean readCache, boolean saveCache, String key, Object... keyParts) {
        mReadCache = readCache;
        mSaveCache = saveCache;
        mKey = key;
        // The varargs array is kept as passed; when no parts are given it is empty, not null.
        mKeyParts = keyParts;
    }

    public boolean isReadCache() {
        return mReadCache;
    }

    public boolean isSaveCache() {
        return mSaveCache;
    }

    public String getKey() {
        return mKey;
    }

    public Object[] getKeyParts() {
        return mKeyParts;
    }
}
