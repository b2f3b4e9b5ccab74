/*
 * Wraps a cache hit, so a reader that returns null means a miss and a found value always comes
 * inside a CacheResult.
 */
package dravidor.client.android.library.store.local.cache;

/**
 * A value found in the response cache.
 */
public class CacheResult<T> {

    public T result;

    public CacheResult(T result) {
        this.result = result;
    }
}
