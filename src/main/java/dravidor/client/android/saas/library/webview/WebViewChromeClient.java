package dravidor.client.android.saas.library.webview;

/**
 * Base client whose callbacks all do nothing. Subclasses override only the ones they need. By
 * default a geolocation prompt is ignored and its callback is never invoked.
 */
public class WebViewChromeClient {
    public void onProgressChanged(IWebView webView, int progress) {

    }

    public void onReceivedTitle(IWebView webView, String title) {

    }

    /**
     * Notify the host application that the web page wants to access a
     * specified geolocation, and needs to know whether or nor the origin is
     * allowed the requested permission.
     *
     * @param origin      The origin of the web page which is trying to get
     *                    access to the
     *                    geolocation information.
     * @param callback    The callback interface through which the permission
     *                    state can
     *                    be set
     */
    public void onGeolocationPermissionsShowPrompt(
            String origin, GeolocationPermissions.Callback callback) {
    }

}
