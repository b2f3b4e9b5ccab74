/*
 * Default page callbacks that SystemWebView and X5WebView forward their engine's events to,
 * passing the view as an IWebView.
 */
package dravidor.client.android.saas.library.webview;

import android.graphics.Bitmap;

/**
 * Engine-neutral page client, the twin of WebViewChromeClient: every callback does nothing, so
 * subclasses override only what they need.
 */
public class WebViewClient {

    /**
     * Return true when the app handled the URL, so the web view does not load it.
     */
    public boolean shouldOverrideUrlLoading(IWebView webView, String url) {
        // false lets the engine load the URL itself in the same view.
        return false;
    }

    public void onPageStarted(IWebView webView, String url, Bitmap favicon) {
    }

    public void onPageFinished(IWebView webView, String url) {
    }

    public void onReceivedError(IWebView webView, int errorCode, String description, String failingUrl) {
    }

    /**
     * The default cancels the load, as the engines do.
     */
    public void onReceivedSslError(IWebView webView, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }
}
