/*
 * Passes debug and error logs to android.util.Log only while LogHelper.configAllowLog is set,
 * prefixing tags through LogHelper.tag.
 */
package fanying.client.android.utils;

import android.util.Log;

import fanying.client.android.utils.log.LogHelper;

public class LogUtils {

    public static void d(String tag, String msg) {
        if (LogHelper.configAllowLog) {
            // String.valueOf makes a null message log as "null" instead of passing null to Log.
            Log.d(LogHelper.tag(tag), String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (LogHelper.configAllowLog) {
            Log.d(LogHelper.tag(tag), String.valueOf(msg), tr);
        }
    }

    public static void e(String tag, String msg) {
        if (LogHelper.configAllowLog) {
            Log.e(LogHelper.tag(tag), String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (LogHelper.configAllowLog) {
            Log.e(LogHelper.tag(tag), String.valueOf(msg), tr);
        }
    }
}
