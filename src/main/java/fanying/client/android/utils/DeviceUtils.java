/*
 * Static device queries: boot time worked out from two clocks, build model and device strings, the
 * Wi-Fi MAC through DeviceInfo, and whether the GPS provider is on.
 */
package fanying.client.android.utils;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.SystemClock;

public class DeviceUtils {

    /**
     * 开机时刻（毫秒）。
     */
    public static long getBootTime() {
        // Wall-clock now minus time since boot, deep sleep included: 1,000,000 now and 400,000
        // elapsed give 600,000. Changing the system clock moves the result.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getMac(Context context) {
        return new DeviceInfo(context).getWifiMAC();
    }

    public static boolean isOpenGPS(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing service counts as GPS off.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
