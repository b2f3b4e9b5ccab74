/*
 * Adapts the platform android.webkit.WebSettings to the WebViewSetting abstraction, so settings
 * code written once applies to the system engine. Each override passes its argument unchanged to
 * the wrapped object and keeps no state of its own. Values read back, such as the user agent,
 * therefore come from the platform object and reflect changes made elsewhere.
 */
package dravidor.client.android.saas.library.webview;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.webkit.WebSettings;

public class SystemWebViewSettings extends WebViewSetting {
    /**
     * Must be non-null, because every method dereferences it without a check.
     */
    private WebSettings mWebSettings;

    public SystemWebViewSettings(WebSettings webSettings) {
        mWebSettings = webSettings;
    }

    @Override
    public String getUserAgentString() {
        return mWebSettings.getUserAgentString();
    }

    @Override
    public void setUserAgentString(String ua) {
        mWebSettings.setUserAgentString(ua);
    }

    @Override
    public void setSupportZoom(boolean support) {
        mWebSettings.setSupportZoom(support);
    }

    @Override
    public void setBuiltInZoomControls(boolean enabled) {
        mWebSettings.setBuiltInZoomControls(enabled);
    }

    @Override
    public void setAllowFileAccess(boolean allow) {
        mWebSettings.setAllowFileAccess(allow);
    }

    @Override
    public void setLoadWithOverviewMode(boolean overview) {
        mWebSettings.setLoadWithOverviewMode(overview);
    }

    @Override
    public void setSaveFormData(boolean save) {
        mWebSettings.setSaveFormData(save);
    }

    @Override
    public void setUseWideViewPort(boolean use) {
        // Wide viewport and overview mode work together: with both on, the page is laid out at its
        // meta-viewport width and then zoomed out to fit the screen.
        mWebSettings.setUseWideViewPort(use);
    }

    @Override
    public void setSupportMultipleWindows(boolean support) {
        mWebSettings.setSupportMultipleWindows(support);
    }

    @Override
    public void setLoadsImagesAutomatically(boolean flag) {
        mWebSettings.setLoadsImagesAutomatically(flag);
    }

    @Override
    public void setBlockNetworkImage(boolean flag) {
        mWebSettings.setBlockNetworkImage(flag);
    }

    @Override
    public void setJavaScriptEnabled(boolean flag) {
        mWebSettings.setJavaScriptEnabled(flag);
    }

    @Override
    public void setAppCacheEnabled(boolean flag) {
        mWebSettings.setAppCacheEnabled(flag);
    }

    @Override
    public void setDomStorageEnabled(boolean flag) {
        mWebSettings.setDomStorageEnabled(flag);
    }

    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    @Override
    public void setSavePassword(boolean save) {
        mWebSettings.setSavePassword(save);
    }

    @Override
    public void setDatabaseEnabled(boolean flag) {
        mWebSettings.setDatabaseEnabled(flag);
    }

    @Override
    public void setGeolocationDatabasePath(String databasePath) {
        mWebSettings.setGeolocationDatabasePath(databasePath);
    }

    @Override
    public void setGeolocationEnabled(boolean flag) {
        mWebSettings.setGeolocationEnabled(flag);
    }

    /**
     * The platform method exists only from API 17, so the annotation makes lint require callers to
     * guard this call by SDK version.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setMediaPlaybackRequiresUserGesture(boolean require) {
       mWebSettings.setMediaPlaybackRequiresUserGesture(require);
    }

    @Override
    public void setDisplayZoomControls(boolean enabled) {
        mWebSettings.setDisplayZoomControls(enabled);
    }

    @Override
    public void setAllowContentAccess(boolean allow) {
        mWebSettings.setAllowContentAccess(allow);
    }

    @Override
    public void setTextZoom(int textZoom) {
        // Text zoom is a percentage: 100 is normal size and 150 enlarges text by half.
        mWebSettings.setTextZoom(textZoom);
    }

    @Override
    public void setBlockNetworkLoads(boolean flag) {
        // On the platform, passing false throws SecurityException when the app lacks the INTERNET
        // permission.
        mWebSettings.setBlockNetworkLoads(flag);
    }

    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        // When universal access from file URLs is on, the platform ignores the narrower
        // file-from-file flag below.
        mWebSettings.setAllowUniversalAccessFromFileURLs(flag);
    }

    @Override
    public void setAllowFileAccessFromFileURLs(boolean flag) {
        mWebSettings.setAllowFileAccessFromFileURLs(flag);
    }
}
