package dravidor.client.android.saas.library.webview;

/**
 * Engine-neutral handler for a reported SSL error.
 */
public interface SslErrorHandler {
    /**
     * Proceed with the SSL certificate.
     */
    public void proceed();

    /**
     * Cancel this request and all pending requests for the WebView that had
     * the error.
     */
    public void cancel();
}
