/*
 * Builds dial and view intents from strings, and checks whether any activity can handle an intent
 * before it is started.
 */
package fanying.client.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class IntentUtils {

    /**
     * 打开拨号界面（不直接拨出）。
     */
    public static Intent dialPhone(String number) {
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
    }

    public static Intent openLink(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only the activities that accept CATEGORY_DEFAULT, which are the
        // ones an implicit startActivity can reach. An empty list means starting the intent would
        // throw ActivityNotFoundException.
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
