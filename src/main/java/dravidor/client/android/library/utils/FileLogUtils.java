/*
 * Appends timestamped lines to one log file per day and, when debug is set, also prints them to
 * logcat. init must run first, since it sets the directory, the debug flag and the logcat tag
 * prefix.
 */
package dravidor.client.android.library.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import dravidor.client.android.saas.library.utils.FileUtilsImp;

/**
 * Local log file: one line per call, appended to files/log/yyyyMMdd.log of the app, so a problem
 * can be traced after the fact. Lines written before init are dropped.
 */
public class FileLogUtils {

    private static volatile File sLogDir;
    private static volatile boolean sDebug;
    private static volatile String sTag = "";

    public static void init(Context context, boolean debug, String tag) {
        sLogDir = new File(context.getFilesDir(), "log");
        sDebug = debug;
        sTag = tag == null ? "" : tag;
    }

    public static void wtf(String tag, String message) {
        if (sDebug) {
            Log.d(sTag + tag, String.valueOf(message));
        }
        // Read once into a local, so a concurrent init cannot change the directory partway through
        // the call.
        File dir = sLogDir;
        if (dir == null) {
            return;
        }
        Date now = new Date();
        // A new SimpleDateFormat is made on each call because one instance is not safe to share
        // across threads. A line reads like "09:05:03.120 Http fail".
        String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(now)
                + " " + tag + " " + message + "\n";
        // Locked on the class, so appends from different threads do not interleave and the
        // directory is made only once.
        synchronized (FileLogUtils.class) {
            try {
                if (!dir.exists() && !dir.mkdirs()) {
                    return;
                }
                File file = new File(dir, new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(now) + ".log");
                FileUtilsImp.writeAppendUtf8(file, line);
            } catch (IOException e) {
                Log.e(sTag, "write log file fail", e);
            }
        }
    }
}
