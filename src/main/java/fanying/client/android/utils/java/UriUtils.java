/*
 * Parses a string into a Uri, but returns null instead of calling Uri.parse when the string is
 * null or empty.
 */
package fanying.client.android.utils.java;

import android.net.Uri;
import android.text.TextUtils;

public class UriUtils {

    /**
     * 为空时返回 null。
     */
    public static Uri parseUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        return Uri.parse(uri);
    }
}
