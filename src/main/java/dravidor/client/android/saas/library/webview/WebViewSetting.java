/*
 * Web settings that app code tunes without knowing which engine is underneath. Each view's
 * getWebViewSettings builds a new adapter on every call, so settings are changed through whichever
 * adapter is at hand and nothing is held on this side.
 */
package dravidor.client.android.saas.library.webview;

/**
 * Engine-neutral web settings; SystemWebViewSettings and X5WebViewSettings pass each call on to
 * their engine's settings object.
 */
public abstract class WebViewSetting {
    public abstract String getUserAgentString();
    public abstract void setUserAgentString(String ua);
    public abstract void setSupportZoom(boolean support);
    public abstract void setBuiltInZoomControls(boolean enabled);
    public abstract void setAllowFileAccess(boolean allow);
    public abstract void setLoadWithOverviewMode(boolean overview);
    public abstract void setSaveFormData(boolean save);
    public abstract void setUseWideViewPort(boolean use);
    public abstract void setSupportMultipleWindows(boolean support);
    public abstract void setLoadsImagesAutomatically(boolean flag);
    /**
     * Blocks only images fetched over the network, whereas setLoadsImagesAutomatically controls
     * image loading in general.
     */
    public abstract void setBlockNetworkImage(boolean flag);
    public abstract void setJavaScriptEnabled(boolean flag);
    public abstract void setAppCacheEnabled(boolean flag);
    public abstract void setDomStorageEnabled(boolean flag);
    public abstract void setJavaScriptCanOpenWindowsAutomatically(boolean flag);
    public abstract void setSavePassword(boolean save);
    public abstract void setDatabaseEnabled(boolean flag);
    public abstract void setGeolocationDatabasePath(String databasePath);
    public abstract void setGeolocationEnabled(boolean flag);
    public abstract void setMediaPlaybackRequiresUserGesture(boolean require);
    public abstract void setDisplayZoomControls(boolean enabled);
    public abstract void setAllowContentAccess(boolean allow);
    /**
     * Text size as a percentage, as the platform engine defines it, where 100 is the normal size.
     */
    public abstract void setTextZoom(int textZoom);
    public abstract void setBlockNetworkLoads(boolean flag);
    /**
     * This flag and the next one govern what pages loaded from file URLs may reach.
     */
    public abstract void setAllowUniversalAccessFromFileURLs(boolean flag);
    public abstract void setAllowFileAccessFromFileURLs(boolean flag);
}
