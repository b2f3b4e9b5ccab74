/*
 * Clears all WebView cookies, using the call suited to each platform level.
 */
package fanying.client.android.utils;

import android.os.Build;
import android.webkit.CookieManager;

/**
 * 切换账号后清掉客户端里跟上一个账号有关的状态（网页的 Cookie）。
 */
public class ClientUtils {

    public static void reset() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, removal is asynchronous with no callback, and flush writes the
                // cookie store to storage.
                cookieManager.removeAllCookies(null);
                cookieManager.flush();
            } else {
                cookieManager.removeAllCookie();
            }
        } catch (Throwable t) {
            // 没有 WebView 实现的环境里无 Cookie 可清
            LogUtils.e("ClientUtils", "reset", t);
        }
    }
}
