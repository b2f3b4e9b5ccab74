/*
 * Returns the external storage root only while its state is mounted. Callers test for null instead
 * of checking the state themselves.
 */
package fanying.client.android.utils;

import android.os.Environment;

import java.io.File;

public class EnvironmentUtils {

    /**
     * SD 卡已挂载时返回它的根目录，否则 null。
     */
    public static File getExternalStorageDirectoryIfExist() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory();
        }
        return null;
    }
}
