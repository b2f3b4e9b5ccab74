/*
 * Offers one action on the image caches: freeing what Fresco holds in memory, while the disk cache
 * is left alone.
 */
package dravidor.client.android.library.store.local.cache.manager;

import com.facebook.drawee.backends.pipeline.Fresco;

import dravidor.client.android.library.account.Account;

/**
 * Image caches of one account. The disk part is Fresco's, in the account's
 * FileStoreManager.getHttpImageCacheDir(); the memory part is Fresco's pipeline.
 */
public class ImageCacheStoreManager {

    private final FrescoCacheManager mFrescoCacheManager = new FrescoCacheManager();

    public ImageCacheStoreManager(Account account) {
    }

    public FrescoCacheManager getFrescoCacheManager() {
        return mFrescoCacheManager;
    }

    public static class FrescoCacheManager {

        /**
         * Drops the decoded and encoded images Fresco keeps in memory.
         */
        public void clearAllMemoryCache() {
            // Fresco's pipeline can be reached only after Fresco has been initialised, so before
            // that there is nothing to clear and the call does nothing.
            if (Fresco.hasBeenInitialized()) {
                Fresco.getImagePipeline().clearMemoryCaches();
            }
        }
    }
}
