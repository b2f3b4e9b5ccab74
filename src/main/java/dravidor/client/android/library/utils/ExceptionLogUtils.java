/*
 * Records a handled error as one "tag message" text, both in the local log and in a Bugly report.
 */
package dravidor.client.android.library.utils;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Reports errors the app has handled (they do not crash it) to Bugly, and to the local log.
 */
public class ExceptionLogUtils {

    public static void postCatchedException(String tag, String message) {
        // Written first, so the local log keeps the error even when the Bugly call throws.
        FileLogUtils.wtf(tag, message);
        try {
            CrashReport.postCatchedException(new Exception(tag + " " + message));
        } catch (Throwable t) {
            // Bugly not initialised (e.g. another process): the local log has it.
        }
    }
}
