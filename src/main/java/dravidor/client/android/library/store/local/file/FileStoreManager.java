/*
 * Hands out the directories each account's caches write to, and measures or empties them. Every
 * getter goes through getDir, which builds the path under the account's root and creates the
 * directory when it is missing. clearFileCache and calculateCacheSize walk whatever directories
 * exist under the root, not only the four named here.
 */
package dravidor.client.android.library.store.local.file;

import java.io.File;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.account.Account;

/**
 * Cache directories of one account, all under cache/account/&lt;uuid&gt;/ of the app, made on
 * demand.
 */
public class FileStoreManager {

    private static final String DIR_HTTP_IMAGE = "httpimage";
    private static final String DIR_IMAGE_PROCESS = "imageprocess";
    private static final String DIR_HTTP_MEDIA = "httpmedia";
    private static final String DIR_HTTP_DATA = "httpdata";

    private final Account mAccount;

    public FileStoreManager(Account account) {
        mAccount = account;
    }

    private File getRootDir() {
        // For example, account uuid "a1" gives <app cache dir>/account/a1.
        return new File(new File(BaseApplication.app.getCacheDir(), "account"), mAccount.getUuid());
    }

    private File getDir(String name) {
        File dir = new File(getRootDir(), name);
        if (!dir.exists()) {
            // The result of mkdirs is not checked, and the File is returned whether or not the
            // directory could be made.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Fresco's disk cache (image downloads).
     */
    public File getHttpImageCacheDir() {
        return getDir(DIR_HTTP_IMAGE);
    }

    /**
     * Images saved or processed by the app (downscaled uploads, saved pictures).
     */
    public File getImageProcessCacheDir() {
        return getDir(DIR_IMAGE_PROCESS);
    }

    /**
     * Downloaded videos.
     */
    public File getHttpMediaCacheDir() {
        return getDir(DIR_HTTP_MEDIA);
    }

    /**
     * Saved responses (HttpCacheStoreManager).
     */
    public File getHttpDataCacheDir() {
        return getDir(DIR_HTTP_DATA);
    }

    /**
     * Deletes everything in this account's cache directories; the directories stay.
     */
    public void clearFileCache() {
        File[] dirs = getRootDir().listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                // Only the contents are deleted. A plain file lying directly in the root has no
                // listing, so it stays as well.
                deleteContents(dir);
            }
        }
    }

    /**
     * Bytes used by this account's cache directories; without withImageCache, Fresco's image
     * cache is left out.
     */
    public long calculateCacheSize(boolean withImageCache) {
        long size = 0;
        File[] dirs = getRootDir().listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                // For example, httpdata at 40 KB and httpimage at 8 MB give 40 KB without
                // withImageCache and 40 KB + 8 MB with it.
                if (withImageCache || !DIR_HTTP_IMAGE.equals(dir.getName())) {
                    size += sizeOf(dir);
                }
            }
        }
        // A root that does not exist has no listing and yields 0.
        return size;
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A subdirectory is emptied before its own delete, because File.delete removes
                // only empty directories.
                deleteContents(file);
            }
            file.delete();
        }
    }

    private static long sizeOf(File file) {
        // Directories add nothing themselves; only the lengths of files are summed, recursively.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
