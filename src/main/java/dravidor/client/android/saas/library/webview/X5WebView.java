/*
 * Adapts the com.tencent.smtt.sdk WebView to the app's IWebView, member for member like
 * SystemWebView but through that SDK's own client, callback and SSL types. Engine events are
 * forwarded to the app's WebViewChromeClient and WebViewClient with this view as the IWebView, and
 * the SDK's geolocation and SSL objects are wrapped in engine-neutral ones. A file upload is a
 * two-step exchange: onShowFileChooser keeps the page's callback and starts the chooser, and
 * onActivityResult, which the host Activity must pass on, hands back the result and clears it.
 * onDestroy ends the view, and onBackPressed steps back through page history before letting the
 * screen close.
 */
package dravidor.client.android.saas.library.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.view.ViewGroup;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Tencent X5 web view behind the engine-neutral IWebView (used on Android 4.4).
 */
public class X5WebView extends WebView implements IWebView {

    /**
     * Chooser request code, different from SystemWebView's; each view reacts only to its own.
     */
    private static final int REQUEST_FILE_CHOOSER = 0x5EB2;

    /**
     * The pending upload callback typed by the SDK; it is set only while a chooser is open.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    public X5WebView(Context context) {
        super(context);
    }

    @Override
    public WebViewSetting getWebViewSettings() {
        // Builds a new adapter around the SDK's settings object on each call.
        return new X5WebViewSettings(getSettings());
    }

    @Override
    public void setWebViewChromeClient(final WebViewChromeClient client) {
        if (client == null) {
            // Null drops the chrome client and, with it, every forwarded callback below.
            setWebChromeClient(null);
            return;
        }
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                client.onProgressChanged(X5WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                client.onReceivedTitle(X5WebView.this, title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissionsCallback callback) {
                // Adapts the SDK's GeolocationPermissionsCallback to the engine-neutral callback
                // handed to the app.
                client.onGeolocationPermissionsShowPrompt(origin, new GeolocationPermissions.Callback() {
                    @Override
                    public void invoke(String origin, boolean allow, boolean retain) {
                        callback.invoke(origin, allow, retain);
                    }
                });
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Without an Activity context no chooser can be started, and false reports that to
                // the engine.
                if (!(getContext() instanceof Activity)) {
                    return false;
                }
                // A request still waiting is answered with null before the new one replaces it.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                // A chooser intent that nothing can handle throws here; clearing the callback
                // keeps a later result from reaching a stale page.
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
            // An empty SDK client, rather than none, keeps navigation inside this view; both calls
            // select the SDK overload by argument type.
            setWebViewClient(new com.tencent.smtt.sdk.WebViewClient());
            return;
        }
        setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrlLoading(X5WebView.this, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStarted(X5WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(X5WebView.this, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(X5WebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           final com.tencent.smtt.export.external.interfaces.SslErrorHandler handler,
                                           final com.tencent.smtt.export.external.interfaces.SslError error) {
                // Wraps the SDK handler and error so the app's client decides through the
                // engine-neutral types.
                client.onReceivedSslError(X5WebView.this, new SslErrorHandler() {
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

    @Override
    public void onDestroy() {
        // Detached from the layout before destroy, since the view must not be used again
        // afterwards.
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
            // Turns the chooser's result code and intent into the URI array; a cancelled chooser
            // yields null.
            mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            mFilePathCallback = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // true tells the caller the back press was used for page history.
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }
}
