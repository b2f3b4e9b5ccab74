/*
 * Adapts the SDK WebSettings imported here to the same WebViewSetting abstraction as the system
 * wrapper, so one block of configuration code serves both engines. Every override is a one-line
 * pass-through with no local state. The set of overridden methods mirrors SystemWebViewSettings
 * one for one.
 */
package dravidor.client.android.saas.library.webview;

import com.tencent.smtt.sdk.WebSettings;

/**
 * Any setting added to WebViewSetting should be overridden here as well as in
 * SystemWebViewSettings, so callers get the same configuration whichever engine YCWebView picks.
 */
public class X5WebViewSettings extends WebViewSetting{

    /**
     * This is the SDK's settings type, not android.webkit.WebSettings, so platform instances
     * cannot be passed in. It must be non-null because every method dereferences it.
     */
    private WebSettings mWebSettings;

    public X5WebViewSettings(WebSettings webSettings) {
        mWebSettings = webSettings;
    }

    @Override
    public String getUserAgentString() {
        return mWebSettings.getUserAgentString();
    }

    @Override
    public void setUserAgentString(String ua) {
        // The user agent is written straight through, so getUserAgentString called right
        // afterwards reads the SDK object's current state rather than a cached copy.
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

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        // Unlike the system wrapper, this override carries no API-level annotation, because it
        // calls the SDK class rather than the platform one.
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
        mWebSettings.setTextZoom(textZoom);
    }

    @Override
    public void setBlockNetworkLoads(boolean flag) {
        mWebSettings.setBlockNetworkLoads(flag);
    }

    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        // The universal and file-from-file access flags are set independently here. Callers
        // configure both through WebViewSetting exactly as they do for the system engine.
        mWebSettings.setAllowUniversalAccessFromFileURLs(flag);
    }

    @Override
    public void setAllowFileAccessFromFileURLs(boolean flag) {
        mWebSettings.setAllowFileAccessFromFileURLs(flag);
    }
}
