/*
 * Assorted helpers: big-endian int packing, WebView cache clearing, a lazily loaded number
 * typeface shared by the whole process, status-bar mode by API level, telephony presence and
 * lenient color parsing. The only shared state is the cached typeface, which the class lock
 * guards.
 */
package fanying.client.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

public class Helper {

    /** 数字字体（assets 里没有时用系统默认字体） */
    private static final String CUSTOM_TYPEFACE_PATH = "fonts/number.ttf";

    /**
     * Set once by getCustomTypeface and reused afterwards. If the asset fails to load it holds
     * Typeface.DEFAULT.
     */
    private static Typeface sCustomTypeface;

    /**
     * 4 个字节（大端，高位在前）转 int，与 int2Bytes 互逆；用于报文头的长度字段。
     */
    public static int bytes2Int(byte[] b4) {
        // Masking with 0xFF stops sign extension: {0x00, 0x00, 0x01, 0x2C} gives 300 and {0xFF,
        // 0xFF, 0xFF, 0xFF} gives -1. An array shorter than 4 throws
        // ArrayIndexOutOfBoundsException.
        return ((b4[0] & 0xFF) << 24)
                | ((b4[1] & 0xFF) << 16)
                | ((b4[2] & 0xFF) << 8)
                | (b4[3] & 0xFF);
    }

    /**
     * int 转 4 个字节（大端，高位在前）。
     */
    public static byte[] int2Bytes(int value) {
        // Each cast keeps the low 8 bits of its shift, so 300 gives {0, 0, 1, 44}, and bytes2Int
        // turns that back into 300.
        return new byte[]{
                (byte) (value >>> 24),
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) value};
    }

    /**
     * 清除 WebView 缓存，可在后台线程调用（WebView 在主线程创建）。
     */
    public static void clearWebViewCache(final Activity activity) {
        // Clearing the cache happens inside the posted runnable on the UI thread. Any failure
        // there is only logged.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    WebView webView = new WebView(activity);
                    webView.clearCache(true);
                    webView.destroy();
                } catch (Throwable t) {
                    LogUtils.e("Helper", "clearWebViewCache", t);
                }
            }
        });
        activity.deleteDatabase("webview.db");
        activity.deleteDatabase("webviewCache.db");
    }

    public static synchronized Typeface getCustomTypeface(Context context) {
        // The synchronized method makes concurrent first calls load the asset only once. A failed
        // load caches Typeface.DEFAULT, so the asset is not tried again in this process.
        if (sCustomTypeface == null) {
            try {
                sCustomTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), CUSTOM_TYPEFACE_PATH);
            } catch (Exception e) {
                sCustomTypeface = Typeface.DEFAULT;
            }
        }
        return sCustomTypeface;
    }

    /**
     * 是否使用沉浸式状态栏（4.4 起支持透明状态栏，标题栏要留出状态栏的高度）。
     */
    public static boolean isFullScreen() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isTelephonyEnabled(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A device without a radio reports PHONE_TYPE_NONE, and a missing service also counts as
        // no telephony.
        return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * 解析 "#RRGGBB" 等颜色串，为空或不合法时返回 defaultColor。
     */
    public static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            // Surrounding spaces are trimmed first, so " #FF0000 " parses. An unknown format
            // throws IllegalArgumentException and yields defaultColor.
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }
}
