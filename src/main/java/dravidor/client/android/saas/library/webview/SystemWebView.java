/*
 * Adapts the platform android.webkit.WebView to the app's IWebView. The app's WebViewChromeClient
 * and WebViewClient are wrapped in platform client subclasses that forward each event with this
 * view as the IWebView, while the SSL and geolocation objects are wrapped the other way so app
 * code never handles platform types. File upload spans two calls: onShowFileChooser stores the
 * page's callback and starts a chooser activity, and onActivityResult, which the hosting Activity
 * has to pass on, delivers the files and clears the callback. onDestroy ends the view's life, and
 * onBackPressed lets the screen step back through page history before it closes.
 */
package dravidor.client.android.saas.library.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The platform web view behind the engine-neutral IWebView.
 */
public class SystemWebView extends WebView implements IWebView {

    /**
     * Request code of the chooser activity; X5WebView uses a different one, and each view acts
     * only on its own.
     */
    private static final int REQUEST_FILE_CHOOSER = 0x5EB1;

    /**
     * The page's pending upload callback; it is non-null only between a started chooser and its
     * result.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    public SystemWebView(Context context) {
        super(context);
    }

    @Override
    public WebViewSetting getWebViewSettings() {
        // Builds a new adapter on each call, wrapping the platform settings object.
        return new SystemWebViewSettings(getSettings());
    }

    @Override
    public void setWebViewChromeClient(final WebViewChromeClient client) {
        // Null removes the chrome client entirely, which also drops progress, title, geolocation
        // and file chooser handling.
        if (client == null) {
            setWebChromeClient(null);
            return;
        }
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                client.onProgressChanged(SystemWebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                client.onReceivedTitle(SystemWebView.this, title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, final android.webkit.GeolocationPermissions.Callback callback) {
                // Wraps the platform callback so the app's client can answer through the
                // engine-neutral GeolocationPermissions type.
                client.onGeolocationPermissionsShowPrompt(origin, new GeolocationPermissions.Callback() {
                    @Override
                    public void invoke(String origin, boolean allow, boolean retain) {
                        callback.invoke(origin, allow, retain);
                    }
                });
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Starting the chooser needs an Activity context; returning false tells the engine
                // that no chooser was shown.
                if (!(getContext() instanceof Activity)) {
                    return false;
                }
                // An earlier request that is still waiting is answered with null, so that page is
                // not left hanging when it is replaced.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                // If no app can handle the chooser intent, startActivityForResult throws; the
                // callback is then cleared and false is returned.
                try {
                    ((Activity) getContext()).startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_CHOOSER);
                    return true;
                } catch (Exception e) {
                    mFilePathCallback = null;
                    return false;
                }
            }
        });
    }

    @Override
    public void setWebViewClient(final WebViewClient client) {
        if (client == null) {
            // A plain platform client, rather than none, keeps links loading inside this view.
            // This call and the one below resolve to the platform overload by argument type, not
            // to this method.
            setWebViewClient(new android.webkit.WebViewClient());
            return;
        }
        setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrlLoading(SystemWebView.this, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStarted(SystemWebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(SystemWebView.this, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(SystemWebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, final android.webkit.SslErrorHandler handler, final android.net.http.SslError error) {
                // The app's client makes the decision; the wrappers only pass proceed, cancel and
                // the error queries on to the platform objects.
                client.onReceivedSslError(SystemWebView.this, new SslErrorHandler() {
                    @Override
                    public void proceed() {
                        handler.proceed();
                    }

                    @Override
                    public void cancel() {
                        handler.cancel();
                    }
                }, new SslError() {
                    @Override
                    public int getPrimaryError() {
                        return error.getPrimaryError();
                    }

                    @Override
                    public boolean addError(int e) {
                        return error.addError(e);
                    }

                    @Override
                    public SslCertificate getCertificate() {
                        return error.getCertificate();
                    }

                    @Override
                    public boolean hasError(int e) {
                        return error.hasError(e);
                    }
                });
            }
        });
    }

    /**
     * Detaches and destroys the engine; the view is unusable afterwards.
     */
    @Override
    public void onDestroy() {
        // Taken out of its parent before destroy so no layout still holds the destroyed view.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        stopLoading();
        setWebChromeClient(null);
        destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER && mFilePathCallback != null) {
            // parseResult gives null when the chooser was cancelled, which the page reads as no
            // file chosen.
            mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            // Cleared so that a later result with the same request code is ignored.
            mFilePathCallback = null;
        }
    }

    /**
     * Goes back in the page history; false when there is none, so the screen closes.
     */
    @Override
    public boolean onBackPressed() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }
}
