/*
 * Static helpers for process, package and platform facts. getCurProcessName tries three sources in
 * turn: the running-process list, then the process's cmdline file, then the package name.
 * getPackageInfo always returns an object, even when the package lookup fails.
 */
package fanying.client.android.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.io.FileInputStream;
import java.util.List;

public class AndroidUtils {

    public static String getCurProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    // Matched by this process's pid; if the list is null or lacks the entry, the
                    // method falls through to the file.
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        // 取不到时读 /proc/self/cmdline
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/" + pid + "/cmdline");
            byte[] buffer = new byte[256];
            // The file holds NUL-separated arguments, the first being the process name, and at
            // most 256 bytes are read; read returns -1 for an empty file, which leaves end at 0.
            int len = in.read(buffer);
            int end = 0;
            while (end < len && buffer[end] != 0) {
                end++;
            }
            if (end > 0) {
                return new String(buffer, 0, end, "UTF-8");
            }
        } catch (Exception ignored) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return context.getPackageName();
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Callers always get an object, with the package name set, versionName empty and the
            // other fields at their defaults.
            PackageInfo info = new PackageInfo();
            info.packageName = context.getPackageName();
            info.versionName = "";
            return info;
        }
    }

    public static String getPlatformVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean hasKitkat() {
        // KITKAT is API 19, LOLLIPOP is 21 and M is 23.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
