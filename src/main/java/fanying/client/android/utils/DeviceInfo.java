/*
 * Reads four device identifiers, each in its own try, so that a missing service, absent hardware
 * or failing lookup yields the marker instead of an exception. Null and empty results are turned
 * into the marker by orNa, so no getter returns null.
 */
package fanying.client.android.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 设备硬件标识；取不到时返回 "na"。
 */
public class DeviceInfo {

    private static final String NA = "na";
    private static final Uri GSF_URI = Uri.parse("content://com.google.android.gsf.gservices");

    private final Context mContext;

    public DeviceInfo(Context context) {
        // Keeping the application context lets an instance outlive the caller's activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public String getWifiMAC() {
        try {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
            return orNa(info == null ? null : info.getMacAddress());
        } catch (Exception e) {
            return NA;
        }
    }

    public String getBluetoothMAC() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return orNa(adapter == null ? null : adapter.getAddress());
        } catch (Exception e) {
            return NA;
        }
    }

    /**
     * Google 服务框架 ID（十六进制），没有 Google 服务时 "na"。
     */
    public String getGSFID() {
        Cursor cursor = null;
        try {
            // The provider is queried with "android_id" as the selection argument, and the value
            // sits in the second column.
            cursor = mContext.getContentResolver().query(GSF_URI, null, null, new String[]{"android_id"}, null);
            if (cursor == null || !cursor.moveToFirst() || cursor.getColumnCount() < 2) {
                return NA;
            }
            // The stored value is parsed as decimal and returned in hex, e.g. "255" becomes "ff";
            // a value that does not parse gives the marker.
            return orNa(Long.toHexString(Long.parseLong(cursor.getString(1))));
        } catch (Exception e) {
            return NA;
        } finally {
            // The cursor is closed on every path, including the early returns.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public String getAndroidID() {
        try {
            return orNa(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return NA;
        }
    }

    private static String orNa(String value) {
        return TextUtils.isEmpty(value) ? NA : value;
    }
}
